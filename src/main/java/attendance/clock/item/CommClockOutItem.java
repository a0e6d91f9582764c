/*
 * Binds check-out records in common mode while share and compose modes are off. It matches the
 * check-in row except that matches requires type OUT, so both share the comm layout and binders.
 */
package attendance.clock.item;

import res.AttendLayoutRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class CommClockOutItem extends StatusClockItem {

    public CommClockOutItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        return !isShareMode() && isCommonMode() && !isComposeMode() && TextUtils.equals(clockInData.getType(), "OUT");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_comm;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindCommonView(holder, clockInData);
        bindStatusViews(holder, clockInData);
    }

}
