package chatevent;

/**
 * The apps of a group changed on the server.
 */
public class UpdateGroupAppEvent {

    public final String groupId;

    public UpdateGroupAppEvent(String groupId) {
        this.groupId = groupId;
    }
}
