/*
 * Binds every compose-mode record except the COMPOSE_TIP placeholder while share mode is off. It
 * binds through bindItemWithBlink, so a blinking record shows blink colors for about 1000 ms, and
 * then sets the attachment strip. The delayed rebind reruns only bindItem, which leaves the
 * attachment views as set here.
 */
package attendance.clock.item;

import res.AttendLayoutRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class ComposeClockItem extends ClockItemBase {

    public ComposeClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        return !isShareMode() && isComposeMode() && !TextUtils.equals(clockInData.getType(), "COMPOSE_TIP");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_compose;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindItemWithBlink(holder, clockInData, index);
        bindAttachment(holder, clockInData);
    }

}
