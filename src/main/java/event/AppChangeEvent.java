package event;

/**
 * Posted on the bus when an app of the app center changed (added, removed or updated).
 */
public class AppChangeEvent {

    public final String appId;

    public AppChangeEvent(String appId) {
        this.appId = appId;
    }
}
