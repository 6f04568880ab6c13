/*
 * A tagged 2D overlay sprite whose tag chooses its depth layer, its movement and what applyPreDraw
 * draws: random spark images, large 1280x800 and 1408x880 images, badges that shrink into place,
 * and sliding banners with optional level numbers. Both constructors go through initialize, which
 * resets the per-instance state so an instance can be reused. update counts frames and calls reset
 * once maxFrames is reached, where -1 means no limit. applyPreDraw saves the tint and blend mode,
 * draws according to the current frame, and restores that state before calling the superclass.
 */
package app.sprite;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.Player2;

public class HitSpark extends AnimatedSprite {
    private float drift;
    private int level;
    private float velocity;
    private float angle;
    /**
     * Only tag 106 reads this, to scale its pulse by the target's lost health; reset clears it.
     */
    private Player2 target;
    /**
     * Incremented once per update; applyPreDraw derives fades, sizes and image indexes from it.
     */
    private int frame;
    private int maxFrames;
    private int spriteIndex;
    /**
     * Horizontal slide of the banner tags, built up from velocity in update.
     */
    private float offsetX3;
    /**
     * 0 leaves the blend mode alone; any other value applies for the whole draw, and the previous
     * mode is restored afterwards.
     */
    private int blendMode;

    public HitSpark(int tag, float x, float y, int maxFrames) {
        super(x, y, 1.0f, 1.0f);
        this.initialize(tag, x, y, maxFrames, 0);
    }

    /**
     * Tags 104-105 get depth -104, tags 106-107 get -103, tags 108-110, 112 and 114-117 get -101,
     * and all other tags get -102 plus a random rotation angle; the frame and movement fields are
     * reset for every tag.
     */
    public void initialize(int tag, float x, float y, int maxFrames, int level) {
        this.setTag(tag);

        if (tag != 104 && tag != 105) {
            if (tag == 106 || tag == 107) {
                this.setDepth2(-103.0f);
            } else if (tag != 109 && tag != 108 && tag != 110 && tag != 112 && tag != 114 && tag != 115 && tag != 116 && tag != 117) {
                this.setDepth2(-102.0f);
                this.angle = RandomUtils.nextFloatInRange(0.0f, 360.0f);
            } else {
                this.setDepth2(-101.0f);
            }
        } else {
            this.setDepth2(-104.0f);
        }

        this.spriteIndex = RandomUtils.nextIntInRange(0, 3);
        this.offsetX3 = 0.0f;
        this.drift = 0.0f;
        this.velocity = 70.0f;
        this.frame = 0;
        this.maxFrames = maxFrames;
        this.level = level;
        this.blendMode = 0;
    }

    @Override
    public void reset() {
        this.target = null;
        super.reset();
    }

    @Override
    public int update() {
        // The limit is checked before the increment, so reset is called on the update where frame
        // already equals maxFrames, and the increment below still runs on that update.
        if (this.maxFrames != -1 && this.frame >= this.maxFrames) {
            this.reset();
        }

        ++this.frame;

        int tag = this.getTag();

        // banners slide in, slow down, then accelerate away
        if (tag == 110 || tag == 112 || tag == 114 || tag == 116 || tag == 117) {
            this.offsetX3 += this.velocity;

            // Frame is already 1 on the first update, so the offset grows by 70, 42, 25.2 and so
            // on, with speed never dropping below 0.5; from frame 30 the speed becomes 2.5v+0.45,
            // giving 0.5, 1.7, 4.7, 12.2, so the banner accelerates away.
            if (this.frame < 30) {
                this.velocity = MathUtils.maxFloat(0.5f, this.velocity * 0.6f);
            } else {
                this.velocity += (0.3f + this.velocity) * 1.5f;
            }
        }

        return super.update();
    }

