/*
 * Shared binding logic for the clock-record rows of the attendance list. bindItem fills one
 * ViewHolder from a ClockInData in a fixed order: card shape, group header, clock-type visibility,
 * point info, clock time, status, clock-type styling and click handlers. ComposeClockItem enters
 * through bindItemWithBlink instead. Rows come in pairs by list index: an even index opens a group
 * and the next odd index closes it, and that parity drives both the card corners and the group
 * label. User actions go to the inherited mClockListener, and each handler does nothing when it is
 * null. The card background and the time, point and address text pick colors by blink state first,
 * then highlight, then default.
 */
package attendance.clock.item;

import res.AttendColorRes;
import res.AttendDrawableRes;
import res.AttendIdRes;
import res.AttendStringRes;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.AppContext;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import logging.Logger;

import app.util2.AppUtils;
import app.util2.DensityUtil;

import com.flyco.roundview.RoundViewDelegate;

public abstract class ClockItemBase extends ClockItem {

    /**
     * Tag passed to Logger in bindAddress.
     */
    private static final String TAG = "l";

    public ClockItemBase(SAttendHomeAdapter.ClockActionListener clockActionListener) {
        super(clockActionListener);
    }

    /**
     * Even indexes open a group and odd indexes close it, so index 0 is group 1 start and index 3
     * is group 2 end. The ll_top_group header strip is shown only on the start row, and the
     * update-clock button is shown only when the listener allows it for this index.
     */
    protected void bindGroupHeader(ViewHolder holder, ClockInData clockInData, int index) {
        boolean isStart = index % 2 == 0;
        int clockGroup = index / 2 + 1;
        View valueView = holder.getView(AttendIdRes.ll_top_group);
        if (valueView != null) {
            valueView.setVisibility(isStart ? View.VISIBLE : View.GONE);
            TextView groupTv = (TextView) holder.getView(AttendIdRes.tv_group_name);
            if (groupTv != null) {
                groupTv.setText(String.format("第%s组", "" + clockGroup));
            }
        }
        // The per-row label joins the same group number with the start or end string, so index 1
        // reads as group 1 with the end string.
        String clockName = String.format("第%s组 %s", "" + clockGroup, AppUtils.getString2(isStart ? AttendStringRes.sa_group_start : AttendStringRes.sa_group_end));
        holder.setText(AttendIdRes.tv_group_cat_name, clockName);
        holder.setVisible(AttendIdRes.tv_group_update_clock, canClockIn(clockInData, index));
        holder.setOnClickListener(AttendIdRes.tv_group_update_clock, v -> onGroupUpdateClick(clockInData, v));
    }

    /**
     * False when no listener is set, which hides the update-clock button.
     */
    private boolean canClockIn(ClockInData clockInData, int index) {
        return mClockListener != null && mClockListener.canUpdateClock(clockInData, index);
    }

    private void onGroupUpdateClick(ClockInData clockInData, View view) {
        if (mClockListener != null) {
            mClockListener.onUpdateClock(clockInData);
        }
    }

    /**
     * Shows the attachment strip with the photo count only when the record has photo ids. For
     * example, three ids set tv_pic_num to 3, and tapping the clock-type container then reports
     * the record through onPhotoClick.
     */
    protected void bindAttachment(ViewHolder holder, ClockInData clockInData) {
        if (AppUtils.isCollectionEmpty(clockInData.getPhotoIds())) {
            holder.setVisible(AttendIdRes.ll_attachment, false);
            // Views are recycled, so the listener must be cleared here; otherwise a row with no
            // photos would keep the photo-click handler of the row bound before it.
            holder.setOnClickListener(AttendIdRes.rll_clock_type, null);
        } else {
            holder.setVisible(AttendIdRes.ll_attachment, true);
            View picGroup = holder.getView(AttendIdRes.rll_clock_type);
            if (picGroup != null) {
                picGroup.setOnClickListener(v -> onAttachmentClick(clockInData, v));
            }
            holder.setText(AttendIdRes.tv_pic_num, String.valueOf(clockInData.getPhotoIds().size()));
        }
    }

