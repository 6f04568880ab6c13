/*
 * Callback a popup panel calls, passing itself, when its subtree reports it has finished.
 */
package app.game.ui;

public interface FinishListener {
    void onFinished(PopupPanel dw1);
}
