/*
 * Binds records of type EMPTY while share and compose modes are off, through the inherited
 * bindEmptyView.
 */
package attendance.clock.item;

import res.AttendIdRes;
import res.AttendLayoutRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class EmptyClockItem extends StatusClockItem {

    public EmptyClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        return !isShareMode() && !isComposeMode() && TextUtils.equals(clockInData.getType(), "EMPTY");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_empty;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindEmptyView(holder, clockInData);
        // These three views are hidden after bindEmptyView runs, so they end hidden whatever that
        // call set. A view recycled from a full row therefore cannot leave them showing.
        holder.setVisible(AttendIdRes.tvClockTypeFirstMask, false);
        holder.setVisible(AttendIdRes.rll_clock_type, false);
        holder.setVisible(AttendIdRes.tv_address, false);
    }
}
