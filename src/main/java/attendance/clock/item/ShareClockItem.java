/*
 * Binds every row while share mode is on, using the share layout and the inherited share binder,
 * then the status binder.
 */
package attendance.clock.item;

import res.AttendLayoutRes;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class ShareClockItem extends StatusClockItem {

    public ShareClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        // Type and index are ignored. The other shown non-overtime items all require share mode
        // off.
        return isShareMode();
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_shr;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindShareView(holder, clockInData);
        bindStatusViews(holder, clockInData);
    }
}
