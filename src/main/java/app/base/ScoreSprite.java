/*
 * Draws two numbers on either side of a central unit image, using digit sprites, a percentage
 * scale and an alpha. setImages must be called before the first draw, because draw reads both the
 * unit sprite and digitImages[0].
 */
package app.base;

import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.Widget;

public class ScoreSprite extends Widget {

    private int tickStart;
    private int tickEnd;
    private Sprite[] digitImages;
    private Sprite unitImage;
    private int scalePercent;
    private int alpha;

    public ScoreSprite(int x, int y, int w, int h) {
        super(x, y, w, h);
        scalePercent = 100;
        alpha = 255;
    }

    @Override
    public void reset() {
        digitImages = null;
        unitImage = null;
        super.reset();
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        Bounds absRect = getAbsoluteRect();
        canvas.setAlpha(alpha);

        long iTickStart = (long)tickStart;
        long iTickEnd = (long)tickEnd;

        // The unit bitmap is loaded lazily if its texture is not resident.
        if(unitImage.mainTextureId == -1)
            unitImage.loadBitmap();

        // For example, a 40 px wide unit at scale 150 draws 60 px wide.
        int unitImageWidth = (int)(unitImage.width * scalePercent/100.0f);
        int unitImageHeight = (int)(unitImage.height * scalePercent/100.0f);
        // Half the height difference between the scaled digits and the scaled unit, used to center
        // the unit vertically against the digits.
        int offsetY = ((int)digitImages[0].height * scalePercent / 100 - unitImageHeight) / 2;
        // The left number is placed at the unit's left edge minus a 3 px gap.
        int drawX = absRect.x + absRect.halfWidth - unitImageWidth / 2 - 3;
        NumberRenderer.drawNumber(canvas, iTickStart, digitImages, drawX, absRect.y + absRect.height, 10, scalePercent, 0);
        drawX = absRect.x + absRect.halfWidth;
        int drawY = absRect.y + absRect.height - offsetY;
        canvas.drawTextureSized(unitImage, drawX, drawY, unitImageWidth, unitImageHeight, 2 | 16, 0.0f, 0.0f, 9999.0f, 9999.0f);

        // The right number starts 3 px past the unit's right edge.
        drawX = absRect.x + absRect.halfWidth + unitImageWidth / 2 + 3;
        NumberRenderer.drawNumber(canvas, iTickEnd, digitImages, drawX, absRect.y + absRect.height, 6, scalePercent, 0);
        // Alpha applies to all three parts and is restored before the children draw.
        canvas.resetAlpha();

        super.draw(canvas);
    }

    public void setTicks(int iTick1, int iTick2) {
        // The arguments are stored crosswise: the second value is drawn on the left and the first
        // on the right.
        tickStart = iTick2;
        tickEnd = iTick1;
    }

    public void setImages(Sprite[] digitImages, Sprite unitImage) {
        this.digitImages = digitImages;
        this.unitImage = unitImage;
    }

    public void setScalePercent(int scale) {
        scalePercent = scale;
    }
}