    private void onAttachmentClick(ClockInData clockInData, View v) {
        if (mClockListener != null) {
            mClockListener.onPhotoClick(clockInData);
        }
    }

    protected void bindClickListeners(ViewHolder holder) {
        // The whole sign card forwards taps to onSignItemClick without passing the record.
        holder.setOnClickListener(AttendIdRes.rl_sign_root, this::onSignRootClick);
    }

    private void onSignRootClick(View v) {
        if (mClockListener != null) {
            mClockListener.onSignItemClick();
        }
    }

    /**
     * Shapes the sign card so the two rows of a group read as one card. The even (start) row gets
     * 12dp top corners and no bottom margin; the odd (end) row gets 12dp bottom corners, a 12dp
     * gap below and, outside blink state, the content divider. Index 0 and 1 thus form one rounded
     * card, followed by a gap before index 2.
     */
    private void bindSignRoot(ViewHolder holder, ClockInData clockInData, int index) {
        final boolean isOutside = index % 2 == 0;

        RoundRelativeLayout signItemRoot = (RoundRelativeLayout) holder.getView(AttendIdRes.rl_sign_root);

        if (signItemRoot != null) {
            int signHeadHeight = DensityUtil.dip2px(AppContext.getContext(), 12);
            // The cast throws ClassCastException unless the card's layout params are
            // RecyclerView.LayoutParams, which holds when the card is the row's root view inside a
            // RecyclerView.
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) signItemRoot.getLayoutParams();
            lp.bottomMargin = isOutside ? 0 : DensityUtil.dip2px(AppContext.getContext(), 12);
            signItemRoot.setLayoutParams(lp);

            RoundViewDelegate delegate = signItemRoot.getDelegate();
            if (delegate != null) {
                delegate.setTopLeftRadius(isOutside ? signHeadHeight : 0);
                delegate.setTopRightRadius(isOutside ? signHeadHeight : 0);
                delegate.setBottomLeftRadius(isOutside ? 0 : signHeadHeight);
                delegate.setBottomRightRadius(isOutside ? 0 : signHeadHeight);
                // Blink state paints the whole card solid fc18 with zero stroke width and returns
                // at once, skipping the divider update below.
                if (clockInData.isNeedBlink()) {
                    delegate.setBackgroundColor(ResourcesCompat.getColor(signItemRoot.getResources(), AttendColorRes.fc18, null));
                    delegate.setStrokeWidth(0);
                    delegate.setStrokeColor(ResourcesCompat.getColor(signItemRoot.getResources(), AttendColorRes.fc18, null));
                    return;
                } else {
                    // Otherwise a highlighted record gets the light fc18_10 fill with a 1-wide
                    // fc18 border, and a plain one gets the common background with no border. Both
                    // paths set fill, stroke width and stroke color, so a recycled card loses an
                    // earlier blink or highlight.
                    delegate.setBackgroundColor(
                            ResourcesCompat.getColor(signItemRoot.getResources(),
                                    clockInData.isHighLight() ? AttendColorRes.fc18_10 : AttendColorRes.sa_common_bg,
                                    null));
                    delegate.setStrokeWidth(clockInData.isHighLight() ? 1 : 0);
                    delegate.setStrokeColor(
                            ResourcesCompat.getColor(signItemRoot.getResources(),
                                    clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.sa_common_bg,
                                    null));
                }
            }
        }

