/*
 * Re-exports three meeting banner string resource ids from the app's R class as constants of this
 * package.
 */
package meeting;

import com.sjyl.yzj.R;

public class ResStrings {
    public static final int meeting_banner_content_multi = R.string.meeting_banner_content_multi;
    public static final int meeting_banner_content_single_me = R.string.meeting_banner_content_single_me;
    public static final int meeting_banner_format_content_single = R.string.meeting_banner_format_content_single;
}
