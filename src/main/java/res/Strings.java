/*
 * Re-exports nine string resource ids from R.string under the same names. Unlike the other lists
 * these are not in alphabetical order, so check the whole class before adding a name. Resolve the
 * ids to text with getString or ResStrings.
 */
package res;

import com.sjyl.yzj.R;

public class Strings {
    public static final int toast_copy_text_success = R.string.toast_copy_text_success;
    public static final int meeting_share_file_format_title = R.string.meeting_share_file_format_title;
    public static final int meeting_share_screen_format_title = R.string.meeting_share_screen_format_title;
    public static final int meeting_function_attendee = R.string.meeting_function_attendee;
    public static final int meeting_live_disconnect = R.string.meeting_live_disconnect;
    public static final int meeting_audio_bottom_apply = R.string.meeting_audio_bottom_apply;
    public static final int meeting_audio_bottom_cancel_apply = R.string.meeting_audio_bottom_cancel_apply;
    public static final int meeting_share_stop_file = R.string.meeting_share_stop_file;
    public static final int meeting_share_stop_screen = R.string.meeting_share_stop_screen;
}
