/*
 * Callback delivering an ok flag, a task id, a timestamp and a value.
 */
package app.playgames;

public interface TimedListener {
    void onTimed(boolean ok, String taskId, long timestamp, long value);
}
