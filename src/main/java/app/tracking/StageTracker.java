/*
 * Formats game events into single debug lines under the tag StageTracker; no method keeps state or
 * returns data, so the calls can come in any order and any number of times.
 */
package app.tracking;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class StageTracker {
    private static final String TAG = "StageTracker";

    /**
     * Area and stage are joined by a hyphen, so area 2, stage 5, level 10 logs "stage start 2-5
     * lv10".
     */
    public static void trackStageStart(int area, int stage, int level) {
        DebugLog.debug(TAG, "stage start " + area + "-" + stage + " lv" + level);
    }

    public static void trackStageResult(int area, int stage, boolean clear, int rank) {
        DebugLog.debug(TAG, "stage result " + area + "-" + stage + " " + clear + " " + rank);
    }

    public static void trackStageEnd(int area, int stage, boolean clear) {
        DebugLog.debug(TAG, "stage end " + area + "-" + stage + " " + clear);
    }

    public static void trackStageItem(int area, int stage, int count) {
        DebugLog.debug(TAG, "stage items " + area + "-" + stage + " " + count);
    }

    public static void trackStageClear(int area, int stage) {
        DebugLog.debug(TAG, "stage clear " + area + "-" + stage);
    }

    /**
     * The float goes through Java's string conversion, so a ratio of 0.5f prints as 0.5.
     */
    public static void trackBossDamage(int kills, float ratio) {
        DebugLog.debug(TAG, "boss damage " + kills + " " + ratio);
    }

    public static void trackBossKill(float ratio) {
        DebugLog.debug(TAG, "boss kill " + ratio);
    }

    public static void trackPlay(int characterId, int stage) {
        DebugLog.debug(TAG, "play " + characterId + " " + stage);
    }

    public static void trackSpecial(boolean special, int stage, int level) {
        DebugLog.debug(TAG, "special " + special + " " + stage + " lv" + level);
    }

    public static void trackSpend(String info, int level) {
        DebugLog.debug(TAG, "spend " + info + " lv" + level);
    }

    public static void trackBuy(String info) {
        DebugLog.debug(TAG, "buy " + info);
    }

    public static void trackSell(String info) {
        DebugLog.debug(TAG, "sell " + info);
    }

    /**
     * Mode and level appear bare, without the lv prefix that the other methods add; a null item
     * prints as null.
     */
    public static void trackItemUse(int mode, int level, String item) {
        DebugLog.debug(TAG, "item use " + mode + " " + level + " " + item);
    }

    /**
     * The code comes first and has no label, so TrackerCodes.WEAPON_BUY with name N logs
     * "WEAPON_BUY N".
     */
    public static void trackWeaponBuy(String name, String code) {
        DebugLog.debug(TAG, code + " " + name);
    }

    public static void trackWeaponName(String name) {
        DebugLog.debug(TAG, "weapon " + name);
    }
}
