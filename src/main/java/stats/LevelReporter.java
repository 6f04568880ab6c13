package stats;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class LevelReporter {
    public static void report(int level) {
        DebugLog.debug("LevelReporter", "level " + level);
    }
}
