package floating;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.core.AppGlobals;

/**
 * Whether the app is in front of the user: its top screen is at least started.
 */
public class ForegroundMonitor {

    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isForeground() {
        Activity top = AppGlobals.getTopActivity();
        return top instanceof LifecycleOwner
                && ((LifecycleOwner) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