        holder.setVisible(AttendIdRes.content_divider, !isOutside);
    }

    /**
     * Binder order matters: bindClockTypeVisibility must run before bindClockType, which reads
     * rll_clock_type's visibility to decide whether to hide it for records without photos.
     * Reversing them would test a visibility left over from the previous row.
     */
    public void bindItem(ViewHolder holder, ClockInData clockInData, int index) {
        bindSignRoot(holder, clockInData, index);
        bindGroupHeader(holder, clockInData, index);
        bindClockTypeVisibility(holder, clockInData);
        bindPointInfo(holder, clockInData);
        bindClockTime(holder, clockInData);
        bindClockStatus(holder, clockInData);
        bindClockType(holder, clockInData);
        bindClickListeners(holder);
    }

    /**
     * Resets rll_clock_type on every bind, hiding it for free clock-ins and showing it otherwise,
     * so the checks in bindClockType start from a fresh state.
     */
    public void bindClockTypeVisibility(ViewHolder holder, ClockInData clockInData) {
        View clockTypeView = holder.getView(AttendIdRes.rll_clock_type);
        if (clockTypeView != null) {
            clockTypeView.setVisibility(AttendTimeUtil.isFreeClockIn(clockInData) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Styles the clock-type badge from three flags. Photo takes priority over outside for every
     * color and icon, so a record that is both gets the purple background, fc16 text and
     * offline-photo icon.
     */
    private void bindClockType(ViewHolder holder, ClockInData clockInData) {
        final boolean isPhoto = isPhotoClockIn(clockInData);
        final boolean isOutside = isOutsideClockIn(clockInData);
        final boolean isInvalid = isInvalidClockIn(clockInData);

        View clockTypeMask = holder.getView(AttendIdRes.tvClockTypeFirstMask);
        if (clockTypeMask != null) {
            // The first mask appears only when a record is both a photo and an outside clock-in.
            clockTypeMask.setVisibility(isPhoto && isOutside ? View.VISIBLE : View.GONE);
        }

        RoundLinearLayout rll_clock_type = (RoundLinearLayout) holder.getView(AttendIdRes.rll_clock_type);
        if (rll_clock_type != null) {
            // A visible container is hidden only when shouldHideTypeWithoutPhoto holds and the
            // record has no photo ids. A free clock-in stays hidden because
            // bindClockTypeVisibility already set GONE.
            if (rll_clock_type.getVisibility() == View.VISIBLE
                    && shouldHideTypeWithoutPhoto(clockInData)) {
                if (AppUtils.isCollectionEmpty(clockInData.getPhotoIds())) {
                    rll_clock_type.setVisibility(View.GONE);
                }
            }
            if (rll_clock_type.getDelegate() != null) {
                rll_clock_type.getDelegate().setBackgroundColor(ResourcesCompat.getColor(rll_clock_type.getResources(),
                        isPhoto ? AttendColorRes.sa_status_fc16_purple : isOutside ? AttendColorRes.sa_status_fc7_green : AttendColorRes.sa_status_fc18_blue, null));

            }
        }

        TextView clockTypeSecond = (TextView) holder.getView(AttendIdRes.tvClockTypeSecondMask);
        if (clockTypeSecond != null) {
            // When the record is neither outside nor photo the second mask is hidden, though its
            // text is still set to the outside label.
            clockTypeSecond.setVisibility((isOutside || isPhoto) ? View.VISIBLE : View.GONE);
            StringBuilder text = new StringBuilder();
            // In share mode an invalid record gets the no-effect string placed before the type
            // label.
            if (isShareMode() && isInvalid) {
                text.append(AppUtils.getString2(AttendStringRes.sa_no_effect));
            }
            text.append(
                    AppUtils.getString2(isPhoto ? AttendStringRes.sa_attend_photo : AttendStringRes.sa_attend_outside));
            clockTypeSecond.setText(text);
            clockTypeSecond.setTextColor(ResourcesCompat.getColor(clockTypeSecond.getResources(),
                    isPhoto ? AttendColorRes.fc16 : isOutside ? AttendColorRes.fc7 : AttendColorRes.fc18, null));
        }

        ImageView pic = (ImageView) holder.getView(AttendIdRes.iv_pic);
        if (pic != null) {
            pic.setImageResource(isPhoto ?
                    AttendDrawableRes.ic_mask_photo_offline :
                    isOutside ? AttendDrawableRes.ic_mask_photo_outside : AttendDrawableRes.ic_mask_photo_inner);
        }

        TextView tv_pic_num = (TextView) holder.getView(AttendIdRes.tv_pic_num);
        if (tv_pic_num != null) {
            tv_pic_num.setTextColor(ResourcesCompat.getColor(tv_pic_num.getResources(),
                    isPhoto ? AttendColorRes.fc16 : isOutside ? AttendColorRes.fc7 : AttendColorRes.fc18, null));
        }
    }

    /**
     * Shows the status pill only for records that need clocking, whose result type is not NORMAL
     * and whose description is non-empty. TextUtils.equals treats a null result type as not
     * NORMAL, so such a record shows its description when one exists.
     */
    private void bindClockStatus(ViewHolder holder, ClockInData clockInData) {
        RoundTextView clockStatus = (RoundTextView) holder.getView(AttendIdRes.rtv_clock_status);
        if (clockStatus != null) {
            if (!clockInData.isRealNoNeedClockIn() && !TextUtils.equals(clockInData.getClockInResultType(), "NORMAL")) {
                String desc = clockInData.getClockInResultDesc();
                if (TextUtils.isEmpty(desc)) {
                    clockStatus.setVisibility(View.GONE);
                } else {
                    clockStatus.setVisibility(View.VISIBLE);
                    clockStatus.setText(desc);
                }
            } else {
                clockStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses among three displays: a recorded (positive) clock-in time in 24sp, a no-need text in
     * 14sp, or a tip driven by getHitTimeExceed. Every path sets color, size, text and alpha, so a
     * recycled TextView never keeps another row's look.
     */
    private void bindClockTime(ViewHolder holder, ClockInData clockInData) {
        TextView clockTimeTextView = (TextView) holder.getView(AttendIdRes.tv_clock_time);
        if (clockTimeTextView != null) {
            int hitExceedType = clockInData.getHitTimeExceed();
            long time = clockInData.getClockInTime();
            if (time > 0) {
                clockTimeTextView.setTextColor(
                        ResourcesCompat.getColor(clockTimeTextView.getResources(),
                                clockInData.isNeedBlink() ? AttendColorRes.fc6 : clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.fc2,
                                null));
                clockTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                AttendTimeUtil.setClockTimeText(clockTimeTextView, clockInData);
                clockTimeTextView.setAlpha(1.0f);
            } else if (clockInData.isRealNoNeedClockIn()) {
                clockTimeTextView.setTextColor(
                        ResourcesCompat.getColor(clockTimeTextView.getResources(),
                                clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.fc2,
                                null));
                clockTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                clockTimeTextView.setText(
                        AttendTimeUtil.getNoNeedClockInText(clockInData.isHasLeave(), clockInData.getHasTravel(), clockInData.getHasGoOut(),
                                clockInData.getWorkTime()));
                clockTimeTextView.setAlpha(hitExceedType <= 0 ? 0.3f : 1.0f);
            } else {
                // Here the threshold is 1: values 0 and 1 are dimmed to 0.3, and only 2 or higher
                // shows at full opacity.
                clockTimeTextView.setAlpha(hitExceedType <= 1 ? 0.3f : 1.0f);
                // Value 2 shows the no-record tip in 18sp fc17, and value 0 the not-reached tip in
                // 14sp fc2. Anything else, including 1 and negatives, shows the exceed-time text
                // in fc18. Each tip is followed by the time suffix.
                if (hitExceedType == 2) {
                    clockTimeTextView.setText(
                            AppUtils.getString2(AttendStringRes.sa_tip_attend_none));
                    clockTimeTextView.append(AttendTimeUtil.getTimeSuffix(clockInData));

                    clockTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    clockTimeTextView.setTextColor(
                            ResourcesCompat.getColor(clockTimeTextView.getResources(),
                                    AttendColorRes.fc17, null));
                } else if (hitExceedType == 0) {
                    clockTimeTextView.setText(
                            AppUtils.getString2(AttendStringRes.sa_tip_attend_not_reach));
                    clockTimeTextView.append(AttendTimeUtil.getTimeSuffix(clockInData));
                    clockTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    clockTimeTextView.setTextColor(
                            ResourcesCompat.getColor(clockTimeTextView.getResources(),
                                    AttendColorRes.fc2, null));
                } else {
                    clockTimeTextView.setTextColor(
                            ResourcesCompat.getColor(clockTimeTextView.getResources(),
                                    AttendColorRes.fc18, null));
                    clockTimeTextView.setText(AttendTimeUtil.getExceedTimeText(clockInData));
                    clockTimeTextView.append(AttendTimeUtil.getTimeSuffix(clockInData));
                    clockTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
        }
    }

    /**
     * Writes the formatted work time and the point name, whose wording depends on
     * getPointNameMode, in fc6, fc18 or fc2 by blink and highlight. It then delegates the address
     * line to bindAddress.
     */
    private void bindPointInfo(ViewHolder holder, ClockInData clockInData) {
        TextView tv_point_time = (TextView) holder.getView(AttendIdRes.tv_point_time);
        /* 打卡时间*/
        if (tv_point_time != null) {
            tv_point_time.setTextColor(
                    ResourcesCompat.getColor(tv_point_time.getResources(),
                            clockInData.isNeedBlink() ? AttendColorRes.fc6 : clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.fc2,
                            null));
            tv_point_time.setText(AttendTimeUtil.formatTime(clockInData.getWorkTime()));
        }
        /* 打卡点 */
        TextView tv_point_name = (TextView) holder.getView(AttendIdRes.tv_point_name);
        if (tv_point_name != null) {
            tv_point_name.setTextColor(
                    ResourcesCompat.getColor(tv_point_name.getResources(),
                            clockInData.isNeedBlink() ? AttendColorRes.fc6 : clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.fc2,
                            null));
            tv_point_name.setText(AttendTimeUtil.getPointName(clockInData, getPointNameMode()));
        }

        bindAddress(holder, clockInData);
    }

    /**
     * Hides the address line when the chosen text is empty. Its default color is fc17 rather than
     * the fc2 used by the time and point name.
     */
    private void bindAddress(ViewHolder holder, ClockInData clockInData) {
        // The concatenation logs the whole record through its toString on every bind.
        Logger.log(TAG, "normalAddressView: " + clockInData);
        TextView tvAddress = (TextView) holder.getView(AttendIdRes.tv_address);
        /* 打卡点地址 */
        if (tvAddress != null) {
            String address = getAddressText(clockInData);
            tvAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            tvAddress.setTextColor(
                    ResourcesCompat.getColor(tvAddress.getResources(),
                            clockInData.isNeedBlink() ? AttendColorRes.fc6 : clockInData.isHighLight() ? AttendColorRes.fc18 : AttendColorRes.fc17,
                            null));
            tvAddress.setText(address);
        }
    }

    /**
     * Photo clock-ins show the photo address built by AttendTimeUtil; all others show the sign-out
     * position detail, and an empty detail hides the line.
     */
    private String getAddressText(ClockInData clockInData) {
        return isPhotoClockIn(clockInData) ?
                AttendTimeUtil.getPhotoAddress(clockInData) : clockInData.getSignOutPositionDetail();
    }

    /**
     * A blinking record is bound once in blink colors, its flag is cleared, and 1000 ms later the
     * same holder is rebound so it returns to normal colors. A record without the flag is bound
     * once.
     */
    public void bindItemWithBlink(ViewHolder holder, ClockInData clockInData, int index) {
        if (clockInData.isNeedBlink()) {
            bindItem(holder, clockInData, index);
            // Clearing the flag before the delayed rebind is what makes the second bind use normal
            // colors, and it keeps later scrolls from blinking again.
            clockInData.setNeedBlink(false);
            final int boundPosition = holder.getAdapterPosition();
            holder.itemView.postDelayed(() -> {
                // The rebind runs only if the holder had a valid position and still sits at it. If
                // the holder bound position 5 and was recycled for position 9, rebinding the old
                // record would overwrite the new row.
                if (boundPosition != RecyclerView.NO_POSITION && holder.getAdapterPosition() == boundPosition) {
                    rebindItem(holder, clockInData, index);
                }
            }, 1000);
        } else {
            bindItem(holder, clockInData, index);
        }
    }

    private void rebindItem(ViewHolder holder, ClockInData clockInData, int index) {
        bindItem(holder, clockInData, index);
    }

}
