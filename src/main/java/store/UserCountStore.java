package store;

import com.zennoria.meeting.call.helper.MeetingHelper;

/**
 * How many people the current meeting has online, as the server last counted them, and what is
 * shared in it.
 */
public class UserCountStore {

    public static final UserCountStore instance = new UserCountStore();

    private int total;
    private int shareType;
    private String sharerId;

    public static UserCountStore getInstance() {
        return instance;
    }

    public synchronized void setTotal(int total) {
        this.total = total;
    }

    public synchronized int getCount() {
        return total;
    }

    /**
     * What is shared now (ShareState's types) and by whom.
     */
    public synchronized void setShare(int type, String sharerId) {
        this.shareType = type;
        this.sharerId = sharerId;
    }

    public synchronized boolean isSharing() {
        return shareType == 1 || shareType == 2;
    }

    public synchronized boolean isShareFile() {
        return shareType == 1;
    }

    public synchronized boolean isShareScreen() {
        return shareType == 2;
    }

    /** The user shares. */
    public synchronized boolean isSharer() {
        return isSharing() && sharerId != null && sharerId.equals(userId());
    }

    public String userId() {
        return MeetingHelper.getInstance().getCurrentUserId();
    }
}
