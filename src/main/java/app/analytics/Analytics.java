package app.analytics;

import android.app.Activity;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void init(Activity activity, String trackingId) {
        DebugLog.debug(TAG, "init " + trackingId);
    }

    public static void logScreen(String screen) {
        DebugLog.debug(TAG, "screen " + screen);
    }

    public static void logEvent(String event) {
        DebugLog.debug(TAG, "event " + event);
    }

    public static void logPurchase(String itemId, String name, int price, int quantity) {
        DebugLog.debug(TAG, "purchase " + itemId + " " + name + " " + price + " x" + quantity);
    }
}
