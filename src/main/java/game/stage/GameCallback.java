/*
 * Receives stage input (tap, drag, hold, release), lifecycle changes, stats events, value requests
 * and tagged messages.
 */
package game.stage;

import game.stats.StageStats;

public interface GameCallback {
    void onRelease(int eventType, int x, int y);
    void onDrag(int eventType, int x, int y);
    void onValue(int index, int count, OnToggleListener listener);
    void onTap(int x, int y);
    void onStart();
    void onStop();
    void onEvent(StageStats event);
    void onHold(int eventType, int x, int y);
    void onMessage(String tag, long id);
    void onPause2();
    void onResume2();
}
