/*
 * Draws glowing 18x4 dashes in color 7895160, 25 pixels apart and inset 20 from both ends; for a
 * width of 100 they start at x + 20, + 45 and + 70, and the base widget draws afterwards.
 */
package app.game.ui;

import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

class StripedBackground
extends Widget {
    public StripedBackground(int n2, int n3, int n4, int n5) {
        super.setBounds(n2, n3, n4, n5);
    }

    @Override
    public synchronized void draw(Gl2dDraw gl2dDraw) {
        Bounds bounds = this.getAbsoluteRect();
        gl2dDraw.setTextColor(7895160);
        // dashed line along the top edge
        for (int i2 = bounds.x + 20; i2 < bounds.x + bounds.width - 20; i2 += 25) {
            gl2dDraw.fillRectGlow(i2, bounds.y, 18.0f, 4.0f);
        }
        super.draw(gl2dDraw);
    }
}
