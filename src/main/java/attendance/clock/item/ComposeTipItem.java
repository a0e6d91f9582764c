/*
 * Binds the compose-mode placeholder row of type COMPOSE_TIP while share mode is off, filling in
 * only its group label.
 */
package attendance.clock.item;

import res.AttendIdRes;
import res.AttendLayoutRes;
import res.AttendStringRes;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import app.util2.AppUtils;

public class ComposeTipItem extends ClockItem {

    public ComposeTipItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public boolean matches(ClockInData clockInData, int index) {
        return !isShareMode() && isComposeMode() && TextUtils.equals(clockInData.getType(), "COMPOSE_TIP");
    }

    @Override
    public int getLayoutId() {
        return AttendLayoutRes.item_clock_comp_empty;
    }

    @Override
    public void bindData(ViewHolder holder, ClockInData clockInData, int index) {
        // Uses the same pairing as the full rows: index 4 gives group 3 with the start string, and
        // index 5 gives group 3 with the end string.
        final boolean isOutside = index % 2 == 0;
        String userCatName = String.format("第%s组 %s", "" + (index / 2 + 1), AppUtils.getString2(isOutside ? AttendStringRes.sa_group_start : AttendStringRes.sa_group_end));
        holder.setText(AttendIdRes.tv_group_cat_name, userCatName);
    }

}
