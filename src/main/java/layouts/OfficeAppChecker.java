/*
 * Exposes two layout resource ids, the media picker and preview, as constants.
 */
package layouts;

import com.sjyl.yzj.R;

public class OfficeAppChecker {
    public static final int act_media_picker = R.layout.act_media_picker;
    public static final int act_media_preview = R.layout.act_media_preview;
}
