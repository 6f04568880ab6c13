/*
 * Panel background that fills its area with tiles of one texture, draws a translucent 3-px
 * coloured frame and then its children. An optional DrawState wraps the whole drawing: draw is
 * called before it, and applyTo after the frame but before the children. The same DrawState's
 * frame id also chooses the frame colour. Touches that no child takes are consumed inside the
 * panel unless it is locked.
 */
package app.game.ui;

import app.base.DrawState;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.page.ColorMap;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.TouchEvent;

public class ListPanel extends TweenWidget {
    private DrawState listener11;
    private int cellWidth;
    private int cellHeight;
    private boolean locked;

    /**
     * The tile texture is loaded on first use, marked by texture id -1. The tile size is read from
     * it once here.
     */
    public ListPanel(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (GlobalImageMenu.baseWindow[9].mainTextureId == -1) {
            GlobalImageMenu.baseWindow[9].loadBitmap();
        }
        this.cellWidth = (int) GlobalImageMenu.baseWindow[9].width;
        this.cellHeight = (int) GlobalImageMenu.baseWindow[9].height;
        this.locked = false;
    }

    @Override
    public void reset() {
        this.listener11 = null;
        super.reset();
    }

    /**
     * Children get the event first. An unclaimed touch inside the bounds returns 0 so it does not
     * fall through, and one outside returns -1.
     */
    @Override
    public int dispatchEvent(TouchEvent e) {
        int dispatchEvent = super.dispatchEvent(e);
        if (dispatchEvent != -1) {
            return dispatchEvent;
        }
        if (!containsPoint(e) || isLocked()) {
            return -1;
        }
        return 0;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw d) {
        DrawState drawState = this.listener11;
        if (drawState != null) {
            drawState.draw(d);
        }
        Bounds bounds = getAbsoluteRect();
        // Tile the background texture, cropping the last column and row to the panel
        for (int x = 0; x < bounds.width; x += this.cellWidth) {
            for (int y = 0; y < bounds.height; y += this.cellHeight) {
                int tileWidth = this.cellWidth;
                // The last column and row are cropped to the panel. For example, width 500 and
                // tile 128 give x = 0, 128, 256 and 384; at 384, 384 > 372, so that tile is 116
                // wide.
                if (x > bounds.width - tileWidth) {
                    tileWidth = bounds.width - x;
                }
                int tileHeight = this.cellHeight;
                if (y > bounds.height - tileHeight) {
                    tileHeight = bounds.height - y;
                }
                d.drawTextureSized(GlobalImageMenu.baseWindow[9], bounds.left + x, bounds.top + y, tileWidth, tileHeight, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
            }
        }
        // The frame is four 3-px strips at alpha 100: top, left, bottom and right. The side strips
        // start 3 px down and are height-7 long, so they fit between the top and bottom strips.
        d.setAlpha(100);
        int defaultColor = ColorMap.defaultColor();
        DrawState drawState2 = this.listener11;
        // Without a DrawState the frame uses the default colour map entry.
        d.setTextColor(drawState2 != null ? ColorMap.colorOf(drawState2.getFrameId()) : defaultColor);
        d.fillRectGlow(bounds.left, bounds.top, bounds.width, 3.0f);
        d.fillRectGlow(bounds.left, bounds.top + 3, 3.0f, (bounds.height - 6) - 1);
        d.fillRectGlow(bounds.left, ((bounds.top + bounds.height) - 3) - 1, bounds.width, 3.0f);
        d.fillRectGlow((bounds.left + bounds.width) - 3, bounds.top + 3, 3.0f, (bounds.height - 6) - 1);
        d.resetAlpha();
        DrawState drawState3 = this.listener11;
        if (drawState3 != null) {
            drawState3.applyTo(d);
        }
        super.applyPreDraw(d);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setListener(DrawState drawState) {
        this.listener11 = drawState;
    }
}
