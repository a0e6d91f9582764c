package events;

import java.util.List;

/**
 * The unread counts of these chats changed.
 */
public class UnreadChangedEvent {

    public final List<String> ids;

    public UnreadChangedEvent(List<String> ids) {
        this.ids = ids;
    }
}
