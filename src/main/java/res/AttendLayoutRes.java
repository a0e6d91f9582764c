/*
 * Re-exports layout resource ids from R.layout under the same names; each value is a layout id,
 * not a view.
 */
package res;

import com.sjyl.yzj.R;

public class AttendLayoutRes {
    /**
     * Fields stay in alphabetical order; pass a value to setContentView or an inflater to get
     * views.
     */
    public static final int act_debug_location = R.layout.act_debug_location;
    public static final int item_clock_comm = R.layout.item_clock_comm;
    public static final int item_clock_comp_empty = R.layout.item_clock_comp_empty;
    public static final int item_clock_compose = R.layout.item_clock_compose;
    public static final int item_clock_empty = R.layout.item_clock_empty;
    public static final int item_clock_inner_free = R.layout.item_clock_inner_free;
    public static final int item_clock_outside_free = R.layout.item_clock_outside_free;
    public static final int item_clock_shr = R.layout.item_clock_shr;
    public static final int item_over_time = R.layout.item_over_time;
    public static final int item_over_time_op = R.layout.item_over_time_op;
    public static final int layout_comm_toast = R.layout.layout_comm_toast;
}
