/*
 * Each draw of the panel lays out the current weapon's ammo readout leftward from 360 px past the
 * panel's left edge, then places the next and current weapon icons to the left of that readout.
 * Four float offsets ease toward fixed integer targets inside applyPreDraw, so snapToTargets
 * starts a swap animation that plays out over the following draws. The ammo text needs a GameStage
 * parent with sprite part 8; without that part the icons still draw, with no text width to their
 * right.
 */
package game.ui;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.data.WeaponData;
import game.stage.GameStage;
import game.stage.Player2;
import game.stage.WeaponState;

// Shows the current and next weapon icons together with the ammo counters.
public class StatusPanel extends AnimatedSprite {
    /**
     * A and B are the current icon's x and y offsets from the panel bounds, and C and D are the
     * next icon's; the targets stay at (0, 30) and (0, 85) because only the constructor sets them.
     */
    private int targetA;
    private int targetB;
    private int targetC;
    private int targetD;
    private float currentA;
    private float currentB;
    private float currentC;
    private float currentD;
    private Player2 actor;

    public StatusPanel(int tag, float x, float y, Player2 actor) {
        super(x, y, 100.0f, 100.0f);
        this.targetA = 0;
        this.targetB = 30;
        this.targetC = 0;
        this.targetD = 85;
        this.setTag(tag);
        this.setDepth2(-10.0f);
        this.actor = actor;
        this.currentA = (float) this.targetA;
        this.currentB = (float) this.targetB;
        this.currentC = (float) this.targetC;
        this.currentD = (float) this.targetD;
    }

    /**
     * Swaps the offsets: the current icon jumps to the next icon's resting y of 85 and the next
     * icon to y 30. Easing in applyPreDraw then slides both back, so this call starts the swap
     * animation rather than ending it.
     */
    public void snapToTargets() {
        this.currentA = (float) this.targetC;
        this.currentB = (float) this.targetD;
        this.currentC = (float) this.targetA;
        this.currentD = (float) this.targetB;
    }

    @Override
    public void reset() {
        // Cleared before super.reset; after this, applyPreDraw returns at once and draws nothing.
        this.actor = null;
        super.reset();
    }

