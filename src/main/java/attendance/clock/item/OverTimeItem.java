/*
 * Binds one overtime-approval row per flow, shaped so that consecutive flows form one card. Each
 * row learns its place from getOverTimeFlowIndex and getTotalOverTimeFlowSize, and the listener's
 * expanded state decides where the card ends. Taps send the bound record back to the listener
 * through the view tag.
 */
package attendance.clock.item;

import res.AttendIdRes;
import res.AttendLayoutRes;
import res.AttendStringRes;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundRelativeLayout;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import app.util2.AppUtils;
import app.util2.DensityUtil;

import com.flyco.roundview.RoundViewDelegate;

public class OverTimeItem extends ClockItem {

    public OverTimeItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        // Matches on type alone, so it applies in share and compose modes too.
        return TextUtils.equals(clockInData.getType(), "OVER_TIME");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_over_time;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        int timeSize = clockInData.getTotalOverTimeFlowSize();
        int realIndex = clockInData.getOverTimeFlowIndex();
        String start = AttendTimeUtil.formatTime(clockInData.getCloudFlowStartTime());
        String end = AttendTimeUtil.formatTime(clockInData.getCloudFlowEndTime());
        // The approval tip shows the flow's start and end as formatted times, and uses the second
        // string when the overtime needs clocking.
        String tipText = AppUtils.getFormattedString(clockInData.isOverTimeShouldClockIn() ? AttendStringRes.sa_tip_over_time_approval_2 : AttendStringRes.sa_tip_over_time_approval_1,
                start, end);
        holder.setText(AttendIdRes.tv_over_time, tipText);

        // Bottom corners are rounded only on the last flow, and only when there are at most two
        // flows. With three or more flows, no flow row gets them.
        boolean showNoSpace = timeSize <= 2;
        RoundRelativeLayout rl_over_time = (RoundRelativeLayout) holder.getView(AttendIdRes.rl_over_time);
        if (rl_over_time != null) {
            int dp12 = DensityUtil.dip2px(rl_over_time.getContext(), 12);
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) rl_over_time.getLayoutParams();
            // The 12dp bottom margin starts at flow position bound. With timeSize 3 collapsed, bound is 2,
            // so positions 0 and 1 get 0 and position 2 gets 12dp. Expanded, bound is 3.
            int bound = getIsOverTimeExpandable() ? timeSize : timeSize - 1;
            lp.bottomMargin = realIndex < bound ? 0 : dp12;

            RoundViewDelegate delegate = rl_over_time.getDelegate();
            if (delegate != null) {
                delegate.setTopLeftRadius(realIndex == 0 ? dp12 : 0);
                delegate.setTopRightRadius(realIndex == 0 ? dp12 : 0);

                delegate.setBottomLeftRadius(realIndex == timeSize - 1 && showNoSpace ? dp12 : 0);
                delegate.setBottomRightRadius(realIndex == timeSize - 1 && showNoSpace ? dp12 : 0);
            }
            rl_over_time.setOnClickListener(this::onOverTimeClick);
            // Storing the record as the tag lets the shared click handler report the record this
            // recycled view was bound to last.
            rl_over_time.setTag(clockInData);
        }
        // The divider uses the same bound as the bottom margin, so it appears exactly on the rows
        // that sit flush against the next one.
        holder.setVisible(AttendIdRes.divider, realIndex < (getIsOverTimeExpandable() ? timeSize : timeSize - 1));
    }

    private void onOverTimeClick(View v) {
        if (mClockListener != null) {
            ClockInData clockInData = (ClockInData) v.getTag();
            mClockListener.onOverTimeItemClick(clockInData);
        }
    }

    /**
     * False when no listener is set, which makes the card end one flow earlier.
     */
    public boolean getIsOverTimeExpandable() {
        return mClockListener != null && mClockListener.isOverTimeExpanded();
    }

}
