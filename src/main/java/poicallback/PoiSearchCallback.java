/*
 * Adapts the search SDK's listener into two abstract callbacks for subclasses: onPoiSearched sends
 * a failure code or a null result to onPoiError, and otherwise hands onPoiResult only the places
 * within radius meters of the center in a straight line. A place skips the distance test and is
 * kept when there is no center or it has no coordinates.
 */
package poicallback;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.location.data.YZJLocation;

import java.util.ArrayList;

import logging.Logger;

/**
 * Hears a place search around a location: the places within radius meters of it, or the search's
 * error code.
 */
public abstract class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {

    /** The search SDK's code for a search that went through. */
    public static final int CODE_SUCCESS = 1000;

    private final YZJLocation center;
    private final int radius;
    private final String tag;

    public PoiSearchCallback(YZJLocation center, int radius, String tag) {
        this.center = center;
        this.radius = radius;
        this.tag = tag;
    }

    public abstract void onPoiResult(@NonNull ArrayList<PoiItem> poiItems);

    public abstract void onPoiError(int errorCode);

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // A success code with a null result still counts as an error, reported with that success
        // code.
        if (errorCode != CODE_SUCCESS || result == null) {
            Logger.log(tag, "poi search failed: " + errorCode);
            onPoiError(errorCode);
            return;
        }
        ArrayList<PoiItem> items = new ArrayList<>();
        if (result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                // With radius 500, a place 499.9 m away is kept and one 500.1 m away is dropped;
                // the list may end empty but is never null.
                if (center == null || item.getLatLonPoint() == null || AMapUtils.calculateLineDistance(
                        new LatLng(center.getLatitude(), center.getLongitude()),
                        new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())) <= radius) {
                    items.add(item);
                }
            }
        }
        onPoiResult(items);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {
    }
}
