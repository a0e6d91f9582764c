package app.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus; screens register on it for the events the file actions post.
 */
public class AppEventBus {

    public static EventBus get() {
        return EventBus.getDefault();
    }
}
