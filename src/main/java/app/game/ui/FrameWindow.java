/*
 * Draws a resizable window frame from six entries of the shared GlobalImageMenu.baseWindow table
 * (indices 11 to 16), sizing the stretchable pieces to the widget's absolute bounds. An optional
 * DrawState given through setFrame wraps the drawing: its draw runs before the pieces and its
 * applyTo runs after them. reset drops that state before the base reset. Pieces whose texture is
 * not loaded yet are loaded on every draw pass, before any width or height is read from them.
 */
package app.game.ui;

import app.base.DrawState;
import app.base.TweenWidget;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import engine.model.Bounds;

public class FrameWindow
extends TweenWidget {
    /**
     * Optional draw state that brackets the frame drawing; when null the pieces are drawn on their
     * own.
     */
    private DrawState frame;

    public FrameWindow(int n2, int n3, int n4, int n5) {
        super.setBounds(n2, n3, n4, n5);
    }

    @Override
    public void reset() {
        // The frame state is only released here, not reset, so whoever passed it in keeps it.
        if (this.frame != null) {
            this.frame = null;
        }
        super.reset();
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw gl2dDraw) {
        if (this.frame != null) {
            this.frame.draw(gl2dDraw);
        }
        Bounds bounds = this.getAbsoluteRect();
        // A mainTextureId of -1 marks a bitmap that is not loaded; the calls below read width and
        // height from these entries, so they must be loaded first.
        for (int i2 = 11; i2 <= 16; ++i2) {
            if (GlobalImageMenu.baseWindow[i2].mainTextureId != -1) continue;
            GlobalImageMenu.baseWindow[i2].loadBitmap();
        }
        // frame pieces: left side, bottom-left corner, right side, bottom-right corner, bottom edge, center
        gl2dDraw.drawTextureSized(GlobalImageMenu.baseWindow[11], bounds.x, bounds.y, GlobalImageMenu.baseWindow[12].width, bounds.height - GlobalImageMenu.baseWindow[12].height - 1.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        // The corner sits one pixel above the bottom of the bounds, exactly where the left side
        // ends; with height 300 and a 40-pixel corner, the side is 259 tall and the corner starts
        // at y + 259.
        gl2dDraw.drawTexture(GlobalImageMenu.baseWindow[12], bounds.x, bounds.y + bounds.height - GlobalImageMenu.baseWindow[12].height - 1.0f, 0);
        gl2dDraw.drawTextureSized(GlobalImageMenu.baseWindow[13], bounds.x + bounds.width - GlobalImageMenu.baseWindow[13].width, bounds.y, GlobalImageMenu.baseWindow[14].width, bounds.height - GlobalImageMenu.baseWindow[14].height - 1.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        gl2dDraw.drawTexture(GlobalImageMenu.baseWindow[14], bounds.x + bounds.width - GlobalImageMenu.baseWindow[14].width, bounds.y + bounds.height - GlobalImageMenu.baseWindow[14].height - 1.0f, 0);
        // The bottom edge fills the gap between the two bottom corners: its width is the bounds
        // width minus the widths of pieces 12 and 14.
        gl2dDraw.drawTextureSized(GlobalImageMenu.baseWindow[15], bounds.x + GlobalImageMenu.baseWindow[12].width, bounds.y + bounds.height - GlobalImageMenu.baseWindow[15].height - 1.0f, bounds.width - GlobalImageMenu.baseWindow[12].width - GlobalImageMenu.baseWindow[14].width, GlobalImageMenu.baseWindow[15].height, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        // The center runs between the left and right sides (widths of pieces 11 and 13) and stops
        // above the bottom edge.
        gl2dDraw.drawTextureSized(GlobalImageMenu.baseWindow[16], bounds.x + GlobalImageMenu.baseWindow[11].width, bounds.y, bounds.width - GlobalImageMenu.baseWindow[11].width - GlobalImageMenu.baseWindow[13].width, bounds.height - GlobalImageMenu.baseWindow[15].height - 1.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);
        // Closes the bracket opened by draw at the top, after all six pieces are drawn.
        if (this.frame != null) {
            this.frame.applyTo(gl2dDraw);
        }
        super.applyPreDraw(gl2dDraw);
    }

    public void setFrame(DrawState drawState) {
        this.frame = drawState;
    }
}
