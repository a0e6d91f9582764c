package event;

/**
 * Posted when the smart attendance signed in for the user; type 100 is a sign-in.
 */
public class SmartSignInEvent {

    public final int type;

    public SmartSignInEvent(int type) {
        this.type = type;
    }
}
