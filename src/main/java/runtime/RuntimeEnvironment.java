package runtime;

import app.core.AppGlobals;

/**
 * How this installation runs: debug build, and whether the company uses the mixed cloud
 * (files then go under the mixed-cloud paths).
 */
public final class RuntimeEnvironment {

    private static volatile boolean mixed;

    private RuntimeEnvironment() {
    }

    public static boolean isDebug() {
        return AppGlobals.isDebuggable();
    }

    public static boolean isMixed() {
        return mixed;
    }

    /**
     * The mixed-cloud flag, as StoragePaths.getKdFileCachePath takes it.
     */
    public static boolean getContext() {
        return mixed;
    }

    public static void setMixed(boolean isMixed) {
        mixed = isMixed;
    }
}
