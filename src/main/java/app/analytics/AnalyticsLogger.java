/*
 * Logs weapon, player-level and card milestones to DebugLog under one tag. Each method joins a
 * fixed label and its arguments with single spaces into one message, and no state is kept between
 * calls.
 */
package app.analytics;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    /**
     * type prints through the enum's toString, which by default is the constant name, such as
     * SHOP.
     */
    public static void logWeaponAcquired(String name, AcquireType type) {
        DebugLog.debug(TAG, "weapon acquired " + name + " " + type);
    }

    public static void logWeaponAdded(String name) {
        DebugLog.debug(TAG, "weapon added " + name);
    }

    public static void logWeaponUpgrade(String name, int level) {
        DebugLog.debug(TAG, "weapon upgrade " + name + " " + level);
    }

    public static void logWeaponMaxLevel(String name) {
        DebugLog.debug(TAG, "weapon max level " + name);
    }

    public static void logPlayerLevel(int level) {
        DebugLog.debug(TAG, "player level " + level);
    }

    public static void logPlayerLevelUp(int level) {
        DebugLog.debug(TAG, "player level up " + level);
    }

    public static void logCardObtained(int type, int grade, int level) {
        DebugLog.debug(TAG, "card " + type + " " + grade + " " + level);
    }
}
