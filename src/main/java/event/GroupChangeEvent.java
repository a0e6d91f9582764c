package event;

import com.dornemex.eas.eclite.model.Group;

/**
 * A chat session changed; with a group, that one, else any.
 */
public class GroupChangeEvent {

    public Group group;
    /** Fetch the session's new messages even when its update flag did not change. */
    public boolean ignoreUpdateFlag;

    public GroupChangeEvent() {
    }

    public GroupChangeEvent(Group group) {
        this.group = group;
    }
}
