/*
 * Summarizes several meetings in one banner. It shows a fixed multi-meeting icon and text
 * formatted with the number of held items. A click opens the meeting list screen with those same
 * items.
 */
package banner;

import androidx.fragment.app.FragmentActivity;

import app.util2.AppUtils;

import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.MeetingListActivity;

import java.util.List;

import meeting.ResDrawables;
import meeting.ResStrings;

public class MultiMeetingBanner extends Banner {

    private List<AbsMeetingItem> items;

    public MultiMeetingBanner(List<AbsMeetingItem> items) {
        this.items = items;
    }

    @Override
    public int getIconRes() {
        return ResDrawables.vector_drawable_meeting_multi_message_tip;
    }

    @Override
    public String getContent() {
        // The count is items.size(), so a list of three meetings puts 3 into the formatted text.
        return AppUtils.getFormattedString(ResStrings.meeting_banner_content_multi, items.size());
    }

    @Override
    public void onBannerClick(FragmentActivity activity) {
        MeetingListActivity.start(activity, items);
    }

    public List<AbsMeetingItem> getItems() {
        return items;
    }
}
