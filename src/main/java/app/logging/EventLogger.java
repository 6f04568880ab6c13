package app.logging;

import app.base.DebugLog;
import app.event.EventType;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logAdEvent(AdEventType type) {
        DebugLog.debug(TAG, "ad " + type);
    }

    public static void logItemUse(int stageX, int stageY, String label) {
        DebugLog.debug(TAG, "item " + stageX + "-" + stageY + " " + label);
    }

    public static void logWeapon(int stageX, int stageY, String name) {
        DebugLog.debug(TAG, "weapon " + stageX + "-" + stageY + " " + name);
    }

    public static void logCard(int type, int bonusLevel, int bonusTier) {
        DebugLog.debug(TAG, "card " + type + " " + bonusLevel + " " + bonusTier);
    }

    public static void logEvent(EventType type) {
        DebugLog.debug(TAG, "event " + type);
    }
}
