package ns;

import modules.ModuleInfo;
import modules.ModuleRegistry;

/**
 * Opens routes through the module that serves them ("message" for the chat routes).
 */
public final class EventRouter {

    private static final EventRouter INSTANCE = new EventRouter();

    private EventRouter() {
    }

    public static EventRouter getInstance() {
        return INSTANCE;
    }

    public ModuleInfo getModule(String name) {
        return ModuleRegistry.getInstance().getModule(name);
    }
}
