/*
 * Works out which runtime permissions the app needs and asks the system for any that are missing.
 * required gives notifications from API 33 and nothing below that, so on older devices hasAll is
 * true at once. check either answers straight away, or registers a one-shot launcher on the
 * activity's result registry and launches it with required. When the answer comes, it unregisters
 * the launcher and calls onResult(true) or onSkip.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Map;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

/**
 * The app's runtime permissions (notifications, from Android 13) and the system request for them.
 */
public class PermissionHelper {
    public interface Callback {
        void onResult(boolean allGranted);

        void onSkip();

        void onDenied();

        void onOpenSettings();
    }

    static String[] required() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[] {Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[0];
    }

    public static boolean hasAll(Activity activity) {
        for (String permission : required()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the missing permissions. All granted gives onResult(true); a refusal
     * skips them, as notifications are optional.
     */
    public static void check(Activity activity, final Callback callback) {
        // Answers at once when nothing is missing, or when the activity has no result registry to
        // register with; in that second case hasAll is false, so onResult(false) follows.
        if (hasAll(activity) || !(activity instanceof ComponentActivity)) {
            callback.onResult(hasAll(activity));
            return;
        }
        // A one-element array lets the result lambda reach the launcher, which exists only once
        // register returns, so that the lambda can unregister it.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("permissions",
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
                        callback.onResult(true);
                    } else {
                        callback.onSkip();
                    }
                });
        launcher[0].launch(required());
    }
}
