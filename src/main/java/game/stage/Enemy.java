/*
 * Holds one enemy: a box body whose size and offset go to EffectEmitter, a scaled model turned to
 * a random heading, and a fixed set of triangles for ray hits. Each update advances a blink
 * counter. That counter fades the enemy in over its first ten updates and adds an effect every 50
 * updates. flashHit starts a ten-update countdown that fades the enemy out and then destroys it.
 * Drawing registers the enemy as the frame callback for its shader program, so onFrameChanged can
 * set fog and scan-line uniforms chosen by the stage's selected index.
 */
package game.stage;

import app.render.ShaderHandles;
import android.opengl.GLES20;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.FrameListener;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.Ray;
import engine.model.Triangle;

public class Enemy extends EffectEmitter implements FrameListener {

    public SkeletonInstance corpseModel;
    private int blinkTimer;
    private Triangle[] hitBoxes;
    private int hitFlashTimer; // countdown until the enemy is removed
    private float[] fogColor;

    public Enemy(int type, float x, float y, float z, int facing) {
        // The body is 85 by 127.5 by 85, and the given y is shifted by half the height (127.5 / 2
        // = 63.75) before it reaches the base class.
        super(type, x, y - 63.75f, z, 85,127.5f, 85);
        this.corpseModel = new SkeletonInstance(ModelBank.objectModels[7], ImageCache.objectImages, 8, null);
        corpseModel.setScale(0.85f,0.85f,0.85f);
        // Gives each model a random heading between 0 and 360 degrees around Y.
        this.corpseModel.setRotationY(RandomUtils.nextFloatInRange(0,360));
        this.fogColor = new float[4];
        // The triangles use the negated y, the same space the model is placed in. Width and depth
        // are cut to 80 percent, so 85 becomes 68 while the height stays 127.5. They are built
        // only here, so later position changes do not move them.
        this.hitBoxes = Triangle.buildAllBoxTriangles(
                this.position.x,
                -this.position.y,
                this.position.z,
                this.size.x * 0.8f,
                this.size.y,
                this.size.z * 0.8f,
                null
        );

    }
     private void drawPass(Gl2dDraw rc, int pass) {
         GameStage stage = getGame();

        // Registers this enemy as the callback for the given program so onFrameChanged can receive
        // it; draw2 drops the registration with clearPending once the model is rendered.
        rc.setPendingCallback(pass, this);
    }

    @Override
    public void onFrameChanged(int program) {
        GameStage stage = getGame();
        this.fogColor[0] = 0.4f;
        this.fogColor[1] = 0.4f;
        this.fogColor[2] = 0.4f;
        // Fog alpha is the inverse of the stage fade: a fade alpha of 0.25 gives 0.75.
        this.fogColor[3] = 1 - stage.getFadeAlpha();
        int fogColorLoc = GLES20.glGetUniformLocation(program, "uFogColor");
        int fogNearLoc = GLES20.glGetUniformLocation(program, "uFogNear");
        int fogFarLoc = GLES20.glGetUniformLocation(program, "uFogFar");
        int fogHeightLoc = GLES20.glGetUniformLocation(program, "uFogHeight");
        // Index 0 or 1 gets the same fog values LevelScene always uses (-2000 to 7000, height 50).
        // Other indices get near -1, far -2 and height 0.
        if(stage.getSelectedIndex()<=1){

            GLES20.glUniform4fv(fogColorLoc, 1, this.fogColor, 0);
            GLES20.glUniform1f(fogNearLoc, -2000.0f);

            GLES20.glUniform1f(fogFarLoc, 7000);

            GLES20.glUniform1f(fogHeightLoc, 50);
        }else{
            GLES20.glUniform4fv(fogColorLoc, 1, this.fogColor, 0);
            GLES20.glUniform1f(fogNearLoc, -1f);

            GLES20.glUniform1f(fogFarLoc, -2);

            GLES20.glUniform1f(fogHeightLoc, 0);

        }



        // Only the two scan-line programs receive uScanLineZ, and it is set from the stage's x
        // velocity on each call.
        if (program ==ShaderHandles.scanLineProgram||program ==ShaderHandles.scanLineAltProgram) {

            float scanZ = stage.getVelocityX();
            int test=  GLES20.glGetUniformLocation(program, "uScanLineZ");
            GLES20.glUniform1f(test, scanZ);
        }

    }