    @Override
    public void applyPreDraw(Gl2dDraw gl) {
        Rect2 bounds = this.getAbsoluteBounds();

        int tag = this.getTag();
        // Saved so that the tint, and the blend mode when blendMode is set, can be restored after
        // drawing.
        int previousTintColor = gl.getTintColor();
        int previousBlendMode = gl.getBlendMode();

        gl.resetTint();

        if (this.blendMode != 0) {
            gl.setBlendMode(this.blendMode);
        }

        // Fades apply only while the sprite's own alpha is full. The last 10 frames fade out, so
        // maxFrames 30 at frame 25 gives (30-25)*255/10 = 127. Frames 0, 1 and 2 fade in at 0, 85
        // and 170.
        if (this.frame != -1 && this.getAlpha() == 255) {
            if (this.maxFrames != -1 && this.frame > this.maxFrames - 10) {
                gl.setAlpha((this.maxFrames - this.frame) * 255 / 10);
            } else if (this.frame < 3) {
                gl.setAlpha(this.frame * 255 / 3);
            }
        }

        float left = bounds.left;
        float top = bounds.top;
        // Only the banner tags read this scale, and they override it after frame 2.
        float scale = 1.3f;

        // Every tag is rotated, but the angle is random only for tags on depth -102.
        gl.setRotationZ(this.angle);

        Sprite sprite;

        switch (tag) {
            case 101:
                gl.drawTexture(ImageCache.effectImages[1][this.spriteIndex], left, top, 48);
                break;
            case 102:
                gl.drawTextureScaled(ImageCache.effectImages[1][3], left, top, 48, 1.2f);
                break;
            case 103:
                gl.drawTexture(ImageCache.effectImages[1][4], left, top, 48);
                break;
            case 105:
                // Maps frames 1 to maxFrames onto images 0 to 10; with maxFrames 22, frame 12
                // gives 11*11/22 = 5.
                sprite = ImageCache.effectImages[2][(this.frame - 1) * 11 / this.maxFrames];
                gl.setBlendMode(8);
                gl.drawTextureSized(sprite, left, top, 1280.0f, 800.0f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                gl.resetBlendMode();
                break;
            case 106:
                int alpha = 0;

                // stronger as the target's health drops below 90%
                if (this.target != null && this.target.health < this.target.maxHealth * 0.9f) {
                    // With maxHealth 100 the threshold is 90, so health 45 gives 255-45*255/90 =
                    // 127 after truncation, and health 0 gives 255.
                    alpha = (int) (255.0f - this.target.health * 255.0f / (this.target.maxHealth * 0.9f));
                }

                gl.setBlendMode(4);

                // Pulses on a 40-frame cycle between half and full of that alpha, rising over
                // frames 0-19 of the cycle and falling over frames 20-39.
                if (this.frame % 40 < 20) {
                    gl.setAlpha((int) ((float) alpha * 0.5f + (float) (this.frame % 20) * ((float) alpha * 0.5f) / 20.0f));
                } else {
                    gl.setAlpha((int) ((float) alpha * 0.5f + (float) (20 - this.frame % 20) * ((float) alpha * 0.5f) / 20.0f));
                }

                sprite = ImageCache.effectImages[1][5];
                gl.drawTextureSized(sprite, left, top, 1408.0f, 880.0f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                gl.resetBlendMode();
                break;
            case 107:
                sprite = ImageCache.effectImages[1][5];
                gl.drawTextureSized(sprite, left, top, 1408.0f, 880.0f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                break;
            case 113:
                gl.drawTexture(ImageCache.effectImages[1][6], left, top, 48);
                break;
            case 109:
                sprite = ImageCache.interfaceImages[27];
                gl.drawTextureSized(sprite, left, top, 728.0f, 184.59999f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);

                // The base size 728x184.6 is 560x142 scaled by 1.3. Below frame 7, a copy drawn
                // with blend mode 8 is larger by (7-frame) steps of 56x14 before scaling: frame 0
                // gives 952x240, or 1237.6x312 after scaling. It reaches the base size at frame 7.
                if (this.frame < 7) {
                    gl.setBlendMode(8);
                    sprite = ImageCache.interfaceImages[27];
                    float width = (560 + (7 - this.frame) * 56) * 1.3f;
                    float height = (142 + (7 - this.frame) * 14) * 1.3f;
                    gl.drawTextureSized(sprite, left, top, width, height, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                    gl.resetBlendMode();
                }
                break;
            // Same shrinking overlay as tag 109, using another image at the unscaled 560x142.
            case 108:
                sprite = ImageCache.interfaceImages[28];
                gl.drawTextureSized(sprite, left, top, 560.0f, 142.0f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);

                if (this.frame < 7) {
                    gl.setBlendMode(8);
                    sprite = ImageCache.interfaceImages[28];
                    float w2 = (560 + (7 - this.frame) * 56);
                    float h2 = (142 + (7 - this.frame) * 14);
                    gl.drawTextureSized(sprite, left, top, w2, h2, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                    gl.resetBlendMode();
                }
                break;
            case 110:
            case 112:
            case 114:
            case 116:
            case 117:
                sprite = null;
                // Selects which number image set draws the level; tags 112 and 114 keep set 0.
                int scale1 = 0;
                Sprite sprite2 = null;

                switch (tag) {
                    case 110:
                        sprite2 = ImageCache.interfaceImages[29];
                        scale1 = 3;
                        break;
                    case 112:
                        sprite2 = ImageCache.interfaceImages[31];
                        break;
                    case 114:
                        sprite2 = ImageCache.interfaceImages[38];
                        break;
                    case 116:
                        sprite2 = ImageCache.interfaceImages[41];
                        scale1 = 1;
                        break;
                    case 117:
                        sprite2 = ImageCache.interfaceImages[43];
                        scale1 = 2;
                        break;
                }

                if (sprite2.mainTextureId != -1) {
                    sprite2.loadBitmap();
                }

                // Frame 1 draws at 1.8, frame 2 keeps the default 1.3, and frames 0 and 3 onward
                // draw at 1.0. Tag 112 multiplies these by 1.5, so frame 1 draws at 2.7 and later
                // frames at 1.5.
                if (this.frame == 1) {
                    scale = 1.8f;
                } else if (this.frame != 2) {
                    scale = 1.0f;
                }

                if (tag == 112) {
                    scale *= 1.5f;
                }

                // Drops the fade-in alpha set above, so banners start at full alpha.
                if (this.frame < 3) {
                    gl.resetAlpha();
                }

                if (this.frame == 0) {
                    gl.setBlendMode(8);
                }

                gl.drawTextureSized(sprite2, left + this.offsetX3, top, (float) sprite2.width * scale, (float) sprite2.height * scale, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);

                if (tag == 116) {
                    // Each tag places its number at its own offset from the slid banner; tag 110
                    // shows its level only when it is above 1.
                    gl.drawNumberDefault(this.level, ImageCache.numberImages[scale1], left + this.offsetX3 - 35.0f, top - 8.0f, 40, 100);
                } else if (tag == 117) {
                    gl.drawNumberDefault(this.level, ImageCache.numberImages[scale1], left + this.offsetX3 + 110.0f, top - 6.0f, 36, 100);
                } else if (tag == 110 && this.level > 1) {
                    gl.drawNumberDefault(this.level, ImageCache.numberImages[scale1], left + this.offsetX3 + 160.0f, top + 10.0f, 36, 100);
                }

                // additive flash over the first frames
                if (this.frame < 3) {
                    // The flash alpha is 255 at frame 1 and 127 at frame 2. The numbers for tags
                    // 116 and 117 are drawn again with offsets and size multiplied by scale, while
                    // tag 110 gets no number in this pass.
                    gl.setAlpha((3 - this.frame) * 255 / 2);
                    gl.setBlendMode(8);
                    gl.drawTextureSized(sprite2, left + this.offsetX3, top, (float) sprite2.width * scale, (float) sprite2.height * scale, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);

                    if (tag == 116) {
                        gl.drawNumberDefault(this.level, ImageCache.numberImages[scale1], left + this.offsetX3 - 35.0f * scale, top - 8.0f * scale, 40, (int) (100.0f * scale));
                    } else if (tag == 117) {
                        gl.drawNumberDefault(this.level, ImageCache.numberImages[scale1], left + this.offsetX3 + 110.0f * scale, top - 6.0f * scale, 36, (int) (100.0f * scale));
                    }

                    gl.resetBlendMode();
                }
                break;
            case 115:
                sprite = ImageCache.interfaceImages[40];
                gl.drawTextureSized(sprite, left, top, 728.0f, 184.59999f, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);

                if (this.frame < 7) {
                    gl.setBlendMode(8);
                    sprite = ImageCache.interfaceImages[40];
                    float w3 = (560 + (7 - this.frame) * 56) * 1.3f;
                    float h3 = (142 + (7 - this.frame) * 14) * 1.3f;
                    gl.drawTextureSized(sprite, left, top, w3, h3, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
                    gl.resetBlendMode();
                }
                break;
            case 118:
                // Dims linearly from 128 toward 0 over maxFrames, so maxFrames 16 at frame 8 gives
                // 64.
                gl.setAlpha((this.maxFrames - this.frame) * 128 / this.maxFrames);
                gl.setBlendMode(8);
                gl.setTextColor(65535);
                gl.fillRectGlow(-100.0f, -100.0f, 1480.0f, 1000.0f);
                gl.resetBlendMode();
        }

        // Undoes the rotation and any alpha a case set, then puts back the saved tint.
        gl.resetRotationZ();
        gl.resetAlpha();
        gl.setTintColorValue(previousTintColor);

        if (this.blendMode != 0) {
            gl.setBlendMode(previousBlendMode);
        }

        super.applyPreDraw(gl);
    }

    /**
     * Same as the first constructor, but passes the level number that banner tags 110, 116 and 117
     * display.
     */
    public HitSpark(int tag, float x, float y, int maxFrames, int level) {
        super(x, y, 1.0f, 1.0f);
        this.initialize(tag, x, y, maxFrames, level);
    }

    public float getAngle() {
        return this.angle;
    }

    public int getMaxFrames() {
        return this.maxFrames;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setTarget(Player2 target) {
        this.target = target;
    }

    @Override
    public int getFrames() {
        return this.frame;
    }
}
