/*
 * A short sprite effect whose typeId picks the image, scale, blend mode and lifetime. update2 only
 * counts frames, and draw2 draws the current frame at the body's position with depth testing off,
 * rotated by an angle chosen randomly per instance, then restores the renderer state it touched.
 * The frame limit is checked in draw2, which destroys the effect, so the effect ends on a draw
 * call rather than an update.
 */
package app.sprite;

import app.image2.ImageCache;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.PhysicsBody;

public class RingEffect extends PhysicsBody {
    private int frame = 0;
    /**
     * Chosen once per instance and used as the Z rotation on every draw.
     */
    private float angle = RandomUtils.nextFloatInRange(0.0f, 360.0f);
    private int textureId = -1;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float offsetZ = 0.0f;

    public RingEffect(int typeId, float x, float y, float z) {
        super(typeId, x, y, z, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void update2() {
        ++this.frame;
        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw gl) {
        this.group.getCar();
        // Saved so the tint can be put back after drawing.
        int previousTintColor = gl.getTintColor();
        Sprite sprite = null;
        float scale = 0.0f;

        switch (this.typeId) {
            case 9:
                // Type 9 cycles frame%3 over three images for frames 0 to 3 and is destroyed at
                // frame 4.
                if (this.frame >= 4) {
                    destroy();
                    return;
                }

                sprite = ImageCache.effectImages[0][this.frame % 3];
                scale = 0.1f;
                gl.setBlendMode(8);
                break;
            case 10:
                // Type 10 lasts frames 0 to 5 and draws cells from one sheet image, as described
                // below.
                if (this.frame >= 6) {
                    destroy();
                    return;
                }

                sprite = ImageCache.imageSet[5];
                scale = 3.0f;
                break;
            case 11:
            case 12:
            case 13:
            default:
                break;
            case 14:
                if (this.frame >= 6) {
                    destroy();
                    return;
                }

                // Type 14 uses the frame directly as the image index, so that row needs images 0
                // to 5.
                sprite = ImageCache.effectImages[3][this.frame];
                scale = 0.45f;
                break;
            case 15:
                if (this.frame >= 12) {
                    destroy();
                    return;
                }

                // Type 15 keeps full alpha through frame 6, then drops by 30 per frame: frame 7
                // gives 225 and frame 11 gives 105.
                if (this.frame > 6) {
                    gl.setAlpha(255 - (this.frame - 6) * 30);
                }

                sprite = ImageCache.effectImages[2][this.frame];
                gl.setBlendMode(8);
                scale = 1.5f;
                break;
        }

        gl.setDepthTestEnabled(false);

        if (this.textureId != -1) {
            gl.setTintColorValue(this.textureId);
        }

        gl.setOffset(this.offsetX, this.offsetY, this.offsetZ);
        sprite.setDepth(this.position.z);
        gl.setRotationZ(this.angle);
        gl.setRotationMode(2);

        // Loads the bitmap lazily on the first draw, when no texture id has been assigned yet.
        if (sprite.mainTextureId == -1) {
            sprite.loadBitmap();
        }

        if (this.typeId == 10) {
            // 128x128 cells laid out four to a row
            int subFrame = 4 + this.frame * 2;
            // subFrame is 4+2*frame, so frames 0-5 use cells 4, 6 and so on up to 14. For frame 3,
            // cell 10 sits at column 10%4=2 and row 10/4=2, which is x and y 256. Each 128-pixel
            // cell is drawn at 384x384 because of scale 3.
            gl.drawTextureSized(sprite, this.position.x, this.position.y, 128.0f * scale, 128.0f * scale, 48, (float) (subFrame % 4 * 128), (float) (subFrame / 4 * 128), 128.0f, 128.0f);
        } else {
            // Other types draw the whole image, sized by its own width and height times scale.
            gl.drawTextureSized(sprite, this.position.x, this.position.y, (float) sprite.width * scale, (float) sprite.height * scale, 48, 0.0f, 0.0f, 1.0E8f, 1.0E8f);
        }

        // Resets alpha, blend mode and the other states for every type, including types that never
        // set them.
        gl.resetRotationZ();
        gl.resetRotationMode();
        gl.resetAlpha();
        gl.resetBlendMode();
        gl.setTintColorValue(previousTintColor);
        gl.resetOffset();
        gl.setDepthTestEnabled(true);
    }
}
