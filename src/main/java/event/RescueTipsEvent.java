package event;

/**
 * Asks the check-in screens to update the offline-sign tips: 101 refresh the banner, 102 a record
 * was deleted.
 */
public class RescueTipsEvent {

    private final int type;

    public RescueTipsEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
