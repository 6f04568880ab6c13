/*
 * A physics-body effect that plays an effect model once, without looping, and destroys itself when
 * the animation reports it has finished. With a target zombie, it copies the target's model scale
 * and, at each draw, follows the target's pelvis bone on X and Z while keeping its own height.
 * Without a target, it uses the given scale and its own position. Variant 0 textures three named
 * parts, enlarges the model by 1.3 and gives it a random Y rotation. Draws use blend mode 8 with
 * depth writes turned off.
 */
package app.sprite;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.PhysicsBody;
import game.stage.GameStage;
import game.stage.ZombieEntity;

public class MeteorEffect extends PhysicsBody {
    private int blendMode;
    private ZombieEntity target;
    /**
     * Buffer that receives the bone position; draw2 reads indexes 0 and 2 as X and Z.
     */
    private float[] boneOffset;
    private float scale;
    private int variant;
    private SkeletonInstance effect;
    private float spin2;

    public MeteorEffect(int typeId, int variant, float x, float y, float z, float scaleX, float scaleY, float scaleZ, ZombieEntity target) {
        super(typeId, x, y, z, 1.0f, 1.0f, 1.0f);

        this.setGravity(0.0f);
        this.setMass(5.0f);

        this.variant = variant;
        this.target = target;

        this.effect = new SkeletonInstance(ModelBank.effectModels[this.variant], null, null);
        this.effect.disableLoop();

        if (this.target != null) {
            this.effect.setScale(this.target.model.scale.x, this.target.model.scale.y, this.target.model.scale.z);
        } else {
            this.effect.setScale(scaleX, scaleY, scaleZ);
        }

        // The 1.3 factor multiplies whichever scale was chosen above, so a target scale of 1
        // becomes 1.3.
        if (this.variant == 0) {
            this.effect.drawByNameSimple("effect_meteor_floor", ImageCache.effectImages[4][0], null);
            this.effect.drawByName("effect_meteor_stone", true, ImageCache.effectImages[4][1], null);
            this.effect.drawByNameSimple("effect_shinning", ImageCache.effectImages[4][2], null);
            this.effect.setScale(this.effect.scale.x * 1.3f, this.effect.scale.y * 1.3f, this.effect.scale.z * 1.3f);
            this.effect.setRotationY(RandomUtils.nextFloatInRange(0.0f, 360.0f));
        }

        this.blendMode = 8;
        this.boneOffset = new float[4];
    }

    @Override
    public void update2() {
        if (this.effect != null) {
            this.effect.advance();

            // Once the animation reports it has finished, destroy releases the model, and the
            // early return keeps super.update2 from running on the destroyed body.
            if (this.effect.finished) {
                destroy();
                return;
            }
        }

        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw gl) {
        if (this.effect != null) {
            GameStage stage = (GameStage) this.group;

            gl.setDepthWrite(false);

            // -1 keeps the current blend mode, though resetBlendMode still runs after rendering.
            if (this.blendMode != -1) {
                gl.setBlendMode(this.blendMode);
            }

            if (this.target == null) {
                this.effect.setPosition(this.position.x, -this.position.y, this.position.z);
            } else {
                // follow the target's pelvis bone on the ground plane
                this.target.model.getBonePositionInto("Bip01 Pelvis", this.boneOffset);
                // Y comes from this body with its sign flipped, as in the untargeted branch, not
                // from the bone.
                this.effect.setPosition(this.boneOffset[0], -this.position.y, this.boneOffset[2]);
            }

            this.effect.resetRotation();

            if (this.scale != 0.0f) {
                this.effect.setRotationY(this.scale);
            }

            if (this.spin2 != 0.0f) {
                this.effect.addRotationX(this.spin2);
            }

            this.effect.render(gl);
            gl.resetBlendMode();
            gl.setDepthWrite(true);
        }

        super.draw2(gl);
    }

    @Override
    public void destroy() {
        // Clears the target reference and the bone buffer along with the model, so a destroyed
        // effect keeps no hold on the zombie.
        if (this.effect != null) {
            this.effect.release();
            this.effect = null;
        }

        this.target = null;
        this.boneOffset = null;

        super.destroy();
    }
}
