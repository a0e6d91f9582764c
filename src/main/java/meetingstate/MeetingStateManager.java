package meetingstate;

import android.text.TextUtils;

import com.zennoria.meeting.call.helper.MeetingHelper;

/**
 * Whether the meeting screens are busy with a meeting, which decides who watches for calls.
 */
public class MeetingStateManager {

    private static final MeetingStateManager INSTANCE = new MeetingStateManager();

    public static MeetingStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The user is in a meeting; its own screens keep its state.
     */
    public boolean isHandledByMeeting() {
        return !TextUtils.isEmpty(MeetingHelper.getInstance().getRoomId());
    }

    /**
     * Outside a meeting the app asks the server whether a call room waits for the user.
     */
    public boolean shouldCheckCallRoom() {
        return !isHandledByMeeting();
    }
}
