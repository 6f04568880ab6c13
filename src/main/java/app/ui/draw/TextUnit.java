/*
 * Draws a string with a color, size, optional font and optional glyph style, bracketed by optional
 * DrawState hooks. A unit built without width and height keeps zero bounds until its first draw,
 * which measures the text and shifts the position by the align bits. setText restores the stored
 * bounds, so such a unit is measured again after each text change. Fixed-size units draw into
 * their given rectangle without measuring.
 */
package app.ui.draw;

import android.graphics.Typeface;

import app.base.DrawState;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.SpriteBatch;

/**
 * Text widget. Without a size it is measured on draw and placed by its alignment flags.
 */
public class TextUnit extends BaseUnit {
    private String text;
    private int align;
    private int textColor;
    private int textSize;
    /**
     * Last measured position and size, written only by the auto-size path in applyPreDraw.
     */
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    /**
     * Bounds given to init and restored by setText; zero width and height mark an auto-sized unit.
     */
    private int boundsX;
    private int boundsY;
    private int boundsW;
    private int boundsH;
    private DrawState drawState;
    /**
     * Glyph style passed to drawTextWithGlyphs; it is null when built through the two shorter
     * constructors.
     */
    private SpriteBatch textStyle;
    /** Optional font applied before drawing; null keeps the current one. */
    private Typeface typeface;

    public TextUnit(String text, int x, int y, int align, int textColor, int textSize) {
        // Zero size makes the first draw measure the text.
        super.setBounds(x, y, 0.0f, 0.0f);
        init(text, x, y, 0, 0, align, textColor, textSize, null);
    }

    @Override
    public void reset() {
        if (this.text != null) {
            this.text = null;
        }
        this.drawState = null;
        this.typeface = null;
        super.reset();
    }

    public void setText(String text) {
        if (this.text != null) {
            this.text = null;
        }
        // text must be non-null, since new String(null) throws NullPointerException.
        this.text = new String(text);
        // Restoring the init bounds makes an auto-sized unit measure again on its next draw; for
        // example, x 100 that was shifted to 80 by centering returns to 100 with width 0.
        super.setBounds(boundsX, boundsY, boundsW, boundsH);
    }

    public void init(String text, int boundsX, int boundsY, int boundsW, int boundsH,
                     int align, int textColor, int textSize, SpriteBatch textStyle) {
        this.text = new String(text);
        this.boundsX = boundsX;
        this.boundsY = boundsY;
        this.boundsW = boundsW;
        this.boundsH = boundsH;
        // Measurements start at zero and are filled only by an auto-size draw.
        this.textX = 0;
        this.textY = 0;
        this.textWidth = 0;
        this.textHeight = 0;
        this.align = align;
        this.textColor = textColor;
        this.textSize = textSize;
        this.textStyle = textStyle;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw g) {
        if (this.text != null) {
            Bounds rc = getAbsoluteRect();
            // Zero size means not yet measured; once a measurement gives a non-zero size, later
            // draws skip this block until setText.
            if (rc.width == 0 && rc.height == 0) {
                // The size is set first so the measurement matches the drawn text.
                g.setTextSize(textSize);
                // The position comes from the local bounds, not the absolute rect.
                this.textX = (int) getBounds().left;
                this.textY = (int) getBounds().top;
                this.textWidth = g.measureMaxWidth(this.text, 99999f, 99999f);
                // Height is measured at the width just found.
                this.textHeight = g.measureHeight(this.text, this.textWidth, 99999f);
                // The bits shift the anchor: 0x10 subtracts half the width, 32 half the height, 8
                // the full width and 2 the full height; for example, x 100, width 40 and align
                // 0x10 give 80, while 0x10 together with 8 gives 40.
                if ((align & 0x10) == 0x10) {
                    this.textX -= this.textWidth / 2;
                }
                if ((align & 32) == 32) {
                    this.textY -= this.textHeight / 2;
                }
                if ((align & 8) == 8) {
                    this.textX -= this.textWidth;
                }
                if ((align & 2) == 2) {
                    this.textY -= this.textHeight;
                }
                super.setBounds(textX, textY, textWidth, textHeight);
            }
            DrawState pt = this.drawState;
            if (pt != null) {
                pt.draw(g);
            }
            // Read again because the auto-size step may have just changed the bounds.
            Bounds rc2 = getAbsoluteRect();
            Typeface tf = this.typeface;
            if (tf != null) {
                g.setTypeface(tf);
            }
            g.setTextColor(textColor);
            g.setTextSize(textSize);
            // The align bits go to the renderer as well as the absolute rectangle.
            g.drawTextWithGlyphs(this.text, rc2.left, rc2.top, align, rc2.width, rc2.height, 0, 0, this.textStyle);
            DrawState post = this.drawState;
            if (post != null) {
                post.applyTo(g);
            }
        }
        // The base pre-draw runs even when text is null.
        super.applyPreDraw(g);
    }

    public TextUnit(String text, int x, int y, int width, int height, int align, int textColor, int textSize) {
        super.setBounds(x, y, width, height);
        init(text, x, y, width, height, align, textColor, textSize, null);
    }

    public TextUnit(String text, int x, int y, int width, int height, int align, int textColor, int textSize,
                    SpriteBatch textStyle) {
        super.setBounds(x, y, width, height);
        init(text, x, y, width, height, align, textColor, textSize, textStyle);
    }

    public void setListener(DrawState listener) {
        this.drawState = listener;
    }
}
