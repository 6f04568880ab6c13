package app.tracking;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class ItemTracker {
    private static final String TAG = "ItemTracker";

    public static void trackPurchase(int itemType, int count, int price, int level) {
        DebugLog.debug(TAG, "purchase " + itemType + " " + count + " " + price + " lv" + level);
    }

    public static void trackCount(int count, int level) {
        DebugLog.debug(TAG, "count " + count + " lv" + level);
    }

    public static void trackCoinSpend(int price, int count, int level) {
        DebugLog.debug(TAG, "coins " + price + " " + count + " lv" + level);
    }

    public static void trackGemSpend(int price, int count, int level) {
        DebugLog.debug(TAG, "gems " + price + " " + count + " lv" + level);
    }

    public static void trackAchievement(int index, int level) {
        DebugLog.debug(TAG, "achievement " + index + " lv" + level);
    }
}
