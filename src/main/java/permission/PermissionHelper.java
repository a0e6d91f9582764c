/*
 * The check passes only when every listed permission is granted, and requests go straight to
 * ActivityCompat. The result handler sorts the platform's parallel arrays into granted and denied
 * lists before calling back. The Activity overload of handleResult and onRequestPermissionsResult
 * both forward to the four-argument handleResult.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks, requests and result dispatch.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed, the loop does nothing and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void request(Activity activity, int requestCode, String... permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    /**
     * Calls onGranted with all permissions when every one was granted, else onDenied with the
     * refused ones. An interrupted request (no results) counts as denied.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults,
                                    PermissionResultCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // grantResults may be shorter than permissions, and a permission without a result
            // counts as denied. For example, permissions {A, B} with results {GRANTED} give
            // granted [A] and denied [B].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (callback == null) {
            return;
        }
        // Requiring a non-empty granted list means a request with no permissions at all is
        // reported through onDenied, with an empty list.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onGranted(requestCode, granted);
        } else {
            callback.onDenied(requestCode, denied);
        }
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults, PermissionResultCallback callback) {
        // The activity argument is not used.
        handleResult(requestCode, permissions, grantResults, callback);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionResultCallback callback) {
        handleResult(requestCode, permissions, grantResults, callback);
    }

    /**
     * Tells the user a permission was refused; the button runs the listener.
     */
    public static void showDeniedDialog(Activity activity, DialogInterface.OnClickListener listener, String message) {
        // No dialog is shown on a missing or finishing activity, since it could not display one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_denied_title_core)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
