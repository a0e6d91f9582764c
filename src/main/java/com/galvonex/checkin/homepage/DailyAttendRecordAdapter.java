/*
 * Shows the day's sign records in a single row layout with time, place and a feedback link that is
 * visible only for records not marked offline. Records are only ever appended through addRecord,
 * and each insertion is reported at its own position. A tap on feedback goes to the listener set
 * by the activity.
 */
package com.galvonex.checkin.homepage;

import android.view.View;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Date;

import app.util2.EnterpriseUtil;
import itemview.ItemViewDelegate;

public class DailyAttendRecordAdapter extends MultiItemTypeAdapter<DASignFinalData> {

    /**
     * Static, so every instance shares it; it is held only while appending to the list.
     */
    private final static Object lock = new Object();

    /** Told when the feedback of a record that reached the server is tapped. */
    public interface FeedbackListener {
        void onFeedback(DASignFinalData record);
    }

    private FeedbackListener feedbackListener;

    @Override
    public long getItemId(int position) {
        // Ids are positions, which stay stable only because rows are appended and never removed or
        // reordered.
        return position;
    }


    /**
     * Passes null for both base-class arguments; the rows are kept in a list of its own.
     */
    protected DailyAttendRecordAdapter() {
        super(null, null);
        mDatas = new ArrayList<>();
        addItemViewDelegate(new ItemViewDelegate<DASignFinalData>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_daily_attend_record;
            }

            @Override
            public boolean isForViewType(DASignFinalData item, int position) {
                // Every record uses this one delegate, so there is a single view type.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final DASignFinalData item, int position) {
                holder.setText(R.id.tv_record_time, EnterpriseUtil.formatTime(new Date(item.time)));
                holder.setText(R.id.tv_record_feature, item.feature);
                holder.setVisible(R.id.tv_record_feedback, !item.offline);
                holder.setOnClickListener(R.id.tv_record_feedback, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // feedbackListener must be set before a visible link is tapped; the
                        // activity sets it right after constructing the adapter.
                        feedbackListener.onFeedback(item);
                    }
                });
            }
        });
    }

    public void setFeedbackListener(FeedbackListener listener) {
        feedbackListener = listener;
    }

    public void addRecord(DASignFinalData record) {
        synchronized (lock) {
            mDatas.add(record);
        }
        // The new row's position is the last index, the size minus one after the append.
        notifyItemInserted(mDatas.size() - 1);
    }
}
