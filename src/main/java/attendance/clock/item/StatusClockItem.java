package attendance.clock.item;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * A clock-in row with its time, place and status, bound at the position it is shown at.
 */
public abstract class StatusClockItem extends ClockItemBase {

    private int boundIndex;

    public StatusClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        boundIndex = position;
        super.convert(holder, item, position);
    }

    /** A row of a scheduled clock-in; a new clock-in blinks once. */
    protected void bindCommonView(ViewHolder holder, ClockInData clockInData) {
        bindItemWithBlink(holder, clockInData, boundIndex);
    }

    protected void bindFreeView(ViewHolder holder, ClockInData clockInData) {
        bindItemWithBlink(holder, clockInData, boundIndex);
    }

    protected void bindEmptyView(ViewHolder holder, ClockInData clockInData) {
        bindItem(holder, clockInData, boundIndex);
    }

    protected void bindShareView(ViewHolder holder, ClockInData clockInData) {
        bindItem(holder, clockInData, boundIndex);
    }

    /** The photos that go with the clock-in. */
    protected void bindStatusViews(ViewHolder holder, ClockInData clockInData) {
        bindAttachment(holder, clockInData);
    }
}
