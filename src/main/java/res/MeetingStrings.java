/*
 * Re-exports four string resource ids from R.string under the same names; resolve them to text
 * with a Context or ResStrings.
 */
package res;

import com.sjyl.yzj.R;

public class MeetingStrings {
    public static final int meeting_title_audio = R.string.meeting_title_audio;
    public static final int meeting_title_live = R.string.meeting_title_live;
    public static final int meeting_title_phone = R.string.meeting_title_phone;
    public static final int meeting_toast_not_support = R.string.meeting_toast_not_support;
}
