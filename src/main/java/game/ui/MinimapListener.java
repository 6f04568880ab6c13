/*
 * Callbacks from MinimapPanel around each draw and when its sprite arrives.
 */
package game.ui;

import app.render.Gl2dDraw;

public interface MinimapListener {
    void onBeforeDraw(MinimapPanel minimap, Gl2dDraw draw);

    void onAfterDraw(MinimapPanel minimap, Gl2dDraw draw);

    void onLayoutChanged(MinimapPanel minimap);
}
