/*
 * Plays an eight-frame intro animation once, then loops a second eight-frame set, drawn at a fixed
 * offset from the widget. update advances the frame every interval plus one calls and moves from
 * phase 1 to phase 2 when the intro wraps. draw picks the texture set according to the phase.
 */
package app.gacha;

import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

public class GachaEventMain extends Widget {
    private int frameIndex;
    private final String tag = "GachaEventMain";
    private final int width = 385;
    private final int height = 415;
    private final int kindA = 1;
    private final int kindB = 2;
    private int phase;
    private int counter;
    private int interval;

    public GachaEventMain(int x, int y, int w, int h, int lifetime) {
        setBounds(x, y, w, h);
        this.phase = 1;
        this.counter = 0;
        this.interval = lifetime;
    }

    @Override
    public synchronized int update() {
        // The counter is compared before it is incremented, so with an interval of 0 the frame
        // advances on every update.
        if (this.counter++ == this.interval) {
            if (this.phase == 1) {
                this.frameIndex++;
                // After intro frame 7 the index returns to 0 and phase 2 starts, so the loop set
                // begins at its first frame.
                if (this.frameIndex >= 8) {
                    this.frameIndex = 0;
                    this.phase = 2;
                }
            } else {
                this.frameIndex++;
                if (this.frameIndex >= 8) {
                    this.frameIndex = 0;
                }
            }
            this.counter = 0;
        }
        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        Bounds r = getAbsoluteRect();
        if (this.phase == 1) {
            // Both texture sets are drawn 423 right and 85 below the widget's corner at a fixed
            // 385 by 415 size.
            gl.drawTextureSized(GlobalImageMenu.gachaEventMain[this.frameIndex], r.x + 423, r.y + 85, 385.0f, 415.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        } else {
            gl.drawTextureSized(GlobalImageMenu.gachaEventMainLoop[this.frameIndex], r.x + 423, r.y + 85, 385.0f, 415.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        }
        super.draw(gl);
    }
}
