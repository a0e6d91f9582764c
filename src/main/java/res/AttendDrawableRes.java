/*
 * Drawable resource ids republished as static constants; each field equals the R.drawable entry of
 * the same name, letting callers reach these icons through this class.
 */
package res;

import com.sjyl.yzj.R;

public class AttendDrawableRes {
    public static final int ic_attend_suc_small = R.drawable.ic_attend_suc_small;
    public static final int ic_mask_photo_inner = R.drawable.ic_mask_photo_inner;
    public static final int ic_mask_photo_offline = R.drawable.ic_mask_photo_offline;
    public static final int ic_mask_photo_outside = R.drawable.ic_mask_photo_outside;
    public static final int ic_sa_expand = R.drawable.ic_sa_expand;
    public static final int ic_sa_hand_up = R.drawable.ic_sa_hand_up;
    public static final int ic_tip_error = R.drawable.ic_tip_error;
}
