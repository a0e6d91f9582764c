package util;

import android.app.Activity;

import app.util2.ActivityUtils;

/**
 * Keyboard helper shared by screens.
 */
public class ShareData {

    /** Hides the soft keyboard of the activity's focused view, if it shows. */
    public static void hideSoftInput(Activity activity) {
        ActivityUtils.hideSoftInput(activity);
    }
}
