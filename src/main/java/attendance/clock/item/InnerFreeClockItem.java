/*
 * Binds inner free-mode rows with the inner-free layout, using the inherited free binder and then
 * the status binder.
 */
package attendance.clock.item;

import res.AttendLayoutRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import app.util2.StringUtils;

public class InnerFreeClockItem extends StatusClockItem {

    public InnerFreeClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        // A record matches as a check-in in free mode, or as a free clock-in without a sign-out
        // position detail. The outside-free row uses the same rule with OUT and a non-empty
        // detail.
        return !isShareMode() && !isComposeMode() && ((isFreeMode() && TextUtils.equals(clockInData.getType(), "IN")) || (AttendTimeUtil.isFreeClockIn(clockInData) && StringUtils.isEmpty(clockInData.getSignOutPositionDetail())));
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_inner_free;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindFreeView(holder, clockInData);
        bindStatusViews(holder, clockInData);
    }
}
