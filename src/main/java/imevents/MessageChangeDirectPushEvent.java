package imevents;

import com.galvonex.imsdk.entity.MessageChange;

/**
 * A change of a message pushed by the server.
 */
public class MessageChangeDirectPushEvent {

    public final MessageChange change;

    public MessageChangeDirectPushEvent(MessageChange change) {
        this.change = change;
    }

    @Override
    public String toString() {
        return "MessageChangeDirectPushEvent{" + change + "}";
    }
}
