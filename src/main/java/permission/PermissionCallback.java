package permission;

/**
 * Told whether the player agreed to be asked for the app's runtime permissions.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
