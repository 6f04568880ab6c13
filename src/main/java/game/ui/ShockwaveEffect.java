/*
 * Draws a marker whose arm images spread out around the bounds' left/top point by a shake amount,
 * in one of several layouts chosen by effectType. addShake raises the shake up to 40, and each
 * update shrinks it, faster for type 5, so the arms snap out and then drift back. startEffect
 * switches the layout and zeroes the shake; the tint is multiplied for the draw and restored
 * afterwards.
 */
package game.ui;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;

/** 照準マーカー */
public class ShockwaveEffect extends AnimatedSprite {
    /**
     * Extra arm offset in px, added to each layout's base distance; addShake caps it at 40 and
     * update clamps it at 0.
     */
    private float shake;
    /**
     * Rotation applied only to image 10 in layout 5; it is set through setRotation.
     */
    private float rotation3;
    private int effectType;

    public ShockwaveEffect(int t, float x, float y) {
        super(x, y, 1.0F, 1.0F);
        setTag(t);
        // Type 1 matches no case, so a new marker draws the default layout.
        this.effectType = 1;
    }

    public void addShake(float paramFloat) {
        this.shake += paramFloat;
        // The shake accumulates and then is capped: 35 plus 10 becomes 40.
        if (this.shake > 40.0F) this.shake = 40.0F;
    }

    public void startEffect(int efid) {
        this.effectType = efid;
        setShake(0.0F);
    }

    @Override
    public int update() {
        // The viewport and clip rectangle are refitted from GameStage.playerStats on each update,
        // before the shake decays.
        GameStage.fitViewport(GameStage.playerStats, false);
        setClipRect(GameStage.playerStats.left, GameStage.playerStats.top, GameStage.playerStats.width, GameStage.playerStats.height);
        if (this.shake > 0.0F) {
            // Subtracting 0.5 makes shake reach zero in a finite number of steps instead of
            // shrinking forever: one step from 40 gives 37.5, or 27.5 for type 5.
            if (this.effectType != 5) this.shake = (this.shake * 0.95F - 0.5F); // 衝撃
            else this.shake = (this.shake * 0.7F - 0.5F); // 重衝撃
            if (this.shake < 0.0F) this.shake = 0.0F;
        }
        return super.update();
    }

