/*
 * Shows a message in a dialog whose single OK button only dismisses it.
 */
package notice;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A notice the user confirms with OK.
 */
public final class NoticeUtils {

    private NoticeUtils() {
    }

    public static void show(Activity activity, String message) {
        // A finishing activity can no longer show a dialog, so the notice is dropped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
