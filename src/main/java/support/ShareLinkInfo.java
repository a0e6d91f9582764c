/*
 * Writes one debug log line per activity launch, only when debug logging is enabled for TAG. The
 * batch and fragment entry points both pass through onStartActivity, and options and the fragment
 * are ignored. In a batch launch, each intent is logged with request code -1.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Sees each activity launch of the app's base activity before it happens, and logs it.
 */
public class ShareLinkInfo {

    private static final String TAG = "yzj-launch";

    public static void onStartActivities(Activity from, Intent[] intents, Bundle options) {
        if (intents != null) {
            for (Intent intent : intents) {
                onStartActivity(from, intent, -1, options);
            }
        }
    }

    public static void onStartActivity(Activity from, Intent intent, int requestCode, Bundle options) {
        // Guarded so the intent's string is built only when the tag allows debug output.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, from.getClass().getSimpleName() + " -> " + intent + " (request " + requestCode + ")");
        }
    }

    public static void onStartActivityFromFragment(Activity from, Intent intent, int requestCode, Bundle options,
                                                   Fragment fragment) {
        onStartActivity(from, intent, requestCode, options);
    }
}
