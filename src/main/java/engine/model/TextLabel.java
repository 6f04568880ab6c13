/*
 * Draws one text string at an anchor point inside its bounds, chosen by alignment bits in styleA,
 * with colour styleB and size styleC. It restores the earlier text size on both the normal path
 * and the early return for null bounds, and it passes styleA on to the renderer as the text flags.
 */
package engine.model;

import app.render.Gl2dDraw;

public class TextLabel extends TextWidget {
    public TextLabel(float x, float y, float width, float height, String text, int align, int textColor, int textSize) {
        initText(x, y, width, height, text, align, textColor, textSize);
    }

    @Override
    public void applyPreDraw(Gl2dDraw g2dDraw) {
        if (!isVisibleInTree()) {
            return;
        }
        super.applyPreDraw(g2dDraw);
        int textSize = g2dDraw.getTextSize();
        g2dDraw.setTextSize(this.styleC);
        Bounds av = getAbsoluteRect();
        if (av == null) {
            g2dDraw.setTextSize(textSize);
            return;
        }
        int absX = av.x;
        int absY = av.y;
        // alignment flags shift the anchor point inside the bounds
        if ((this.styleA & 16) == 16) {
            // Example: bounds (10, 20, 100, 40) with styleA 18 (bits 16 and 2) give the anchor
            // (60, 60).
            absX += av.width / 2;
        }
        if ((this.styleA & 8) == 8) {
            absX += av.width;
        }
        if ((this.styleA & 32) == 32) {
            absY += av.height / 2;
        }
        if ((this.styleA & 2) == 2) {
            absY += av.height;
        }
        g2dDraw.setTextColor(this.styleB);
        g2dDraw.drawTextCached(this.label, absX, absY, this.styleA);
        g2dDraw.setTextSize(textSize);
    }
}
