/*
 * A TweenActor drawn as a flat textured quad with depth testing off and a projectile shader set as
 * pending. Each update reverses X momentum outside plus or minus 150 and keeps any sprite at the
 * body position. draw2 brackets its drawing with applyTint and applyRenderState, so tween state
 * reaches the quad without leaking to other draws.
 */
package game.stage;

import app.render.ShaderHandles;
import app.image2.ImageCache;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;

public class Projectile extends TweenActor {

    public SkeletonInstance sprite;
    private float alpha = 1.0f;
    private int ticks, variant;
    public float speedX, speedY;

    @Override
    public void update2() {
        ticks++;
        if (position.x < -150 || position.x > 150) {
            // This also zeroes Y and Z momentum. The test runs on every tick, so a body still
            // outside the bounds on the next tick flips again.
            setMomentum(-momentum.x, 0, 0);
        }
        if (sprite != null) {
            sprite.setPosition(position.x, -position.y, position.z);
            sprite.advance();
        }
        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw c) {
        applyTint(c);
        // Opacity is saved because type 6 clears it for this draw. It is restored after drawing.
        int saveAlpha = c.getOpacity();
        if (typeId==6) {
            c.resetOpacity();
        }
        // Projectile — simple quad drawn as 3D sprite
        GameStage game = (GameStage) group;
        c.setPendingCallback(ShaderHandles.projectile, null);
        c.setDepthTestEnabled(false);
        // The stage fade dims the quad. For example, a fade of 0.3 gives 0.5, and at alpha 1 that
        // is (int)(255*0.5) = 127.
        float gTint = 0.8f - game.getFadeAlpha();
        c.setAlpha((int)(255.0f * alpha * gTint));
        int imgIdx = 0;
        // Variant 1 uses image 5, and every other variant uses image 0.
        if (variant == 0) {
            imgIdx = 0;
        } else if (variant == 1) {
            imgIdx = 5;
        }
        ImageCache.objectImages[imgIdx].setDepth(position.z);
        c.drawTextureSized(ImageCache.objectImages[imgIdx], position.x, position.y, size.x, size.y, 48, 0, 0, 100000000.0f, 100000000.0f);
        c.resetAlpha();
        c.setDepthTestEnabled(true);
        c.clearPending();
        c.setOpacity(saveAlpha);
        applyRenderState(c);
    }

    public void move() {
        // X stays, and speedX and speedY become the new Y and Z positions.
        setPosition(position.x, speedX, speedY);
    }

    protected Projectile() {
        super(0, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public void destroy() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        super.destroy();
    }

}
