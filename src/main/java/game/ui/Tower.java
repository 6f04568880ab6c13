/*
 * Draws a touchable icon whose tag chooses its background, its foreground and how it animates, and
 * forwards touches inside its bounds to a TowerListener. onStatusChanged starts a tag-dependent
 * animation: for tag 5, a progress timer that update advances through elapsed; for tag 6, a spin
 * that update eases back to zero. The state field adds a number in the bottom-right corner and
 * dims the icon when it is 0, while -1 shows no number.
 */
package game.ui;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import engine.model.TouchEvent;
import game.stage.GameStage;

/** タッチ可能なタワーアイコン */
public class Tower extends AnimatedSprite {
    /**
     * Frames since the last tag-5 restart; update increments it for every tag.
     */
    private int elapsed;
    private int duration;
    private float spin;
    private TowerListener listener;
    /**
     * -1 means no number overlay; 0 also lowers the alpha to 128.
     */
    private int state;

    public Tower(int t, float x, float y, float w, float h, TowerListener li) {
        // x and y give the centre: a 100 by 60 tower at (200, 150) gets bounds starting at (150,
        // 120).
        super(x - w / 2, y - h / 2, w, h);
        setTag(t);
        this.listener = li;
        this.state = -1;
        setDepth2(-10.0F);
    }

    /**
     * Only tags 5 and 6 react; any other tag leaves the fields unchanged.
     */
    public void onStatusChanged(int duration) {
        int t = getTag();
        switch (t) {
            case 5:
                this.elapsed = 0;
                this.duration = duration;
                break;
            case 6:
                this.spin = (-360.0F); // 回転動畫
        }
    }

    @Override
    public int update() {
        GameStage.initWithSize(GameStage.playerStats);
        setClipRect(GameStage.playerStats.left, GameStage.playerStats.top, GameStage.playerStats.width, GameStage.playerStats.height);
        if (this.spin != 0.0F) {
            // Keeps two thirds of the spin, then moves it 0.5 toward zero and clamps it at zero:
            // -360 becomes -240, then -239.5.
            this.spin -= this.spin / 3.0F;
            if (this.spin < 0.0F) {
                this.spin += 0.5F;
                if (this.spin > 0.0F) this.spin = 0.0F;
            } else if ((this.spin > 0.0F) && ((this.spin -= 0.5F) < 0.0F)) this.spin = 0.0F;
        }
        this.elapsed += 1;
        return super.update();
    }

    @Override
    public int dispatchEvent(TouchEvent paramTouchEvent) {
        switch (paramTouchEvent.action) {
            case 0:
            case 2:
                // Actions 0 and 2 inside the bounds go to the listener and return 0 without
                // reaching super; outside the bounds they fall through to the default branch.
                if (containsPoint(paramTouchEvent)) {
                    if (this.listener != null) this.listener.onTowerTouched(this, paramTouchEvent.action);
                    return 0;
                }
            default:
                return super.dispatchEvent(paramTouchEvent);
        }
    }

