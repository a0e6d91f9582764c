package permission;

import java.util.List;

/**
 * Result of a permission request. Callers name the two outcomes differently, so the names
 * are aliases: override one of onGranted / onPermissionsGranted / onPermissionGranted and one
 * of onDenied / onPermissionsDenied / onPermissionDenied. Results are delivered through
 * onGranted and onDenied.
 */
public interface PermissionResultCallback {

    default void onGranted(int requestCode, List<String> permissions) {
        onPermissionsGranted(requestCode, permissions);
    }

    default void onPermissionsGranted(int requestCode, List<String> permissions) {
        onPermissionGranted(requestCode, permissions);
    }

    default void onPermissionGranted(int requestCode, List<String> permissions) {
    }

    default void onDenied(int requestCode, List<String> permissions) {
        onPermissionsDenied(requestCode, permissions);
    }

    default void onPermissionsDenied(int requestCode, List<String> permissions) {
        onPermissionDenied(requestCode, permissions);
    }

    default void onPermissionDenied(int requestCode, List<String> permissions) {
    }
}
