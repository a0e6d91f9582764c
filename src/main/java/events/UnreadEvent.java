package events;

/**
 * Whether the user has unread messages from public accounts; posted sticky.
 */
public class UnreadEvent {

    public final boolean hasUnread;

    public UnreadEvent(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
