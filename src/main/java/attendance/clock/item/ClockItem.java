package attendance.clock.item;

import android.text.TextUtils;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import itemview.ItemViewDelegate;

/**
 * One kind of row of the clock-in list: which rows it takes (matches), its layout and how it
 * binds them. The list mode it reads comes from the adapter the row is added to.
 */
public abstract class ClockItem implements ItemViewDelegate<ClockInData> {

    /** Point name mode: the attendance point. */
    public static final int POINT_NAME_POINT = 0;
    /** Point name mode: the place the user clocked in at. */
    public static final int POINT_NAME_POSITION = 1;

    protected final SAttendHomeAdapter.ClockActionListener mClockListener;
    private SAttendHomeAdapter adapter;

    public ClockItem(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        this.mClockListener = clockActionListener;
    }

    public void setAdapter(SAttendHomeAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract boolean matches(ClockInData clockInData, int index);

    public abstract void bindData(ViewHolder holder, ClockInData clockInData, int index);

    @Override
    public boolean isForViewType(ClockInData item, int position) {
        return matches(item, position);
    }

    @Override
    public void convert(ViewHolder holder, ClockInData item, int position) {
        bindData(holder, item, position);
    }

    private int mode() {
        return adapter == null ? SAttendHomeAdapter.MODE_COMMON : adapter.getMode();
    }

    protected boolean isShareMode() {
        return mode() == SAttendHomeAdapter.MODE_SHARE;
    }

    protected boolean isCommonMode() {
        return mode() == SAttendHomeAdapter.MODE_COMMON;
    }

    protected boolean isComposeMode() {
        return mode() == SAttendHomeAdapter.MODE_COMPOSE;
    }

    protected boolean isFreeMode() {
        return mode() == SAttendHomeAdapter.MODE_FREE;
    }

    protected boolean isPhotoClockIn(ClockInData data) {
        return TextUtils.equals(data.getClockInWay(), "PHOTO");
    }

    protected boolean isOutsideClockIn(ClockInData data) {
        return TextUtils.equals(data.getClockInWay(), "OUTSIDE");
    }

    protected boolean isInvalidClockIn(ClockInData data) {
        return data.getClockInTime() > 0 && !data.isValid();
    }

    /** A photo badge is hidden on a row that has no photo. */
    protected boolean shouldHideTypeWithoutPhoto(ClockInData data) {
        return isPhotoClockIn(data);
    }

    /** A shared list names where each clock-in was made; the user's own list names the point. */
    protected int getPointNameMode() {
        return isShareMode() ? POINT_NAME_POSITION : POINT_NAME_POINT;
    }
}
