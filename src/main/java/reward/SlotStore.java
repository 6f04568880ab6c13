package reward;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: the day's play counts per
 * mode are written to DebugLog and nothing is sent.
 */
public class SlotStore {
    public static void saveSlots(int stage, int survival, int pvp) {
        DebugLog.debug("SlotStore", "plays " + stage + ", " + survival + ", " + pvp);
    }

    public static void loadSlots(int stage, int survival, int pvp) {
        DebugLog.debug("SlotStore", "tallies " + stage + ", " + survival + ", " + pvp);
    }

    public static void reset() {
        DebugLog.debug("SlotStore", "reset");
    }

    public static void setTime(int hour) {
        DebugLog.debug("SlotStore", "hour " + hour);
    }
}
