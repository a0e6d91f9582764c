/*
 * Exposes two animation resource ids as constants.
 */
package ll;

import com.sjyl.yzj.R;

public class AnimRes {
    public static final int anim_bottom_top_in = R.anim.anim_bottom_top_in;
    public static final int hold = R.anim.hold;
}
