/*
 * Shows a dialog that can only be left through one of its two buttons, reporting true for the
 * positive button and false for the negative one to the PermissionCallback, and opens this app's
 * details page in the system settings.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.image.Strings;

/**
 * Tells the player why the app asks for its permissions before the system asks, and opens the
 * app's settings page.
 */
public class PermissionUtil {
    public static void requestPermissions(Activity activity, final PermissionCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(Strings.getString(25, 11))
                .setCancelable(false)
                .setPositiveButton(Strings.getString(20, 30), (dialog, which) -> callback.onPermissionResult(true))
                .setNegativeButton(Strings.getString(25, 12), (dialog, which) -> callback.onPermissionResult(false))
                .show();
    }

    public static void openAppSettings(Activity activity) {
        // The package URI is built from the app's own package name, which selects this app's
        // settings page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
