package env;

import app.core.AppGlobals;

/**
 * Whether the app runs as a debuggable (development) build.
 */
public final class DebugEnvironment {

    private DebugEnvironment() {
    }

    public static boolean isDebugEnvironment() {
        return AppGlobals.isDebuggable();
    }
}
