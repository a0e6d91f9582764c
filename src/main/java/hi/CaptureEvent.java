package hi;

/**
 * Posted on the event bus to the capture screen: 100 close it, 101 lay out the preview again,
 * 102 refresh which controls show.
 */
public class CaptureEvent {

    public final int action;

    public CaptureEvent(int action) {
        this.action = action;
    }
}
