/*
 * Single no-argument callback that AttendanceWindow calls after a successful event 1031.
 */
package app.game.ui;

public interface ResultListener {
    void onResult();
}
