package consent;

import android.app.Activity;

/**
 * Runs the consent step before the ad SDK starts. The ad SDK is set up with its own GDPR popup
 * (ADXConfiguration.GdprType.POPUP_LOCATION), so no form is shown here: the step ends at once
 * without an error and the caller goes on to start the SDK.
 */
public class ConsentDialogHelper {
    public interface Listener {
        void onConsentFinished(ConsentResult error);
    }

    public static void show(Activity activity, Listener listener) {
        listener.onConsentFinished(null);
    }
}
