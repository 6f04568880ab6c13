/*
 * Handles the SDK's one-time start-up. start first requires a non-null context. On the first call,
 * it marks itself initialized and hands the application context to the session, context-registry,
 * device, display, app-info, state-tracker and activity-monitor helpers, in that order. The flag
 * is set before the helpers run, so any later start call skips them. The methods are
 * package-private and are reached through the public entry class FyberSdk.
 */
package app.sdk;

import android.content.Context;

import app.sdk.internal.ActivityMonitor;
import app.sdk.internal.ContextRegistry;
import app.sdk.internal.SessionManager;
import app.sdk.internal.StateTracker;

import app.sdk.util.AppInfo;
import app.sdk.util.Checks;
import app.sdk.util.DeviceInfo;
import app.sdk.util.DisplayInfo;

public class SdkCore {

    private boolean initialized;

    void start(Context applicationContext) {
        checkContext(applicationContext);
        if (!isInitialized()) {
            setInitialized(true);
            SessionManager.getInstance().init(applicationContext);
            ContextRegistry.getInstance().init(applicationContext);
            DeviceInfo.init(applicationContext);
            DisplayInfo.init(applicationContext);
            AppInfo.init(applicationContext);
            StateTracker.getInstance().init(applicationContext);
            ActivityMonitor.getInstance().init(applicationContext);
        }
    }

    String getVersion() {
        return "1.4.2-Fyber";
    }

    private void checkContext(Context context) {
        Checks.requireNotNull(context, "Application Context cannot be null");
    }

    boolean isInitialized() {
        return this.initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

}
