/*
 * Callbacks from MessageScreen: one when it resets, and one before and after each draw.
 */
package game.ui;

import app.render.Gl2dDraw;

public interface MessageScreenListener {
    void onScreenClosed(MessageScreen screen);

    void onBeforeDraw(MessageScreen screen, Gl2dDraw draw);

    void onAfterDraw(MessageScreen screen, Gl2dDraw draw);
}
