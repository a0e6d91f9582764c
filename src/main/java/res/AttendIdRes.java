/*
 * Re-exports view ids from the generated R.id class as static constants of this class; each field
 * holds the value of the R.id field with the same name, so views can be looked up through either
 * class.
 */
package res;

import com.sjyl.yzj.R;

/**
 * The values come from R.id, so they can change whenever resources are rebuilt; compare them only
 * within one build and never persist them.
 */
public class AttendIdRes {
    /**
     * Fields run in ASCII order of their names, capitals before underscore, so ivToast precedes
     * iv_pic; keep new ids in that order.
     */
    public static final int content_divider = R.id.content_divider;
    public static final int divider = R.id.divider;
    public static final int ic_op = R.id.ic_op;
    public static final int ivToast = R.id.ivToast;
    public static final int iv_pic = R.id.iv_pic;
    public static final int lat = R.id.lat;
    public static final int ll_attachment = R.id.ll_attachment;
    public static final int ll_top_group = R.id.ll_top_group;
    public static final int lon = R.id.lon;
    public static final int radius = R.id.radius;
    public static final int result = R.id.result;
    public static final int rl_over_time = R.id.rl_over_time;
    public static final int rl_sign_root = R.id.rl_sign_root;
    public static final int rll_clock_type = R.id.rll_clock_type;
    public static final int rtv_clock_status = R.id.rtv_clock_status;
    public static final int search = R.id.search;
    public static final int tvClockTypeFirstMask = R.id.tvClockTypeFirstMask;
    public static final int tvClockTypeSecondMask = R.id.tvClockTypeSecondMask;
    public static final int tvToast = R.id.tvToast;
    public static final int tv_address = R.id.tv_address;
    public static final int tv_clock_time = R.id.tv_clock_time;
    public static final int tv_group_cat_name = R.id.tv_group_cat_name;
    public static final int tv_group_name = R.id.tv_group_name;
    public static final int tv_group_update_clock = R.id.tv_group_update_clock;
    public static final int tv_op = R.id.tv_op;
    public static final int tv_over_time = R.id.tv_over_time;
    public static final int tv_pic_num = R.id.tv_pic_num;
    public static final int tv_point_name = R.id.tv_point_name;
    public static final int tv_point_time = R.id.tv_point_time;
}
