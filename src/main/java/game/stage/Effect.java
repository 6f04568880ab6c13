/*
 * Shows a skeleton model for type ids 1001, 1002, 901 and 902, picked in the constructor. Any
 * other id leaves the model null, so update2 and draw2 do nothing beyond the superclass. While the
 * model has no parent, each update counts ticks, spins it to random angles and destroys the body
 * once the count passes 20. Each update copies the body position into the model with Y negated.
 * For type 1001, draw2 picks one of three textures from remaining over startValue and fades out
 * late in life. isExhausted is what lowers remaining.
 */
package game.stage;

import android.opengl.Matrix;
import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.ModelMesh;
import app.render.SkeletonInstance;
import engine.model.PhysicsBody;

public class Effect extends PhysicsBody {

    /**
     * startValue is the fixed scale used for texture frame selection. remaining drops by one per
     * isExhausted call and never goes below zero.
     */
    private float startValue, remaining;
    /**
     * Counts updates only while the model has no parent; draw2 reads it to fade type 1001.
     */
    private int lifeTicks;
    public SkeletonInstance model;

    public Effect(int typeId, float posX, float posY, float posZ, float startValue) {
        super(typeId, posX, posY, posZ, 1, 1, 1);

        // Pick the model and texture for the type
        switch (typeId) {
            case 1001:
                model = new SkeletonInstance(ModelBank.costumeModels[0], null, null);
                model.drawByNameFull("zombie_male03_mask", ImageCache.costumeImages[0], null, null, null);
                break;
            case 1002:
                model = new SkeletonInstance(ModelBank.costumeModels[1], null, null);
                model.drawByNameFull("zombie_weapon_bat", ImageCache.costumeImages[3], null, null, null);
                break;
            case 901:
                model = new SkeletonInstance(ModelBank.objectModels[1], null, null);  // ammo_box
                model.drawByNameFull("ammo_box", ImageCache.objectImages[2], null, null, null);
                break;
            case 902:
                model = new SkeletonInstance(ModelBank.objectModels[2], null, null);  // ammo_bullet
                model.drawByNameFull("ammo_bullet", ImageCache.objectImages[3], null, null, null);
                break;
        }
        this.startValue = startValue;
        this.remaining = startValue;
    }

    @Override
    public void update2() {
        if (model != null) {
            if (model.parent == null) {
                // The post-increment compares the old value: calls with 0 through 20 pass, and the
                // 22nd call sees 21 and destroys. Returning skips the model, which destroy has
                // released and nulled.
                if (lifeTicks++ > 20) {
                    destroy();
                    return;
                }
                // Y is replaced each tick while X and Z keep adding random turns, so the spin
                // accumulates on two axes.
                model.setRotationY(RandomUtils.nextFloatInRange(0, 360));
                model.addRotationX(RandomUtils.nextFloatInRange(0, 360));
                model.addRotationZ(RandomUtils.nextFloatInRange(0, 360));
            }
            // Model space has Y opposite to the body's Y, hence the negation here and in draw2.
            model.setPosition(position.x, -position.y, position.z);
            model.advance();
        }
        super.update2();
    }

    /**
     * Example with startValue 3: calls return false, false, true, then true forever because
     * remaining is clamped at zero. A startValue of 1 or less returns true on the first call.
     */
    public boolean isExhausted() {
        remaining--;
        if (remaining < 0) remaining = 0;
        if (remaining <= 0f) return true;
        return false;
    }

    @Override
    public void draw2(Gl2dDraw c) {
        if (model == null) return;
        if (this.typeId == 1001) {
            // Mask effect: follows the head bone and fades out
            ModelMesh head = model.findBoneByName("zombie_male03_mask", false);
            if (head != null) {
                if (model.parent == null) {
                    // Unparented: the head matrix is reset to identity before being applied.
                    float[] m = head.modelMatrix;
                    Matrix.setIdentityM(m, 0);
                    head.applyMatrix(m);
                } else {
                    // Parented: the body position is added to the translation slots 12 to 14 of
                    // the column-major OpenGL matrix, with Y negated as in update2.
                    float[] m = head.modelMatrix;
                    m[12] += position.x;
                    m[13] += -position.y;
                    m[14] += position.z;
                    head.applyMatrix(m);
                }
            }
            if (lifeTicks > 10) {
                // Fade over ticks 11 to 20, for example 11 gives 255*9/10 = 229 and 20 gives 0.
                // Max clamps anything later to 0. A parented mask never counts ticks, so it never
                // fades.
                int alpha = 255 * Math.max(0, 20 - lifeTicks) / 10;
                c.setAlpha(alpha);
            }
            // Pick one of 3 frames from the remaining value
            int frame = (int)((2 * remaining) / (startValue));
            frame = 2 - frame;
            model.drawByNameFull("zombie_male03_mask", ImageCache.costumeImages[frame], null, null, null);
            model.render(c);
            // Alpha and the head matrix are restored so later draws do not inherit this fade or
            // the offset matrix.
            c.resetAlpha();
            if (head != null) head.resetMatrix();
        } else if (model != null) {
            model.render(c);
        }
    }

    @Override
    public void destroy() {
        // Nulling after release lets a repeated destroy skip the release, and makes update2 and
        // draw2 exit early.
        if (model != null) {
            model.release();
            model = null;
        }
        super.destroy();
    }


}
