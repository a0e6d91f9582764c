// Stand-in for the meeting RTC SDK (audio/video sessions need the device and the vendor's native
// engine). It keeps which room the session is in, whether the microphone is muted and the event
// handlers the screens register; no media flows and no events arrive.
package meetingsdk;

import android.content.Context;

import com.zennoria.meeting.call.control.CallEventAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingSdkManager {

    private static final MeetingSdkManager INSTANCE = new MeetingSdkManager();

    private final List<CallEventAdapter> handlers = new CopyOnWriteArrayList<>();
    private String roomId;
    private boolean localMuted;

    public static MeetingSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void joinRoom(String roomId) {
        this.roomId = roomId;
    }

    public void muteLocal(boolean muted) {
        localMuted = muted;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public void addEventHandler(CallEventAdapter handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(CallEventAdapter handler) {
        handlers.remove(handler);
    }
}
