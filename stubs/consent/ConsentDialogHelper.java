// Stand-in for the consent SDK's dialog (consent.ConsentDialogHelper). No consent form on this device:
// the dialog completes at once, on the main thread, with no error (a null result).
package consent;

import android.app.Activity;

public class ConsentDialogHelper {
  public interface OnConsentListener {
    void onConsentFinished(ConsentResult error);
  }

  public static void show(Activity activity, final OnConsentListener listener) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        listener.onConsentFinished(null);
      }
    });
  }
}
