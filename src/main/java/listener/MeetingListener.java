package listener;

/**
 * Told of changes to the current meeting.
 */
public abstract class MeetingListener {

    /**
     * Told when the meeting's title changes.
     */
    public static class TitleListener extends MeetingListener {
        public void onTitleChanged(String title) {
        }
    }
}
