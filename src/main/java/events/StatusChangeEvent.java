package events;

/**
 * A person's status changed.
 */
public class StatusChangeEvent {

    public final String personId;

    public StatusChangeEvent(String personId) {
        this.personId = personId;
    }
}
