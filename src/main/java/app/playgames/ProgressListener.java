/*
 * Callback delivering a connected flag, a string id, a value and a timestamp.
 */
package app.playgames;

public interface ProgressListener {
    void onProgress(boolean connected, String id, long value, long timestamp);
}
