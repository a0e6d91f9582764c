/*
 * Turns a phone number into a tel: intent and launches it; call and dial share the number cleanup
 * and the launcher, and both return silently on a null context or an empty number.
 */
package phone;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Phones a number: {@link #call} places the call when the app may, {@link #dial} only fills in the
 * dialer.
 */
public final class CallUtils {

    private CallUtils() {
    }

    public static void call(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // Without the CALL_PHONE grant, call falls back to opening the dialer, so the user still
        // gets the number.
        boolean mayCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        start(context, new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, telUri(phone)));
    }

    public static void dial(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, telUri(phone)));
    }

    private static Uri telUri(String phone) {
        // For example "0571 8888-1234" becomes tel:057188881234.
        return Uri.parse("tel:" + phone.replace(" ", "").replace("-", ""));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("CallUtils", "cannot phone: " + e.getMessage());
        }
    }
}
