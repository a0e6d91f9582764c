package permission;

/**
 * The outcome of a permission request, told as granted or denied.
 */
public interface PermissionCallback extends PermissionResultCallback {
}
