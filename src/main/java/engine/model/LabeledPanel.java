/*
 * Draws a multi-line text block clipped to its bounds, with inline glyphs from icon when one is
 * set, and scrolled by getOffset. The text size (styleC) and colour (styleB) are set only for the
 * draw, the earlier text size and clip are restored afterward, and styleA is passed as the text
 * flags.
 */
package engine.model;

import app.render.Gl2dDraw;

public class LabeledPanel extends TextWidget {
    SpriteBatch icon;

    public LabeledPanel(float x, float y, float width, float height, String text, int align, int textColor, int textSize) {
        initText(x, y, width, height, text, align, textColor, textSize);
    }

    @Override
    public void reset() {
        // The glyph batch is cleared and dropped before the base reset.
        if (this.icon != null) {
            this.icon.clear();
            this.icon = null;
        }
        super.reset();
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
        int absX = av.x;
        int absY = av.y;
        int width = av.width;
        int height = av.height;
        // Reports how far the measured text height exceeds the visible height; text 300 px tall in
        // a 200 px panel gives 100, and shorter text gives a negative value.
        setContentRatio((this.icon == null ? g2dDraw.measureHeightLimited(this.label, width, 9999999.0f, 0, 0) : g2dDraw.measureHeightGlyphs(this.label, width, 9999999.0f, 0, 0, this.icon)) - height);
        // The current clip is saved so it can be restored after drawing, which keeps the panel's
        // clip from spreading to widgets drawn later.
        float clipx = g2dDraw.clipX;
        float clipy = g2dDraw.clipY;
        float clipwidth = g2dDraw.clipW;
        float clipheight = g2dDraw.clipH;
        g2dDraw.clipViewport(absX, absY, width, height);
        g2dDraw.setTextColor(this.styleB);
        // Moving the text up by the offset and adding the offset to the height keeps the bottom
        // edge in place while scrolling.
        g2dDraw.drawTextWithGlyphs(this.label, absX, absY - ((int) getOffset()), this.styleA, width, height + ((int) getOffset()), 0, 0, this.icon);
        g2dDraw.setViewport(clipx, clipy, clipwidth, clipheight);
        g2dDraw.setTextSize(textSize);
    }
}
