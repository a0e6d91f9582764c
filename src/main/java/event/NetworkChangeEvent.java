package event;

/**
 * Posted when the network connection comes or goes.
 */
public class NetworkChangeEvent {

    public final boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
