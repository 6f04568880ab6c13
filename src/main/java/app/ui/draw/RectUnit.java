/*
 * Draws a rectangle over its absolute rect, filled or outlined, in one color and alpha, then
 * resets the alpha so later draws are not affected.
 */
package app.ui.draw;

import app.render.Gl2dDraw;
import engine.model.Bounds;

/**
 * Draws a colored rectangle, filled (fillMode 1) or as a border.
 */
public class RectUnit extends BaseUnit {
    private int fillMode;
    private int color;
    private int alpha;

    public RectUnit(int x, int y, int width, int height, int color, int alpha, int fillMode) {
        super.setBounds(x, y, width, height);
        this.fillMode = fillMode;
        this.color = color;
        this.alpha = alpha;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw g) {
        Bounds rc = getAbsoluteRect();
        // The color is set through setTextColor before either shape is drawn.
        g.setTextColor(this.color);
        g.setAlpha(this.alpha);
        if (fillMode == 1) {
            g.fillRectGlow(rc.left, rc.top, rc.width, rc.height);
        } else {
            g.drawBorder(rc.left, rc.top, rc.width, rc.height);
        }
        g.resetAlpha();
        super.applyPreDraw(g);
    }

    @Override
    public void setAlpha(int alpha) {
        // Takes effect on the next applyPreDraw.
        this.alpha = alpha;
    }
}
