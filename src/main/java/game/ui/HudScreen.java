/*
 * Draws per-frame screen effects for its parent GameStage before drawing its own children. These
 * are a rotation pass for each tag-201 Tween, passes driven by the player's active effect curves,
 * a hit-spark stack, bullet sprites, and a tint that follows the player's hit flash. The draw
 * opacity is saved on entry and restored before super.draw.
 */
package game.ui;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.sprite.HitSpark;
import app.sprite.Tween;
import engine.model.Vec3;
import engine.model.Widget;
import game.stage.AnimationTimer;
import game.stage.GameStage;
import game.stage.Player2;
import app.render.ShaderHandles;

/** HUD 画面 */
public class HudScreen extends Widget {
    /**
     * Scratch vector reused by every curve evaluation in draw; it is created on first need, so
     * frames after that allocate nothing.
     */
    private Vec3 tmpPoint;
    private final String uiClassName = "Zombie.ui.UI_FirstUI";

    public HudScreen(int t) {
        super(0.0F, 0.0F, 1.0F, 1.0F);
        setTag(t);
        setDepth2(-100000000.0F);
    }

    @Override
    public void draw(Gl2dDraw gl2ddraw) {
        GameStage.clearTutorial();
        GameStage.resetViewport();
        // The parent must be a GameStage, because any other parent makes this cast throw.
        GameStage localGameStage = (GameStage) getParent();
        Player2 localPlayer2 = localGameStage.getPlayer();
        int i = gl2ddraw.getOpacity();
        gl2ddraw.resetOpacity();
        gl2ddraw.resetTint();
        // rotation
        Tween localTween = null;
        // Walks the children tagged 201 by index until getNthChildByTag returns null; each start
        // and end value is divided by the design width or height so it is passed as a fraction.
        for (int j = 0; (localTween = (Tween) localGameStage.getNthChildByTag(201, j)) != null; j++) {
            gl2ddraw.setPendingCallback(ShaderHandles.rotationPass, null);
            gl2ddraw.drawRotated(localTween.getProgress(), localTween.getStartValue() / gl2ddraw.designWidth, localTween.getEndValue() / gl2ddraw.designHeight);
            gl2ddraw.clearPending();
        }
        AnimationTimer localAnimationTimer;
        if ((localAnimationTimer = localPlayer2.findActiveEffect(1002)) != null) {
            if (this.tmpPoint == null) this.tmpPoint = new Vec3(0.0F, 0.0F, 0.0F);
            // evaluate writes the curve sample into tmpPoint, and the pass is drawn only when it
            // returns true. With y = 0.5 the scale is 1.05 + 0.075 = 1.125 and the second argument
            // is (int)(0.5 * 255) = 127.
            if (localAnimationTimer.getCurve().evaluate(this.tmpPoint)) gl2ddraw.drawDimmedTexture(1.05F + 0.15F * this.tmpPoint.y, (int) (this.tmpPoint.y * 255.0F));
        }
        if ((localAnimationTimer = localPlayer2.findActiveEffect(1008)) != null) {
            if (this.tmpPoint == null) this.tmpPoint = new Vec3(0.0F, 0.0F, 0.0F);
            if (localAnimationTimer.getCurve().evaluate(this.tmpPoint)) gl2ddraw.drawDimmedTexture(1.1F + 0.2F * this.tmpPoint.y, (int) (this.tmpPoint.y * 255.0F));
        }
        if ((localAnimationTimer = localPlayer2.findActiveEffect(1000)) != null) {
            if (this.tmpPoint == null) this.tmpPoint = new Vec3(0.0F, 0.0F, 0.0F);
            if (localAnimationTimer.getCurve().evaluate(this.tmpPoint)) gl2ddraw.drawShifted(0.5F * this.tmpPoint.y, localAnimationTimer.getTick() * 0.001F);
        }
        if ((localAnimationTimer = localPlayer2.findActiveEffect(1003)) != null) {
            if (this.tmpPoint == null) this.tmpPoint = new Vec3(0.0F, 0.0F, 0.0F);
            if (localAnimationTimer.getCurve().evaluate(this.tmpPoint)) gl2ddraw.drawStacked(0.1F * this.tmpPoint.y, 1);
        }
        HitSpark localHitSpark = (HitSpark) localGameStage.getChildByTag(104);
        if (localHitSpark != null) {
            // The float cast keeps the fraction: 2 frames of a maximum of 10 gives (1 - 0.2) * 5 =
            // 4.0, so strength is 5 at frame 0 and 0 at the last frame.
            float f = (1.0F - (float) localHitSpark.getFrames() / localHitSpark.getMaxFrames()) * 5.0F;
            gl2ddraw.drawStacked(f, (int) f);
        }
        if (localGameStage.getShotSpacing() != 0.0F)
            gl2ddraw.drawSprites(localGameStage.getBullets(), localGameStage.getShotSpacing(), localGameStage.getOriginX(), localGameStage.getOriginY(), localGameStage.getBulletColor());
        if (localPlayer2.findActiveEffect(1003) != null) gl2ddraw.setTintColorValue(16711680);
        else {
            // A hit flash of 0.2 gives k = 204 and a tint of packColor(255, 204, 204); a flash of
            // 0 gives 255 on every channel.
            int k = (int) ((1.0F - localPlayer2.getHitFlash()) * 255.0F);
            gl2ddraw.setTintColorValue(MathUtils.packColor(255, k, k));
        }
        gl2ddraw.setOpacity(i);
        GameStage.onBulletRemoved(gl2ddraw);

        GameStage.resetViewport();
        super.draw(gl2ddraw);
    }
}
