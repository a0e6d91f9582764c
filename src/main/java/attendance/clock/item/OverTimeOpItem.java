/*
 * Binds the expand/collapse control under the overtime flows. The bound open state is stored on
 * the row, and the click handler reads it back and passes it to the listener's onOverTimeExpand.
 */
package attendance.clock.item;

import res.AttendDrawableRes;
import res.AttendIdRes;
import res.AttendLayoutRes;
import res.AttendStringRes;

import android.text.TextUtils;
import android.view.View;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.Locale;

import app.util2.AppUtils;

public class OverTimeOpItem extends ClockItem {

    public OverTimeOpItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        // Matches on type alone, regardless of share or compose mode.
        return TextUtils.equals(clockInData.getType(), "OVER_TIME_OP");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_over_time_op;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        int timeSize = clockInData.getTotalOverTimeFlowSize();
        String text;
        // With timeSize 4, a flow position of 3 or more shows the collapse label and the hand-up icon. A
        // lower position shows "+3" and the expand icon.
        final boolean isOpen = clockInData.getOverTimeFlowIndex() >= timeSize - 1;
        if (isOpen) {
            text = AppUtils.getString2(AttendStringRes.sa_tip_hand_up);
        } else {
            // The collapsed label counts the flows beyond the first and formats the number with
            // the default locale.
            text = String.format(Locale.getDefault(), "+%d", timeSize - 1);
        }
        holder.setText(AttendIdRes.tv_op, text);
        holder.setImageResource(AttendIdRes.ic_op, isOpen ? AttendDrawableRes.ic_sa_hand_up : AttendDrawableRes.ic_sa_expand);
        // The handler reads the open state from this tag, so it always sees the state from the
        // last bind of this recycled row.
        holder.setTag(AttendIdRes.rl_over_time, isOpen);
        holder.setOnClickListener(AttendIdRes.rl_over_time, this::onOpClick);
    }

    private void onOpClick(View v) {
        if (mClockListener != null) {
            // The tag goes through String.valueOf, so a missing tag becomes the text null and
            // parses as false.
            boolean isOpen = Boolean.parseBoolean(String.valueOf(v.getTag()));
            mClockListener.onOverTimeExpand(isOpen);
        }
    }

}
