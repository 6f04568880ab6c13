/*
 * Receives a popup's boolean result; LevelDialog only ever reports true.
 */
package app.game.ui;

public interface ResultListener2 {
    void onResult2(PopupPanel source, boolean result);
}
