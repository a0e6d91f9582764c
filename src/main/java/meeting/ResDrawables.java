/*
 * Re-exports one drawable resource id from the app's R class.
 */
package meeting;

import com.sjyl.yzj.R;

public class ResDrawables {
    public static final int vector_drawable_meeting_multi_message_tip = R.drawable.vector_drawable_meeting_multi_message_tip;
}
