/*
 * Callback that TimerWidget calls at most once, when its deadline passes.
 */
package engine.model;

public interface TimerListener {
    void onTimeout(TimerWidget timerWidget, int timerId);
}
