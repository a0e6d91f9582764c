/*
 * Exposes two drawable resource ids from R.drawable under the same names.
 */
package res;

import com.sjyl.yzj.R;

public class Drawables {
    public static final int meeting_handoff_linear = R.drawable.meeting_handoff_linear;
    public static final int team_linear = R.drawable.team_linear;
}
