/*
 * A short-lived bullet impact: a physics body that owns a skeleton model instance, keeps the model
 * at its own position with Y negated, advances its animation on each update, and destroys itself
 * once its age passes its lifetime. Drawing uses blend mode 8 with depth writes off and an alpha
 * that falls with age. The model is drawn between the stage's camera setup and its presentation
 * call, and all renderer state is reset afterwards.
 */
package app.sprite;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.PhysicsBody;
import game.stage.GameStage;

public class BulletEffect extends PhysicsBody {
    private int age;
    private float[] scratch;
    public SkeletonInstance effect;
    private float originX;
    private float originZ;
    private int lifetime;
    private float originY;

    public BulletEffect(int typeId, float x, float y, float z, float originX, float originY, float originZ, float rotationX, float rotationY) {
        super(typeId, x, y, z, 1.0f, 1.0f, 1.0f);

        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;

        // Uses object model 0 and textures its bullet_effect02 bone; the Z rotation is random in
        // 0-360 so repeated impacts differ.
        this.effect = new SkeletonInstance(ModelBank.objectModels[0], null, null);
        this.effect.findBoneByName("bullet_effect02", false).setTextures(ImageCache.objectImages[1], null);

        this.effect.setPosition(this.position.x, -this.position.y, this.position.z);
        this.effect.setRotationY(rotationY + 0.5F);
        this.effect.addRotationX(rotationX);
        this.effect.addRotationZ(RandomUtils.nextFloatInRange(0.0f, 360.0f));

        // Lifetime is counted in update2 calls.
        this.lifetime = 21;
        this.scratch = new float[4];
    }

    @Override
    public void update2() {
        if (this.effect != null) {
            this.effect.setPosition(this.position.x, -this.position.y, this.position.z);
            this.effect.advance();
        }

        // Age is compared before it is incremented, so with lifetime 21 super.update2 runs for
        // ages 0 to 20 and the 22nd call destroys the body.
        if (this.age++ >= this.lifetime) {
            destroy();
        } else {
            super.update2();
        }
    }

    @Override
    public void draw2(Gl2dDraw gl) {
        GameStage stage = (GameStage) this.group;

        if (this.effect != null) {
            gl.setBlendMode(8);
            gl.setDepthWrite(false);
            // fades out over the lifetime
            gl.setAlpha((this.lifetime - this.age) * 255 / this.lifetime);
            // With lifetime 21 the alpha is 255 at age 0 and (21-20)*255/21 = 12 at age 20.
            stage.drawCamera(true, gl);
            this.effect.render(gl);
            stage.playPresentation(true, gl);
            gl.setDepthWrite(true);
            gl.resetAlpha();
            gl.resetBlendMode();
        }
    }

    @Override
    public void destroy() {
        // The model is released only once and then set to null, so a second destroy call skips the
        // release and draw2 stops rendering.
        if (this.effect != null) {
            this.effect.release();
            this.effect = null;
        }

        this.scratch = null;

        super.destroy();
    }
}
