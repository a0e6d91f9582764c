package com.galvonex.attendance.ui.activity;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The smart attendance's pick-a-place screen; its nearby search of places.
 */
public class AttendSelectLocationActivity extends SwipeBackActivity {

    /**
     * Searches the places within radius metres of the location, one page of pageSize from
     * pageNum; the listener gets the result.
     */
    public static void T8(Context context, YZJLocation location, int pageNum, int pageSize, int radius,
                          PoiSearch.OnPoiSearchListener listener) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
        PoiSearch search = new PoiSearch(context, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), radius));
        search.setOnPoiSearchListener(listener);
        search.searchPOIAsyn();
    }
}
