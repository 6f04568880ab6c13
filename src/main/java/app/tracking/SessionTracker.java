package app.tracking;

import android.app.Activity;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class SessionTracker {
    private static final String TAG = "SessionTracker";

    public static void start(Activity activity, String appVersion, boolean debug) {
        DebugLog.debug(TAG, "start " + appVersion + " " + debug);
    }

    public static void pause() {
        DebugLog.debug(TAG, "pause");
    }

    public static void resume() {
        DebugLog.debug(TAG, "resume");
    }

    public static void destroy() {
        DebugLog.debug(TAG, "destroy");
    }
}
