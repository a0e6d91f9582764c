package maphelper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.location.data.YZJLocation;

import java.util.ArrayList;
import java.util.List;

import location.convert.LocationValidator;
import poicallback.PoiSearchCallback;

/**
 * Finds the places around a location and keeps the last list found until the location moves.
 */
public class PoiSearchHelper {

    public interface NearbyCallback {
        void onResult(boolean success, List<PoiItem> poiItems);
    }

    private static final int RADIUS = 500;

    private YZJLocation location;
    private List<PoiItem> poiItems;

    public List<PoiItem> getPoiItems() {
        return poiItems;
    }

    /**
     * Takes a newly located position: false when it is not a valid position. A position other
     * than the last one drops the places kept for the last one.
     */
    public boolean updateLocation(YZJLocation loc) {
        if (!LocationValidator.isValid(loc)) {
            return false;
        }
        if (location == null || location.getLatitude() != loc.getLatitude() || location.getLongitude() != loc.getLongitude()) {
            poiItems = null;
        }
        location = loc;
        return true;
    }

    /**
     * The places within 500 m of loc, kept as the current list; success means some were found.
     */
    public void searchNearby(Context context, final YZJLocation loc, final NearbyCallback callback) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageNum(0);
        query.setPageSize(20);
        PoiSearch search = new PoiSearch(context, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(loc.getLatitude(), loc.getLongitude()), RADIUS));
        search.setOnPoiSearchListener(new PoiSearchCallback(loc, RADIUS, "PoiSearchHelper") {
            @Override
            public void onPoiResult(@NonNull ArrayList<PoiItem> items) {
                location = loc;
                poiItems = items;
                callback.onResult(!items.isEmpty(), items);
            }

            @Override
            public void onPoiError(int errorCode) {
                callback.onResult(false, null);
            }
        });
        search.searchPOIAsyn();
    }
}