    @Override
    public void applyPreDraw(Gl2dDraw gl) {
        // Returning here also skips the easing, so an offset stays mid-animation while there is no
        // actor or current weapon.
        if (this.actor == null) {
            return;
        }
        WeaponState currentWeapon = this.actor.getCurrentWeapon();
        WeaponState nextWeapon = this.actor.getNextWeapon();
        if (currentWeapon == null) {
            return;
        }
        GameStage gameStage = (GameStage) this.getParent();
        Rect2 b = this.getBounds();
        // Ease each offset a third of the way to its target, plus a minimum step of 0.5
        if (this.currentA != (float) this.targetA) {
            this.currentA += (this.targetA - this.currentA) / 3.0f;
            if (this.currentA < this.targetA) {
                this.currentA += 0.5f;
                if (this.currentA > this.targetA) {
                    this.currentA = (float) this.targetA;
                }
            }
            else if (this.currentA > this.targetA) {
                this.currentA -= 0.5f;
                if (this.currentA < this.targetA) {
                    this.currentA = (float) this.targetA;
                }
            }
        }
        if (this.currentB != (float) this.targetB) {
            // After a swap, currentB eases from 85 toward 30: -55 / 3 brings it to 66.67, then the
            // 0.5 step gives 66.17, and the next draw gives 53.61. The clamp lands it exactly on
            // 30, so the != test stops the easing. Steps run once per draw call, so the slide
            // lasts a set number of frames.
            this.currentB += (this.targetB - this.currentB) / 3.0f;
            if (this.currentB < this.targetB) {
                this.currentB += 0.5f;
                if (this.currentB > this.targetB) {
                    this.currentB = (float) this.targetB;
                }
            }
            else if (this.currentB > this.targetB) {
                this.currentB -= 0.5f;
                if (this.currentB < this.targetB) {
                    this.currentB = (float) this.targetB;
                }
            }
        }
        if (this.currentC != (float) this.targetC) {
            this.currentC += (this.targetC - this.currentC) / 3.0f;
            if (this.currentC < this.targetC) {
                this.currentC += 0.5f;
                if (this.currentC > this.targetC) {
                    this.currentC = (float) this.targetC;
                }
            }
            else if (this.currentC > this.targetC) {
                this.currentC -= 0.5f;
                if (this.currentC < this.targetC) {
                    this.currentC = (float) this.targetC;
                }
            }
        }
        if (this.currentD != (float) this.targetD) {
            this.currentD += (this.targetD - this.currentD) / 3.0f;
            if (this.currentD < this.targetD) {
                this.currentD += 0.5f;
                if (this.currentD > this.targetD) {
                    this.currentD = (float) this.targetD;
                }
            }
            else if (this.currentD > this.targetD) {
                this.currentD -= 0.5f;
                if (this.currentD < this.targetD) {
                    this.currentD = (float) this.targetD;
                }
            }
        }
        float textWidth = 0.0f;
        float offsetX = b.left + 360.0f;
        float offsetY = b.top + 30.0f;
        // When the parent is null or part 8 is absent, no ammo text is drawn and textWidth stays
        // 0.
        SpriteBatch spriteBatch = gameStage != null ? gameStage.getPart(8) : null;
        if (spriteBatch != null) {
            int mulColor = MathUtils.blendColors(gl.getTintColor(), 1.0f, 8898551, 1.6f);
            float alpha = this.getAlpha() / 255.0f * gl.colorAlpha;
            // A reserve of -1 draws sprite region 72 in place of a number. Either way its width
            // starts textWidth, and each later item subtracts that total from offsetX, so the
            // readout grows leftward.
            if (currentWeapon.reserveAmmo != -1) {
                float dX = spriteBatch.drawNumber(currentWeapon.reserveAmmo, offsetX - (textWidth = 0.0f), offsetY + 13.0f, 0.0f, 9, 0.73f, 0.73f, mulColor, alpha, 0, 10);
                textWidth += dX;
            }
            else {
                Rect2 r = spriteBatch.getRegion(72);
                spriteBatch.drawRectColored(offsetX - (textWidth += 0.0f), offsetY + 14.0f, 0.0f, r.width, r.height, 9, r.left, r.top, r.width, r.height, 0.0f, mulColor, alpha);
                textWidth += r.width;
            }
            // Right to left: reserve figure, 16 px gap, region 71, 16 px gap, clip ammo at full
            // scale, then 15 px; the total pushes both icons further left.
            textWidth += 16.0f;
            Rect2 r = spriteBatch.getRegion(71);
            spriteBatch.drawRectColored(offsetX - textWidth, offsetY + 13.0f, 0.0f, r.width, r.height, 17, r.left, r.top, r.width, r.height, 0.0f, mulColor, alpha);
            textWidth += 16.0f;
            float dX = spriteBatch.drawNumber(currentWeapon.clipAmmo, offsetX - textWidth, offsetY + 0.0f, 0.0f, 9, 1.0f, 1.0f, mulColor, alpha, 0, 10);
            textWidth += dX;
            textWidth += 15.0f;
        }
        // The tint is saved before the 1.8x boost for the icons and restored after them, so the
        // pause text and later draws do not get the boost.
        int tintColor = gl.getTintColor();
        gl.multiplyColor(1.8f, 1.8f, 1.8f);
        // Only types 1 up to the array length are drawn, indexed as type - 1.
        if (nextWeapon.type <= ImageCache.interfaceWeaponImages.length) {
            // dR is 1 right after a swap (|30 - 85| / 55) and 0 at rest; alpha is 128 + 128 * dR,
            // so it ends at 128.
            float dR = MathUtils.absFloat(this.currentD - (float) this.targetD) / MathUtils.absInt(this.targetB - this.targetD);
            float scale = 0.7f - MathUtils.scaledSin(dR * 180, 0.4f);
            scale *= this.scaleFor(nextWeapon.type);
            gl.setAlpha((int) (128.0f * dR) + 128);
            Sprite image = ImageCache.interfaceWeaponImages[nextWeapon.type - 1];
            if (image != null) {
                // Loaded lazily: a texture id of -1 means the bitmap has not been loaded yet.
                if (image.mainTextureId == -1) {
                    image.loadBitmap();
                }
                // Placed left of the ammo text and clamped so that x never exceeds 1120.
                float ir1x = MathUtils.minFloat(b.left + this.currentC + 360.0f - textWidth, 1120.0f);
                float ir1y = b.top + this.currentD;
                gl.drawTextureSized(image, ir1x, ir1y, image.width * scale, image.height * scale, 40, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
            }
            gl.resetAlpha();
        }
        if (currentWeapon.type <= ImageCache.interfaceWeaponImages.length) {
            // Same ratio, taken from the current icon's y: |85 - 30| / 55 = 1 at swap start, and 0
            // once currentB reaches 30.
            float dR = MathUtils.absFloat(this.currentB - (float) this.targetB) / MathUtils.absInt(this.targetB - this.targetD);
            float scale = 1.0f + MathUtils.scaledSin(dR * 180, 0.7f);
            scale *= this.scaleFor(currentWeapon.type);
            Sprite image = ImageCache.interfaceWeaponImages[currentWeapon.type - 1];
            if (image != null) {
                if (image.mainTextureId == -1) {
                    image.loadBitmap();
                }
                float ir1x = MathUtils.minFloat(b.left + this.currentA + 360.0f - textWidth, 1120.0f);
                float ir1y = b.top + this.currentB;
                gl.drawTextureSized(image, ir1x, ir1y, image.width * scale, image.height * scale, 40, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
                // While the swap runs, the icon is drawn twice more in blend mode 8 with alpha dR
                // * 255, fading out as dR reaches 0.
                if (dR != 0.0f) {
                    gl.setAlpha((int) (dR * 255.0f));
                    gl.setBlendMode(8);
                    gl.drawTextureSized(image, ir1x, ir1y, image.width * scale, image.height * scale, 40, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
                    gl.drawTextureSized(image, ir1x, ir1y, image.width * scale, image.height * scale, 40, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
                    gl.resetBlendMode();
                    gl.resetAlpha();
                }
            }
        }
        gl.setTintColorValue(tintColor);
        // Only while the game is paused, the name and tier are drawn 200 px left of the current
        // icon's raw offset, not of its clamped icon position.
        if (GameStage.isPaused()) {
            float p3x = b.left + this.currentA;
            float p4y = b.top + this.currentB;
            gl.setTextColor(16711935);
            gl.setTextSize(50);
            gl.drawTextCached(WeaponData.nameOf(currentWeapon.type) + " : LV." + currentWeapon.tier, p3x - 200.0f, p4y, 9);
        }
    }

    /**
     * Types it does not list, such as 1, keep 1.0; for example type 13 gives 0.7.
     */
    private float scaleFor(int type) {
        float scale = 1.0f;
        switch (type) {
            case 6:
            case 11: {
                scale = 0.9f;
                break;
            }
            case 10:
            case 20:
            case 13:
            case 14:
            case 8: {
                scale = 0.7f;
                break;
            }
            case 16:
            case 19:
            case 9:
            case 15: {
                scale = 0.8f;
                break;
            }
        }
        return scale;
    }
}
