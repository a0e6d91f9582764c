/*
 * Base for banners about one meeting. Subclasses supply the owner, title, meeting id, a content
 * string resource and a join handler; this class builds the text from them and performs the join
 * on click.
 */
package banner;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import app.util2.AppUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.join.IJoinMeeting;

import meeting.ResStrings;

public abstract class SingleMeetingBanner extends Banner {

    protected abstract String getOwnerId();

    protected abstract String getMeetingTitle();

    protected abstract IJoinMeeting getJoinHandler();

    @StringRes
    protected abstract int getContentResId();

    public abstract String getMeetingId();

    @Override
    public String getContent() {
        String format;
        // When the current user owns the meeting, the title is left out and the self-owned format
        // gets only the content string; otherwise the title and the content are both formatted in.
        if (Me.get().isCurrentMe(getOwnerId())) {
            format = AppUtils.getFormattedString(ResStrings.meeting_banner_content_single_me, AppUtils.getString2(getContentResId()));
        } else {
            format = AppUtils.getFormattedString(ResStrings.meeting_banner_format_content_single, getMeetingTitle(), AppUtils.getString2(getContentResId()));
        }
        return format;
    }

    @Override
    public final void onBannerClick(FragmentActivity activity) {
        getJoinHandler().join(activity, getMeetingId(), IJoinMeeting.FromType.BANNER, getMeetingTitle());
    }
}
