/*
 * Draws a fixed 100 by 100 panel with an icon chosen by kind, the value as digits, the bonus after
 * a separator when kind is 1, and a row of total slot icons where the first filled ones look
 * filled. Callers change the numbers through the setters and increment methods, and applyPreDraw
 * reads them on each draw and restores the tint it found. The clip rectangle is taken from
 * GameStage.playerStats at construction and again on every draw.
 */
package game.ui;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;

/** 数値・ボーナス・ゲージを表示するパネル */
public class InfoPanel extends AnimatedSprite {
    private final float scale;
    private int kind;

    private int value;
    private int bonus;
    private int difficulty;
    private int total;

    /**
     * Number of slots drawn as filled; a value above total simply fills every slot.
     */
    private int filled;

    public InfoPanel(int tag, int kind, int difficulty, int value, int bonus, int filled, int total, float x, float y) {
        super(x, y, 100.0F, 100.0F);
        this.scale = 0.7F;
        setTag(tag);
        setDepth2(-10.0F);
        this.kind = kind;
        this.difficulty = difficulty;
        this.value = value;
        this.bonus = bonus;
        this.filled = filled;
        this.total = total;
        GameStage.initWithSize(GameStage.playerStats);
        setClipRect(GameStage.playerStats.left, GameStage.playerStats.top, GameStage.playerStats.width, GameStage.playerStats.height);
    }

    /**
     * Draws nothing itself; the new numbers appear on the next applyPreDraw.
     */
    public void setValueAndBonus(int value, int bonus) {
        this.value = value;
        this.bonus = bonus;
    }

    /**
     * Takes the filled count first and the total second.
     */
    public void setCounts(int paramInt1, int paramInt2) {
        this.filled = paramInt1;
        this.total = paramInt2;
    }

    @Override
    public void applyPreDraw(Gl2dDraw paramGl2dDraw) {
        Rect2 localRect2 = getAbsoluteBounds();
        int i = paramGl2dDraw.getTintColor();
        // Difficulty 2 multiplies the tint channels by 2, 0.3 and 0.3 for the whole panel; the
        // tint saved in i is put back at the end.
        if (this.difficulty == 2) paramGl2dDraw.multiplyColor(2.0F, 0.3F, 0.3F);
        paramGl2dDraw.setAlpha(200);
        GameStage.initWithSize(GameStage.playerStats);
        setClipRect(GameStage.playerStats.left, GameStage.playerStats.top, GameStage.playerStats.width, GameStage.playerStats.height);
        // Kind 2 picks icon 7; every other kind, including 1, picks icon 1.
        if (this.kind == 2) paramGl2dDraw.drawTextureScaled(ImageCache.enemyHpImages[7], 30.0F + localRect2.left, 62.0F + localRect2.top, 48, 0.48999998F);
        else paramGl2dDraw.drawTextureScaled(ImageCache.enemyHpImages[1], 30.0F + localRect2.left, 62.0F + localRect2.top, 48, 0.48999998F);
        float f1 = localRect2.left + 60.0F;
        float f2 = localRect2.top + 80.5F;
        // A negative value hides the digits and the bonus; drawing them also needs a GameStage
        // parent that has part 8.
        if (this.value >= 0) {
            GameStage localGameStage = (GameStage) getParent();
            if (localGameStage != null) {
                SpriteBatch localSpriteBatch = localGameStage.getPart(8);
                if (localSpriteBatch != null) {
                    int j = MathUtils.blendColors(paramGl2dDraw.getTintColor(), 1.0F, 8898551, 1.0F);
                    float f = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    // drawNumber's return value is added to x, so it acts as the drawn width; the
                    // 5 px gap and the separator width then place the bonus after the digits.
                    f1 += localSpriteBatch.drawNumber(this.value, f1, f2, 0.0F, 36, 0.511F, 0.511F, j, f, 0, 10);
                    f1 += 5.0F;
                    if (this.kind == 1) {
                        Rect2 localRect3 = localSpriteBatch.getRegion(71);
                        float f3 = localRect3.width;
                        float f4 = localRect3.height;
                        // The separator is region 71 drawn at 0.7 of its size, so a 20 px wide
                        // region takes 14 px, followed by a 5 px gap.
                        localSpriteBatch.drawRectColored(f1, f2, 0.0F, f3 * 0.7F, f4 * 0.7F, 36, localRect3.left, localRect3.top, f3, f4, 0.0F, j, f);
                        f1 = f1 + f3 * 0.7F + 5.0F;
                        localSpriteBatch.drawNumber(this.bonus, f1, f2, 0.0F, 36, 0.511F, 0.511F, j, f, 0, 10);
                    }
                }
            }
        }
        paramGl2dDraw.resetAlpha();
        if (this.total > 0) {
            GameStage localGameStage = (GameStage) getParent();
            if (localGameStage != null) {
                SpriteBatch localSpriteBatch = localGameStage.getPart(6);
                if (localSpriteBatch != null) {
                    int j = paramGl2dDraw.getTintColor();
                    float f = getAlpha() / 255.0F * paramGl2dDraw.colorAlpha;
                    // Slots start 24 px right of the left edge and step 40 * 0.7 = 28 px: with
                    // total 3 they sit at left+24, left+52 and left+80.
                    float f5 = localRect2.left + 80.0F - 56.0F;
                    float f6 = localRect2.top + 111.0F;
                    // 埋まった分は region 4、残りは region 3 で描く
                    for (int k = 0; k < this.total; k++) {
                        if (k < this.filled) {
                            Rect2 localRect4 = localSpriteBatch.getRegion(4);
                            float f7 = localRect4.width;
                            float f8 = localRect4.height;
                            // Filled slots use region 4 at 80% of the panel alpha, and the others
                            // use region 3 at full panel alpha.
                            localSpriteBatch.drawRectColored(f5 + k * 40 * 0.7F, f6, 0.0F, f7 * 0.48999998F, f8 * 0.48999998F, 48, localRect4.left, localRect4.top, f7, f8, 0.0F, j, f * 0.8F);
                        } else {
                            Rect2 localRect5 = localSpriteBatch.getRegion(3);
                            float f9 = localRect5.width;
                            float f10 = localRect5.height;
                            localSpriteBatch.drawRectColored(f5 + k * 40 * 0.7F, f6, 0.0F, f9 * 0.48999998F, f10 * 0.48999998F, 48, localRect5.left, localRect5.top, f9, f10, 0.0F, j, f);
                        }
                    }
                }
            }
            paramGl2dDraw.resetAlpha();
        }
        paramGl2dDraw.setTintColorValue(i);
    }

    public void incrementValue() {
        this.value += 1;
    }

    public void incrementBonus() {
        this.bonus += 1;
    }

    public int getValue() {
        return this.value;
    }

    public int getKind() {
        return this.kind;
    }

    public int getBonus() {
        return this.bonus;
    }

    public int getTotal() {
        return this.total;
    }

    public int getFilled() {
        return this.filled;
    }

    public void setKind(int paramInt) {
        this.kind = paramInt;
    }
}
