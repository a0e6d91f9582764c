/*
 * Finds its three text views once when the holder is created, then fills them in bind for each
 * offline sign and sets a fresh click listener every time the row is bound.
 */
package com.galvonex.checkin.homepage.view;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DAttendRescueAdapter;
import com.sjyl.yzj.R;

/**
 * One offline sign: its time, place and upload state; a tap goes to the listener.
 */
public class DAttendRescueViewHolder extends RecyclerView.ViewHolder {

    private final TextView timeView;
    private final TextView addressView;
    private final TextView stateView;

    public DAttendRescueViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_rescue_time);
        addressView = itemView.findViewById(R.id.tv_rescue_address);
        stateView = itemView.findViewById(R.id.tv_rescue_state);
    }

    public void bind(final DASignOfflineData data, final DAttendRescueAdapter.RescueItemListener listener) {
        // A null row returns early, leaving whatever the recycled view last showed, along with its
        // old click listener.
        if (data == null) {
            return;
        }
        // time is read as epoch milliseconds and shown in the device's time zone.
        timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", data.time));
        addressView.setText(data.feature);
        // 2 shows done, 1 shows uploading, and any other value, such as 0, shows failed.
        stateView.setText(data.uploadState == 2 ? R.string.att_rescue_state_done
                : data.uploadState == 1 ? R.string.att_rescue_state_uploading : R.string.att_rescue_state_failed);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data);
            }
        });
    }
}
