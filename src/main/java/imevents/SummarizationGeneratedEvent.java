package imevents;

/**
 * The summary of a chat's messages is ready.
 */
public class SummarizationGeneratedEvent {

    public final String groupId;

    public SummarizationGeneratedEvent(String groupId) {
        this.groupId = groupId;
    }
}