    @Override
    public void applyPreDraw(Gl2dDraw paramGl2dDraw) {
        Rect2 localRect2 = getBounds();
        int i = paramGl2dDraw.getTintColor();
        paramGl2dDraw.multiplyColorInt(16711680);
        switch (this.effectType) {
            case 2:
            case 6:
            case 8:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
                // Centre image 1 plus four image-2 arms placed 20 + shake px above, right, below
                // and left, rotated 0, 90, 180 and 270 degrees.
                paramGl2dDraw.drawTexture(ImageCache.aimImages[1], localRect2.left, localRect2.top, 48);
                float f1 = 20.0F + this.shake;
                paramGl2dDraw.drawTexture(ImageCache.aimImages[2], localRect2.left, localRect2.top - f1, 48);
                paramGl2dDraw.setRotationZ(90.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[2], localRect2.left + f1, localRect2.top, 48);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[2], localRect2.left, localRect2.top + f1, 48);
                paramGl2dDraw.setRotationZ(270.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[2], localRect2.left - f1, localRect2.top, 48);
                paramGl2dDraw.resetRotationZ();
                break;
            case 3:
            case 7:
            case 12:
            case 17:
            case 20:
                // Same scheme with image 3 in the centre and image-4 arms on the four diagonals; a
                // shake of 10 puts them 30 px out on each axis.
                paramGl2dDraw.drawTexture(ImageCache.aimImages[3], localRect2.left, localRect2.top, 48);
                float f2 = 20.0F + this.shake;
                paramGl2dDraw.drawTexture(ImageCache.aimImages[4], localRect2.left - f2, localRect2.top - f2, 48);
                paramGl2dDraw.setRotationZ(90.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[4], localRect2.left + f2, localRect2.top - f2, 48);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[4], localRect2.left + f2, localRect2.top + f2, 48);
                paramGl2dDraw.setRotationZ(270.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[4], localRect2.left - f2, localRect2.top + f2, 48);
                paramGl2dDraw.resetRotationZ();
                break;
            case 4:
                paramGl2dDraw.drawTexture(ImageCache.aimImages[5], localRect2.left, localRect2.top, 48);
                float f3 = 50.0F + this.shake;
                // Two image-6 arms sit 50 + shake px to the left and right, with the right one
                // turned 180 degrees.
                paramGl2dDraw.drawTexture(ImageCache.aimImages[6], localRect2.left - f3, localRect2.top, 48);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[6], localRect2.left + f3, localRect2.top, 48);
                paramGl2dDraw.resetRotationZ();

                paramGl2dDraw.setBlendMode(8);
                // The overlay alpha is shake * 10, so a shake of 0 hides it and a shake of 12
                // gives 120.
                paramGl2dDraw.setAlpha((int) (this.shake * 10.0F));
                paramGl2dDraw.drawTexture(ImageCache.aimImages[7], localRect2.left, localRect2.top, 48);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[8], localRect2.left - f3, localRect2.top, 48);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[8], localRect2.left + f3, localRect2.top, 48);
                paramGl2dDraw.resetRotationZ();
                paramGl2dDraw.resetAlpha();
                paramGl2dDraw.resetBlendMode();
                break;
            case 5:
                // 重衝撃
                ImageCache.aimImages[9].loadBitmap();
                float f7 = ImageCache.aimImages[9].width;
                float f8 = ImageCache.aimImages[9].height;
                // Size shrinks linearly with shake: a 64 px image draws at 64 px at shake 0, 32 px
                // at shake 20 and 0 px at shake 40.
                paramGl2dDraw.drawTextureSized(ImageCache.aimImages[9], localRect2.left, localRect2.top - 1.0F, f7 - this.shake * f7 / 40.0F, f8 - this.shake * f8 / 40.0F, 17, 0.0F, 0.0F, 100000000.0F, 100000000.0F);
                paramGl2dDraw.setRotationZ(this.rotation3);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[10], localRect2.left, localRect2.top, 48);
                paramGl2dDraw.resetRotationZ();
                // The corner arms sit 40 + shake px out on both axes.
                float fLongest = 40.0F + this.shake;
                paramGl2dDraw.drawTexture(ImageCache.aimImages[11], localRect2.left - fLongest, localRect2.top - fLongest, 48);
                paramGl2dDraw.setRotationZ(90.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[11], localRect2.left + fLongest, localRect2.top - fLongest, 48);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[11], localRect2.left + fLongest, localRect2.top + fLongest, 48);
                paramGl2dDraw.setRotationZ(270.0F);
                paramGl2dDraw.drawTexture(ImageCache.aimImages[11], localRect2.left - fLongest, localRect2.top + fLongest, 48);
                paramGl2dDraw.resetRotationZ();
                break;
            default:
                float f4 = 20.0F + this.shake;
                // The default layout draws four image-0 arms scaled by 1.4 at 20 + shake px, and
                // the first arm is unrotated.
                paramGl2dDraw.drawTextureScaled(ImageCache.aimImages[0], localRect2.left, localRect2.top - f4, 48, 1.4F);
                paramGl2dDraw.setRotationZ(90.0F);
                paramGl2dDraw.drawTextureScaled(ImageCache.aimImages[0], localRect2.left + f4, localRect2.top, 48, 1.4F);
                paramGl2dDraw.setRotationZ(180.0F);
                paramGl2dDraw.drawTextureScaled(ImageCache.aimImages[0], localRect2.left, localRect2.top + f4, 48, 1.4F);
                paramGl2dDraw.setRotationZ(270.0F);
                paramGl2dDraw.drawTextureScaled(ImageCache.aimImages[0], localRect2.left - f4, localRect2.top, 48, 1.4F);
                paramGl2dDraw.resetRotationZ();
        }
        // Puts back the tint that was read before multiplyColorInt.
        paramGl2dDraw.setTintColorValue(i);
    }

    public void setRotation(float paramFloat) {
        this.rotation3 = paramFloat;
    }

    /**
     * Sets shake directly, without the 40 cap that addShake applies.
     */
    public void setShake(float paramFloat) {
        this.shake = paramFloat;
    }
}
