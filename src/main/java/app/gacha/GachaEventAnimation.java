/*
 * Draws a looping three-frame side image for the gacha event screen. update advances the frame
 * index and draw reads it, and both are synchronized on the widget.
 */
package app.gacha;

import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

/**
 * Loops a three-frame side animation.
 */
public class GachaEventAnimation extends Widget {
    private int frameIndex;
    private int tickCount = 0;
    private int frameInterval;

    public GachaEventAnimation(int x, int y, int width, int height, int frameInterval) {
        super(x, y, width, height);
        this.frameInterval = frameInterval;
    }

    @Override
    public synchronized int update() {
        // The post-increment compares the old count, so with frameInterval 2 the frame changes on
        // every third update, after which the count restarts at 0.
        if (this.tickCount++ == this.frameInterval) {
            this.frameIndex++;
            if (this.frameIndex >= 3) {
                this.frameIndex = 0;
            }
            this.tickCount = 0;
        }
        return super.update();
    }

    /**
     * Draws the current frame offset from the widget's position.
     */
    @Override
    public synchronized void draw(Gl2dDraw gl) {
        Bounds bounds = getAbsoluteRect();
        // The frame is drawn 851 right and 159 below the widget's corner at a fixed 268 by 436
        // size, whatever the widget's own size.
        gl.drawTextureSized(GlobalImageMenu.gachaEventSide[this.frameIndex], bounds.x + 851, bounds.y + 159, 268.0f, 436.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        super.draw(gl);
    }
}