    @Override
    public void applyPreDraw(Gl2dDraw paramGl2dDraw) {
        Rect2 localRect2 = getBounds();
        int i = getTag();
        Sprite localSprite1 = null;
        boolean flag = true;
        // Tags 5 and 6 use background image 5, tag 29 uses none, and tags 7, 8 and all others use
        // image 6.
        switch (i) {
            case 5:
                localSprite1 = ImageCache.interfaceImages[5];
                break;
            case 6:
                localSprite1 = ImageCache.interfaceImages[5];
                break;
            case 7:
                localSprite1 = ImageCache.interfaceImages[6];
                break;
            case 8:
                localSprite1 = ImageCache.interfaceImages[6];
                break;
            case 29:
                break;
            default:
                localSprite1 = ImageCache.interfaceImages[6];
        }
        GameStage localGameStage = (GameStage) getParent();
        SpriteBatch localSprite2 = null;
        // State 0 dims everything drawn after this point; the alpha is reset at the end of the
        // method.
        if (this.state == 0) {
            paramGl2dDraw.setAlpha(128);
            flag = false;
        }
        // Image-6 backgrounds are not drawn as a texture; region 5 of part 6 is stretched over the
        // bounds instead.
        if (localSprite1 != ImageCache.interfaceImages[6]) paramGl2dDraw.drawTextureSized(localSprite1, localRect2.left, localRect2.top, localRect2.width, localRect2.height, 0, 0.0F, 0.0F, 100000000.0F, 100000000.0F);
        if (localGameStage != null) {
            localSprite2 = localGameStage.getPart(6);
            if (localSprite2 != null) {
                int j = paramGl2dDraw.getTintColor();
                float f = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                Rect2 localRect3 = localSprite1 == ImageCache.interfaceImages[6] ? localSprite2.getRegion(5) : null;
                if (localRect3 != null) localSprite2.drawRectColored(localRect2.left, localRect2.top, 0.0F, localRect2.width, localRect2.height, 0, localRect3.left, localRect3.top, localRect3.width, localRect3.height, 0.0F, j, f);
            }
        }
        float f = localRect2.left + localRect2.halfWidth;
        float f1 = localRect2.top + localRect2.halfHeight;
        switch (i) {
            case 5:
                // 経過時間に応じて 7〜20 番の画像を表示
                int frame = this.elapsed >= this.duration ? 20 : 12 * this.elapsed / this.duration + 7;
                paramGl2dDraw.drawTexture(ImageCache.interfaceImages[frame], f - 3.0F, f1 - 3.0F, 48);
                break;
            case 6:
                // The spin that update eases toward 0 rotates image 21 about the centre until it
                // settles upright.
                paramGl2dDraw.setRotationZ(this.spin);
                paramGl2dDraw.drawTexture(ImageCache.interfaceImages[21], f - 2.0F, f1 - 2.0F, 48);
                paramGl2dDraw.resetRotationZ();
                break;
            case 29:
                paramGl2dDraw.drawTexture(ImageCache.interfaceImages[49], f, f1, 48);
                break;
            case 7:
                if (localSprite2 != null) {
                    int j = paramGl2dDraw.getTintColor();
                    float alpha = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    Rect2 localRect4 = localSprite2.getRegion(7);
                    float f2 = localRect4.width;
                    float f3 = localRect4.height;
                    // Tags 7 and 8 draw regions 7 and 8 of part 6 at 80% size, offset 2 px less
                    // than the centre on each axis.
                    localSprite2.drawRectColored(f - 2.0F, f1 - 2.0F, 0.0F, f2 * 0.8F, f3 * 0.8F, 48, localRect4.left, localRect4.top, f2, f3, 0.0F, j, alpha);
                }
                break;
            case 8:
                if (localSprite2 != null) {
                    int j = paramGl2dDraw.getTintColor();
                    float alpha = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    Rect2 localRect5 = localSprite2.getRegion(8);
                    float f4 = localRect5.width;
                    float f5 = localRect5.height;
                    localSprite2.drawRectColored(f - 2.0F, f1 - 2.0F, 0.0F, f4 * 0.8F, f5 * 0.8F, 48, localRect5.left, localRect5.top, f4, f5, 0.0F, j, alpha);
                }
                break;
            default:
                // Unrecognised tags get a translucent glow rectangle over the whole bounds.
                paramGl2dDraw.setTextColor(0);
                paramGl2dDraw.setAlpha(160);
                paramGl2dDraw.fillRectGlow(localRect2.left, localRect2.top, localRect2.width, localRect2.height);
                paramGl2dDraw.resetAlpha();
        }
        if (this.state != -1) {
            int j = this.state;
            if ((j == 0) && (flag) && ((i == 7) || (i == 8))) {
                SpriteBatch localSpriteBatch = localGameStage.getPart(8);
                if (localSpriteBatch != null) {
                    int k = paramGl2dDraw.getTintColor();
                    float alpha = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    long l1 = 0L;
                    if (i == 7) l1 = GameStage.getHighScore();
                    else if (i == 8) l1 = GameStage.getTargetScore();
                    float f7 = (localSpriteBatch.drawNumber(l1, localRect2.left + localRect2.width - 23.0F, localRect2.top + localRect2.height - 23.0F, 0.0F, 10, 0.45F, 0.45F, k, alpha, 0, 10));
                    localSprite2 = localGameStage.getPart(6);
                    if (localSprite2 != null) {
                        Rect2 localRect7 = localSprite2.getRegion(9);
                        float f8 = localRect7.width;
                        float f9 = localRect7.height;
                        localSprite2.drawRectColored(localRect2.left + localRect2.width - 23.0F - f7, localRect2.top + localRect2.height - 23.0F, 0.0F, f8 * 0.25F, f9 * 0.25F, 10, localRect7.left, localRect7.top, f8, f9, 0.0F, k, alpha);
                    }
                }
            } else {
                // Draws the state value as digits 23 px in from the bottom-right corner at 0.73
                // scale, tinted by blending the current tint with a fixed colour.
                SpriteBatch localSpriteBatch = localGameStage.getPart(8);
                if (localSpriteBatch != null) {
                    int k = MathUtils.blendColors(paramGl2dDraw.getTintColor(), 1.0F, 8898551, 1.0F);
                    float alpha = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    localSpriteBatch.drawNumber(j, localRect2.left + localRect2.width - 23.0F, localRect2.top + localRect2.height - 23.0F, 0.0F, 10, 0.73F, 0.73F, k, alpha, 0, 10);
                }
            }
        }
        // Undoes the dimming from state 0 and any alpha left behind by the branches above.
        paramGl2dDraw.resetAlpha();
    }

    public void resetElapsed() {
        // Moves elapsed up to duration so that the next tag-5 draw shows the final frame, 20.
        this.elapsed = this.duration;
    }

    public void setState(int paramInt) {
        this.state = paramInt;
    }
}
