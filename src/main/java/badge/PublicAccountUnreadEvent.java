package badge;

/**
 * Whether a public account the user manages has unread messages.
 */
public class PublicAccountUnreadEvent {

    public final boolean hasUnread;

    public PublicAccountUnreadEvent(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
