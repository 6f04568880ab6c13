package app.sdk;

import android.content.Context;

/**
 * Entry point of the SDK.
 */
public final class FyberSdk {
    /**
     * A single instance is created in the static block and shared by every call.
     */
    private static SdkCore sdk;

    public static final int STATUS_OK = 0;

    static {
        sdk = new SdkCore();
    }

    /**
     * Initializes the SDK with the application context of {@code context}.
     *
     * @param context A context of the application.
     */
    public static void start(Context context) {
        // A null context throws NullPointerException here, before SdkCore's own null check.
        sdk.start(context.getApplicationContext());
    }

    /**
     * Returns the version of the SDK.
     *
     * @return The current SDK version.
     */
    public static String getVersion() {
        return sdk.getVersion();
    }
    
    /**
     * Returns whether the SDK has been initialized.
     * 
     * @return true if the SDK has been initialized; otherwise false.
     */
    public static boolean isInitialized() {
        return sdk.isInitialized();
    }
}
