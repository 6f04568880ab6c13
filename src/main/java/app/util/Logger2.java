/*
 * Wrappers over android.util.Log at debug, error, info and warn levels that write only when
 * Enemy.getInstance().getSession() returns a session with logging enabled. Each tag is the
 * session's log tag, null treated as empty, followed by "-log"; the WithTag variants append the
 * caller's tag with no separator, so prefix "game" and tag "Net" give "game-logNet". An Exception
 * while fetching the session or logging is printed, not rethrown.
 */
package app.util;

import u2.Enemy;
import u2.GameSession;

public class Logger2 {

    // region Debug level logging methods
    public static void logDebug(String message) {
        // With no session or logging off, nothing is written and nothing is reported.
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    // A null log tag yields just "-log".
                    String logTag = tagPrefix + "-log";
                    android.util.Log.d(logTag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as logDebug, with the caller's tag appended directly after "-log".
     */
    public static void logDebugWithTag(String tag, String message) {
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.d(logTag + tag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Error level logging methods
    public static void logError(String message) {
        // Error level is gated by the same logging switch as the other levels, so errors are
        // dropped while logging is off.
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.e(logTag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Info level logging methods
    public static void logInfoWithTag(String tag, String message) {
        // Info level with the caller's tag appended after "-log".
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.i(logTag + tag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Info level under the bare "-log" tag.
     */
    public static void logInfo(String message) {
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.i(logTag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Warn level logging methods
    public static void logWarnWithTag(String tag, String message) {
        // Warn level with the caller's tag appended after "-log".
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.w(logTag + tag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warn level under the bare "-log" tag.
     */
    public static void logWarn(String message) {
        try {
            GameSession gameSession = Enemy.getInstance().getSession();
            if (gameSession != null) {
                if (gameSession.isLoggingEnabled()) {
                    String tagPrefix = gameSession.getLogTag();
                    if(tagPrefix == null){
                        tagPrefix = "";
                    }
                    String logTag = tagPrefix + "-log";
                    android.util.Log.w(logTag, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

}
