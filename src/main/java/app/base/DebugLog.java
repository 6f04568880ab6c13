/*
 * Static logging helpers: debug messages reach the Android log only when the stored level is
 * neither 0 nor 2, while error messages are always written with an "ERROR : " prefix.
 */
package app.base;

import android.util.Log;

public class DebugLog {
	/**
	 * Starts at 0, so debug output stays off until setLevel picks another value.
	 */
	private static int level;

    public static void debug(String tag, String message) {
        // levels 0 and 2 suppress debug output
        if (level == 2) {
            return;
        }
        if (level == 0) {
            return;
        }
        // Debug messages are written at error priority, the same as error().
        Log.e(tag, message);
    }

    public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void error(String tag, String message) {
		Log.e(tag, "ERROR : " + message);
	}
}