    @Override
    public void update2() {

        // A positive timer means flashHit was called. The update that brings it to 0 destroys the
        // enemy and returns before the effects or the base update run.
        if (this.hitFlashTimer > 0) {
            this.hitFlashTimer--;
            if (this.hitFlashTimer <= 0) {
                this.destroy();
                return;
            }
        }
        this.blinkTimer++;
        // blinkTimer is never reset, so an effect is added at 50, 100, 150 and so on.
        if (this.blinkTimer % 50 == 0) {
            this.addEffect(0, 20, 0, 1, 1,
                    0, 0x882222);
        }

        this.updateEffects();
        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw rc) {
        GameStage stage = getGame();
        int gameIndex=stage.getSelectedIndex();
        // Effects are prepared first but drawn only after clearPending and resetAlpha, so they
        // carry neither this enemy's callback nor its fade alpha.
        this.prepareEffects(rc);
        // The program choice follows the same index test as the fog branch in onFrameChanged.
        if(gameIndex<=1){
            this.drawPass(rc,ShaderHandles.litProgram);
        }else {
            this.drawPass(rc,ShaderHandles.texturedProgram);
        }

        // Fade-in: blinkTimer 0 gives alpha 0 and 5 gives 127. From 10 on, no alpha is set here.
        if (this.blinkTimer < 10) {
            int a = this.blinkTimer * 255 / 10;
            rc.setAlpha(a);
        }
        if (this.hitFlashTimer > 0) {

            // While the timer runs, alpha falls with the timer: timer 10 gives 255 and timer 1
            // gives 25. This overrides the fade-in alpha.
            int a = this.hitFlashTimer * 255 / 10;
            rc.setAlpha(a);
        }
       if(this.corpseModel!=null){
           // The model sits at the negated y minus half the height, 63.75 below the box centre in
           // that space.
           this.corpseModel.setPosition(this.position.x,
                   -this.position.y-this.size.y/2,this.position.z);
           this.corpseModel.render(rc);
       }

        rc.resetAlpha();
        rc.clearPending();

        this.drawEffects(rc);
        rc.resetAlpha();
        super.draw2(rc);
    }

    /**
     * Test hit against a world-space ray.
     * Returns true if the ray hits any of the hit box triangles.
     */
    public boolean hitTest(Ray ray, float[] hitPt) {
        if (this.hitBoxes == null) {
            return false;
        }
        // Test against all box triangles
        for (int i = 0; i < this.hitBoxes.length; i++) {
          // Triangles are tried in order, and the first positive distance ends the loop, so the
          // nearest hit is not sought. A distance of 0 counts as a miss.
          int distance=Ray.intersectTriangle(ray, this.hitBoxes[i],hitPt);
           if(distance>0){
               return true;
           }
        }


        return false;
    }

    @Override
    public void destroy() {
        // After this, hitTest returns false because hitBoxes is null.
        this.fogColor=null;
        if (this.corpseModel != null) {
            this.corpseModel.release();
            this.corpseModel = null;
        }
        if (this.hitBoxes != null) {
            for (int i = 0; i < this.hitBoxes.length; i++) {
                this.hitBoxes[i] = null;
            }
            this.hitBoxes = null;
        }

        super.destroy();
    }

    public void flashHit() {

        // Ten matches the divisor in draw2, so the fade-out starts near full alpha. After the
        // first update the timer is 9 and the alpha is 229.
        this.hitFlashTimer = 10;
    }
}
