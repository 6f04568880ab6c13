/*
 * Draws an arrow toward a target whenever the target projects outside the viewport, placing it 300
 * px from this sprite in the target's direction. update resets the sprite once the source or
 * target is missing or has no health. applyPreDraw projects the target's world position with the
 * stage camera, switches to orthographic drawing, and then tests the screen point.
 */
package game.ui;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.MatrixUtil;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;
import game.stage.Player2;
import game.stage.ZombieEntity;

/** 画面外のターゲットの方向を示す矢印 */
public class LaserBeam extends AnimatedSprite {
    /**
     * Scratch arrays shared by every instance; each draw fills them before reading them.
     */
    private static final float[] screenPos = new float[4];
    private static final float[] worldPos = new float[4];
    private static final float[] matrix = new float[16];
    private int age;
    private Player2 source;
    private ZombieEntity target;

    public LaserBeam(int t, float x, float y, Player2 src, ZombieEntity targ) {
        super(x, y, 1.0F, 1.0F);
        setTag(t);
        this.source = src;
        this.target = targ;
    }

    @Override
    public int update() {
        if ((this.source == null) || (this.target == null) || (this.source.health <= 0.0F) || (this.target.health <= 0.0F)) {
            // reset() runs and 0 is returned in place of the superclass result, so age stops
            // counting.
            reset();
            return 0;
        }
        this.age++;
        return super.update();
    }

    @Override
    public void applyPreDraw(Gl2dDraw gl2ddraw) {
        if ((this.source == null) || (this.target == null) || (this.source.health <= 0.0F) || (this.target.health <= 0.0F) || (this.source.position == null) || (this.target.position == null)) return;
        Rect2 localRect2 = getBounds();
        GameStage localGameStage = (GameStage) this.source.group;
        if (localGameStage == null) return;
        int type = this.target.typeId;
        // For target types not in this list, the projected y is the negated position y.
        if ((type != 101) && (type != 102) && (type != 103) && (type != 107) && (type != 108) && (type != 109) && (type != 110) && (type != 111) && (type != 151)) {
            worldPos[0] = this.target.position.x;
            worldPos[1] = (-this.target.position.y);
            worldPos[2] = this.target.position.z;
            worldPos[3] = 1.0F;
        } else {
            // これらの種類は固定の高さを使う
            worldPos[0] = this.target.position.x;
            worldPos[1] = 163.0F;
            worldPos[2] = this.target.position.z;
            worldPos[3] = 1.0F;
        }
        // drawCamera runs before project so that the matrices project reads come from the stage
        // camera; applyOrtho follows the projection.
        localGameStage.drawCamera(false, gl2ddraw);
        MatrixUtil.project(worldPos[0], worldPos[1], worldPos[2], gl2ddraw.modelViewMatrix, 0, gl2ddraw.viewMatrix, 0, gl2ddraw.viewport, 0, screenPos, 0);
        gl2ddraw.applyOrtho();
        int i = gl2ddraw.viewport[2];
        int j = gl2ddraw.viewport[3];
        if ((screenPos[0] < 0.0F) || (screenPos[0] > i) || (screenPos[1] < 0.0F) || (screenPos[1] > j)) {
            gl2ddraw.setBlendMode(8);
            // The projected y is flipped as j - y before the angle from the viewport centre is
            // measured; that angle both rotates the arrow and places it at radius 300 through sin
            // and cos.
            float f1 = MathUtils.angleBetween(i / 2, j / 2, screenPos[0], j - screenPos[1]);
            float f3 = localRect2.left + MathUtils.scaledSin(f1, 300.0F);
            float f4 = localRect2.top + MathUtils.scaledCos(f1, 300.0F);
            // Tint, alpha, rotation and blend mode are all restored after the arrow is drawn, so
            // later sprites are unaffected.
            int k = gl2ddraw.getTintColor();
            gl2ddraw.multiplyColorInt(65280);
            gl2ddraw.setAlpha(96);
            gl2ddraw.setRotationZ(f1);
            gl2ddraw.drawTexture(ImageCache.interfaceImages[30], f3, f4, 48);
            gl2ddraw.resetRotationZ();
            gl2ddraw.resetAlpha();
            gl2ddraw.setTintColorValue(k);
            gl2ddraw.resetBlendMode();
        }
    }
}
