/*
 * Shows the day's clock records on the attendance home and handles taps on them. init builds the
 * adapter over the records list owned here, and setData refills that same list in place. Picking a
 * record to update stores its id, then asks SmartAttendHomeActivity to clock in again with no
 * photo path. Other taps open a photo preview, refresh the home, open the overtime approval or
 * toggle the overtime section.
 */
package com.galvonex.attendance.controll;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.ShareData;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's clock records on the home, and what a tap on one of them does.
 */
public class SAttendListRecordCtrl implements SAttendHomeAdapter.ClockActionListener {

    /**
     * The adapter keeps this very list, so it is cleared and refilled, never reassigned.
     */
    private final List<ClockInData> records = new ArrayList<>();
    private Activity activity;
    private SAttendHomeViewModel viewModel;
    private SAttendHomeAdapter adapter;
    private boolean overTimeExpanded;
    private String recordId;

    public void init(Activity activity, RecyclerView listView, SAttendHomeViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        adapter = new SAttendHomeAdapter(activity, records, this);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }

    public void setData(List<ClockInData> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        // init must run before setData, since the adapter is created there.
        adapter.notifyDataSetChanged();
    }

    /** The record the next clock-in replaces, once one was picked for an update. */
    public String getRecordId() {
        // Null until onUpdateClock picks a record; nothing here clears it afterwards.
        return recordId;
    }

    /** Only the day's last clock-out can be taken again. */
    @Override
    public boolean canUpdateClock(ClockInData data, int index) {
        // The index counts every row in the list. With three rows, an "OUT" row at index 2 can be
        // updated, while an "OUT" row at index 1 cannot.
        return "OUT".equals(data.getType()) && index == records.size() - 1;
    }

    @Override
    public void onUpdateClock(ClockInData data) {
        recordId = data.getId();
        // Another host activity only gets the record id stored, and no new clock-in starts.
        if (activity instanceof SmartAttendHomeActivity) {
            ((SmartAttendHomeActivity) activity).attendWithPhotoPath(null);
        }
    }

    @Override
    public void onPhotoClick(ClockInData data) {
        List<PhotoUrl> photos = new ArrayList<>();
        if (data.getPhotoIds() != null) {
            for (String id : data.getPhotoIds()) {
                // Each photo id serves as both the local path and the file id, since these photos
                // exist only on the server.
                photos.add(new PhotoUrl(id, id));
            }
        }
        if (!photos.isEmpty()) {
            // The preview opens at the first photo; a record without photo ids opens nothing.
            viewModel.getScene().openPhotoPreview(activity, photos.get(0), photos, photos.size());
        }
    }

    @Override
    public void onSignItemClick() {
        viewModel.getRefreshCtrl().refreshNow();
    }

    @Override
    public void onOverTimeItemClick(ClockInData data) {
        ShareData.gotoApproval(activity, data.getCloudFlowStartTime());
    }

    @Override
    public void onOverTimeExpand(boolean isOpen) {
        overTimeExpanded = isOpen;
        // Redraws every row, since the expanded state changes which overtime rows the adapter
        // shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isOverTimeExpanded() {
        return overTimeExpanded;
    }
}
