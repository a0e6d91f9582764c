package event;

/**
 * Posted when a face verification ends.
 */
public class FaceVerifyEvent {

    public final boolean success;

    public FaceVerifyEvent(boolean success) {
        this.success = success;
    }
}
