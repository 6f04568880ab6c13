/*
 * Plays an eight-frame texture loop. update moves to the next frame once per frameDelay + 1 calls
 * and wraps back to frame 0 after frame 7. draw paints the current frame at a fixed offset from
 * the widget's absolute position.
 */
package app.gacha;

import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

public class GachaEffectBottom extends Widget {
    private final String effectTag;
    private final int frameWidth;
    private final int frameHeight;
    private int frameIndex;
    private int frameTick;  // Elapsed frame tick
    private int frameDelay; // Frame delay

    public GachaEffectBottom(int iX, int iY, int iWidth, int iHeight, int iDelay) {
        effectTag = "GachaEffectBottom";
        frameWidth = 720;
        frameHeight = 629;
        setBounds(iX, iY, iWidth, iHeight);
        frameIndex = 0;
        frameTick = 0;
        // iDelay is how many extra updates each frame is held; GachaEvent passes 4.
        frameDelay = iDelay;
    }

    @Override
    public synchronized int update() {
        // The post-increment compares the old tick value, so with a delay of 4 the frame changes
        // on every fifth update, not every fourth.
        if (frameTick++ == frameDelay) {
            if (++frameIndex >= 8) {
                frameIndex = 0;
            }
            frameTick = 0;
        }
        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw g2d) {
        Bounds absRect = getAbsoluteRect();
        // Frame index 0 to 7 selects the texture, drawn 253 px right of and 97 px below the
        // widget's top-left corner.
        g2d.drawTextureSized(GlobalImageMenu.gachaEventDown[frameIndex], absRect.x + 253,
                absRect.y + 97, 720.0f, 629.0f, 0, 0.0f, 0.0f,
                9999.0f, 9999.0f);
        super.draw(g2d);
    }
}
