/*
 * Switches the attendance home between the record list and the suggestion frame. bindViews must
 * run before setRefreshing or onListLoaded, because both use the two frames it stores.
 * onListLoaded stops the spinner and hands the list to the record controller. It then shows the
 * list frame, or the suggestion frame when there are no records.
 */
package com.galvonex.attendance.controll;

import android.app.Activity;
import android.view.View;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.attendance.widget.SAttClockEnvView;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import java.util.List;

/**
 * Shows the record list while it loads and once loaded; with no records the suggestion frame
 * shows instead of the list.
 */
public class AttendRefreshController {

    private final SAttendListRecordCtrl recordCtrl;
    private PtrV9TopLoadingFrameLayout listLayout;
    private PtrV9TopLoadingFrameLayout suggestLayout;

    public AttendRefreshController(SAttendListRecordCtrl recordCtrl, Activity activity) {
        this.recordCtrl = recordCtrl;
    }

    public void bindViews(PtrV9TopLoadingFrameLayout listLayout, PtrV9TopLoadingFrameLayout suggestLayout,
                          SARescueExpView rescueExpView, SAttClockEnvView clockEnvView) {
        this.listLayout = listLayout;
        this.suggestLayout = suggestLayout;
    }

    public void setRefreshing(boolean refreshing) {
        listLayout.setRefreshing(refreshing);
    }

    public void onListLoaded(List<ClockInData> list) {
        setRefreshing(false);
        recordCtrl.setData(list);
        // A null list counts as empty, so a failed or absent load shows the suggestion frame;
        // recordCtrl.setData also accepts null.
        boolean empty = list == null || list.isEmpty();
        suggestLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        listLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
