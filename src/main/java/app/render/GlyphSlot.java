/*
 * Holds one glyph's name, sprite texture, width, height, style and typeface, and frees the texture
 * on release.
 */
package app.render;

import android.graphics.Typeface;

public class GlyphSlot {
    public String name;
    public Sprite texture;
    public int width;
    public int height;
    public int style;
    public Typeface typeface;

    public GlyphSlot(String name, Sprite texture, int width, int height,
                     int style, Typeface typeface) {
        this.name = name;
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.style = style;
        this.typeface = typeface;
    }

    /**
     * Disposes the texture once and nulls it, so a second call only clears the name again; width,
     * height, style and typeface are kept.
     */
    public void release() {
        this.name = null;
        if (this.texture != null) {
            this.texture.dispose();
            this.texture = null;
        }
    }
}
