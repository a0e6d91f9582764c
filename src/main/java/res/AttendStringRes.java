/*
 * Re-exports sixteen string resource ids from R.string under the same names; the values are ids,
 * not text.
 */
package res;

import com.sjyl.yzj.R;

public class AttendStringRes {
    /**
     * Resolve these with getString or ResStrings, which give the text for the current locale.
     */
    public static final int ext_271 = R.string.ext_271;
    public static final int sa_attend_outside = R.string.sa_attend_outside;
    public static final int sa_attend_photo = R.string.sa_attend_photo;
    public static final int sa_group_end = R.string.sa_group_end;
    public static final int sa_group_start = R.string.sa_group_start;
    public static final int sa_no_camera_permission = R.string.sa_no_camera_permission;
    public static final int sa_no_effect = R.string.sa_no_effect;
    public static final int sa_no_sdcard = R.string.sa_no_sdcard;
    public static final int sa_tip_attend_none = R.string.sa_tip_attend_none;
    public static final int sa_tip_attend_not_reach = R.string.sa_tip_attend_not_reach;
    public static final int sa_tip_hand_up = R.string.sa_tip_hand_up;
    /**
     * The _1 and _2 ids are two separate strings; nothing in this class joins them, so any joining
     * is left to the caller.
     */
    public static final int sa_tip_over_time_approval_1 = R.string.sa_tip_over_time_approval_1;
    public static final int sa_tip_over_time_approval_2 = R.string.sa_tip_over_time_approval_2;
    public static final int sa_title_clock_photo = R.string.sa_title_clock_photo;
    public static final int sa_water_mark_inner_text = R.string.sa_water_mark_inner_text;
    public static final int sa_water_mark_outside_text = R.string.sa_water_mark_outside_text;
}
