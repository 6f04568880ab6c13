/*
 * Draws total icons in a row centred on the panel's left edge, 56 pixels apart. The first filled
 * icons use one image at alpha 150, and the rest use another at full alpha. Both counts start at
 * 0, so nothing is drawn until setTotal is called.
 */
package game.ui;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;

/*
 * Panel drawing a centered row of icons, the first ones marked as filled
 */
public class LivesPanel extends AnimatedSprite {

    private int filled;
    private int total;

    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        Rect2 bounds = this.getAbsoluteBounds();
        // Centres the row. For example, total 3 puts the first icon 56 pixels left of bounds.left
        // and the last 56 pixels right of it.
        float iconX = bounds.left - ((this.total - 1) * 56 / 2);
        float iconY = bounds.top;
        int index = 0;
        while (index < this.total) {
            if (index < this.filled) {
                draw.setAlpha(150);
                draw.drawTexture(ImageCache.interfaceImages[46], iconX + (index * 56), iconY, 48);
            } else {
                draw.resetAlpha();
                draw.drawTexture(ImageCache.interfaceImages[45], iconX + (index * 56), iconY, 48);
            }
            index++;
        }
        draw.resetAlpha();
    }

    public void setFilled(int value) {
        this.filled = value;
    }

    public void setTotal(int value) {
        this.total = value;
    }
}
