package app.tracking;

import android.app.Activity;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class TrackerSetup {
    public static void initTracker(Activity activity, String trackingId) {
        DebugLog.debug("TrackerSetup", "init " + trackingId);
    }
}
