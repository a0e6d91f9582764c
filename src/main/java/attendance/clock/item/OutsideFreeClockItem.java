/*
 * Binds outside free-mode rows with the outside-free layout, using the inherited free binder and
 * then the status binder.
 */
package attendance.clock.item;

import res.AttendLayoutRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import app.util2.StringUtils;

public class OutsideFreeClockItem extends StatusClockItem {

    public OutsideFreeClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        // A record matches as a check-out in free mode, or as a free clock-in that carries a
        // non-empty sign-out position detail. This is the counterpart of the inner-free rule,
        // which takes IN and an empty detail.
        return !isShareMode() && !isComposeMode() && ((isFreeMode() && TextUtils.equals(clockInData.getType(), "OUT")) || (AttendTimeUtil.isFreeClockIn(clockInData) && !StringUtils.isEmpty(clockInData.getSignOutPositionDetail())));
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_outside_free;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        bindFreeView(holder, clockInData);
        bindStatusViews(holder, clockInData);
    }

}
