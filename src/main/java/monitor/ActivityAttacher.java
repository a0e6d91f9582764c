package monitor;

import android.app.Activity;

import app.core.AppGlobals;
import app.util2.AppUtils;

/**
 * Keeps the screen the user is on, for code that needs an activity rather than the application.
 */
public final class ActivityAttacher {

    private ActivityAttacher() {
    }

    public static void attach(Activity activity) {
        AppGlobals.setTopActivity(activity);
        AppUtils.setCurrentActivity(activity);
    }
}
