package com.galvonex.attendance.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.attendance.data.SAClockSetting;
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

    /** Opens the screen at the location, for a clock-in of the given group and sign type. */
    public static Intent createIntent(Context context, YZJLocation location, boolean isFuzzy, SAClockSetting setting,
                                      String signType, int rangeType, String groupId, String formData) {
        return new Intent(context, AttendSelectLocationActivity.class)
                .putExtra("location", location)
                .putExtra("isFuzzy", isFuzzy)
                .putExtra("setting", setting)
                .putExtra("signType", signType)
                .putExtra("rangeType", rangeType)
                .putExtra("groupId", groupId)
                .putExtra("formData", formData);
    }
}
