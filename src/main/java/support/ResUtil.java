package support;

import android.app.Activity;

/**
 * Per-activity resource setup that runs before onCreate; the app configures none.
 */
public class ResUtil {

    public static void apply(Activity activity) {
    }
}
