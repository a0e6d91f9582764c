/*
 * Lists offline sign records and tracks the upload state of each: 0 waiting, 1 uploading, 2
 * uploaded on success. The list given to the constructor is kept by reference and edited in place
 * by removeItem, updateUploadState and markPendingUploads. removeItem and updateUploadState report
 * only the changed row to the RecyclerView, while markPendingUploads redraws the whole list. Row
 * taps reach the listener through the view holder.
 */
package com.galvonex.checkin.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sjyl.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.view.DAttendRescueViewHolder;

import java.util.List;

import app.checkin.CheckInUtils;

import app.util2.AppUtils;

public class DAttendRescueAdapter extends RecyclerView.Adapter<DAttendRescueViewHolder> {

    private List<DASignOfflineData> offlineDataList;
    private RescueItemListener listener;

    public interface RescueItemListener {
        void onItemClick(DASignOfflineData offlineData);
    }

    public DAttendRescueAdapter(List<DASignOfflineData> offlineDataList, RescueItemListener listener) {
        this.offlineDataList = offlineDataList;
        this.listener = listener;
    }

    /**
     * 根据位置查询原始数据，越界时返回 null
     */
    private DASignOfflineData getItemAt(int pos) {
        if (AppUtils.isCollectionEmpty(offlineDataList)
                || pos < 0
                || pos >= offlineDataList.size()) {
            return null;
        }
        return offlineDataList.get(pos);
    }

    /**
     * Counts every record whose state is not 2, so waiting and uploading records are both counted;
     * an empty or null list gives 0.
     */
    public int getUnuploadedCount() {
        int count = 0;
        if (!AppUtils.isCollectionEmpty(offlineDataList)) {
            for (DASignOfflineData data : offlineDataList) {
                if (data.uploadState != 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Matches on id rather than object identity, so a separate object with the same id still
     * removes the listed entry. An id that is not in the list changes nothing.
     */
    public void removeItem(DASignOfflineData offlineData) {
        final int index = CheckInUtils.indexOfById(offlineDataList, offlineData.id);
        if (index > -1) {
            offlineDataList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateUploadState(RescueUploadResult extra) {
        final int index = CheckInUtils.indexOfById(offlineDataList, extra.getData().id);
        if (index > -1) {
            // A failed upload returns the record to 0, so a later markPendingUploads picks it up
            // again; success sets 2.
            offlineDataList.get(index).uploadState = extra.isSuccess() ? 2 : 0;
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public DAttendRescueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_attend_rescue, parent, false);
        return new DAttendRescueViewHolder(view);
    }

    /**
     * Moves each waiting record (0) to uploading (1) and leaves records in states 1 and 2 alone.
     * The list is redrawn once, and only if at least one record changed.
     */
    public void markPendingUploads() {
        boolean hasChanged = false;
        for (DASignOfflineData data : offlineDataList) {
            if (data.uploadState == 0) { //未上传
                data.uploadState = 1; //上传中
                if (!hasChanged) {
                    hasChanged = true;
                }
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DAttendRescueViewHolder holder, int position) {
        holder.bind(getItemAt(position), listener);
    }

    @Override
    public int getItemCount() {
        return AppUtils.isCollectionEmpty(offlineDataList) ? 0 : offlineDataList.size();
    }
}
