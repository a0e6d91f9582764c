/*
 * One shared instance whose post hands each event to greenrobot's default EventBus, where
 * subscribers must be registered.
 */
package ib;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public final class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
