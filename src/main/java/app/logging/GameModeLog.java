package app.logging;

import app.base.DebugLog;

/*
 * Stand-in for the analytics service that this build does not have: each call is written to
 * DebugLog and nothing is sent.
 */
public class GameModeLog {
    public static void logStart(String mode) {
        DebugLog.debug("GameModeLog", "start " + mode);
    }

    public static void logEnd(String mode) {
        DebugLog.debug("GameModeLog", "end " + mode);
    }
}
