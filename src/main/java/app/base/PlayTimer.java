/*
 * Accumulates elapsed play time in static state using the monotonic SystemClock.elapsedRealtime.
 * setBaseTime starts measuring from a saved total, and each accumulate call adds the time since
 * the previous mark.
 */
package app.base;

import android.os.SystemClock;

public class PlayTimer {
    private static long totalMillis;
    private static long lastStart;

    public static void reset() {
        totalMillis = 0L;
        lastStart = 0L;
    }

    public static void setBaseTime(long elapsed){
        totalMillis = elapsed;
        lastStart = SystemClock.elapsedRealtime();
    }

    public static void accumulate() {
        // A lastStart of 0 means setBaseTime has not run since reset, so nothing is added.
        if(lastStart == 0)
            return;

        long current = SystemClock.elapsedRealtime();
        long diff = current - lastStart;

        // Negative gaps are clamped to 0 so the total never decreases.
        if(diff < 0)
            diff = 0;

        totalMillis += diff;
        lastStart = current;
    }

    public static long getTotal() {
        return totalMillis;
    }
}
