package msgevent;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A shown message changed (e.g. it was withdrawn).
 */
public class MsgItemChangedEvent {

    public final RecMessageItem item;

    public MsgItemChangedEvent(RecMessageItem item) {
        this.item = item;
    }
}
