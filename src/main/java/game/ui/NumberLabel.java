/*
 * Sprite that shows a stored integer: each draw places interface image 44 at 50 px right of its
 * absolute left edge and the number 15 px after that, both at its top edge, while its 1 x 1 bounds
 * are never used for size.
 */
package game.ui;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;

public class NumberLabel extends AnimatedSprite {
    private int value;

    public NumberLabel(int tag, float x, float y, int value) {
        super(x, y, 1.0f, 1.0f);
        this.setTag(tag);
        this.setDepth2(-10.0f);
        this.value = value;
    }

    @Override
    public void applyPreDraw(Gl2dDraw gl) {
        Rect2 r = this.getAbsoluteBounds();
        gl.drawTexture(ImageCache.interfaceImages[44], r.left + 50.0f, r.top, 40);
        gl.drawNumberDefault(this.value, ImageCache.numberImages[3], r.left + 50.0f + 15.0f, r.top, 36, 100);
    }

    public void setValue(int value) {
        this.value = value;
    }
}
