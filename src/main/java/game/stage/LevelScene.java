/*
 * Builds and draws a level's 3D backdrop. The constructor picks a stage model by level number,
 * moves some of its nodes under a new parent and assigns textures to named parts. A tweened object
 * serves as the camera. Each update advances the tween and the scene, picks a new random camera
 * position and target every 200 updates, and chooses a shader program for each mesh. Every mesh
 * gets this object as its frame callback, so onFrameChanged sets fixed fog uniforms. draw aims a
 * perspective view with the tween's values, renders the scene and returns to orthographic mode.
 * reset releases the tween and the scene.
 */
package game.stage;

import app.render.ShaderHandles;
import android.opengl.GLES20;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.FrameListener;
import app.render.ModelMesh;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.TweenedModel3D;
import engine.model.Widget;

public class LevelScene extends Widget implements FrameListener {
    /**
     * Acts as the camera rather than a drawn model: in draw its position, angle and scale fields
     * are the nine values passed to setLookAt.
     */
    private TweenedModel3D clouds;
    private SkeletonInstance scene;
    private float[] fogColor;
    /**
     * In draw this becomes an equal red, green and blue tint over the whole scene.
     */
    private float scale;
    /**
     * Counts update calls. It starts at 0, so the first update already picks a camera target.
     */
    private int frameCounter;
    private int level;
 

    public LevelScene(int type, int level, float scale) {
        // The widget covers the full 1280 by 800 area at depth -10.
        super(0.0f, 0.0f, 1280.0f, 800.0f);
        this.setTag(type);
        this.setDepth2(-10.0f);
        // These six values match the centres that update randomises around: eye (0, -163, 28) and
        // target (0, -163, -2500).
        this.clouds = new TweenedModel3D(0.0f, -163.0f, 28.0f, 0.0f, -163.0f, -2500.0f);
        this.level = level;
        this.scale = scale;
        // Only levels 0 to 3 build a scene. Any other level leaves scene null, and update and draw
        // then skip it while the camera tween still runs.
        switch (level) {
            case 0:
                // These moves change the shared ModelBank model itself, and they run before the
                // SkeletonInstance is built on it, so the instance sees the new hierarchy with
                // these nodes under "house".
                ModelBank.stageModels[level].moveNode("windows", "house", 1);
                ModelBank.stageModels[level].moveNode("roof02", "house", 1);
                ModelBank.stageModels[level].moveNode("roof03", "house", 1);
                ModelBank.stageModels[level].moveNode("tree", "house", 1);
                ModelBank.stageModels[level].moveNode("sky", "house", 1);
                ModelBank.stageModels[level].moveNode("floor", "house", 1);
                ModelBank.stageModels[level].moveNode("floor02", "house", 1);

                this.scene = new SkeletonInstance(ModelBank.stageModels[level], null, null);
                // Level 0 gives each part a base texture (indices 0 to 20) and a second texture
                // (21, 22 or 23). The sky gets no second texture, and the three gate parts share
                // texture 17. A mesh with a second texture and second texture coordinates later
                // gets a dual-texture program in update.
                this.scene.drawByNameSimple("wall", ImageCache.stageImages[level][0], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("floor", ImageCache.stageImages[level][1], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("stair", ImageCache.stageImages[level][2], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("wood", ImageCache.stageImages[level][3], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("roof01", ImageCache.stageImages[level][4], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("windows", ImageCache.stageImages[level][5], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("roof02", ImageCache.stageImages[level][6], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("roof03", ImageCache.stageImages[level][7], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("fusebox_woostick_line", ImageCache.stageImages[level][8], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("chair", ImageCache.stageImages[level][9], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("telephon_cctv", ImageCache.stageImages[level][10], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("drum_brick", ImageCache.stageImages[level][11], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("paper", ImageCache.stageImages[level][12], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("rock", ImageCache.stageImages[level][13], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("sky", ImageCache.stageImages[level][14], null);

                this.scene.drawByNameSimple("floor02", ImageCache.stageImages[level][15], ImageCache.stageImages[level][23]);
                this.scene.drawByNameSimple("tree", ImageCache.stageImages[level][16], ImageCache.stageImages[level][23]);
                this.scene.drawByNameSimple("gate", ImageCache.stageImages[level][17], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("gate01", ImageCache.stageImages[level][17], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("gate02", ImageCache.stageImages[level][17], ImageCache.stageImages[level][22]);
                this.scene.drawByNameSimple("car", ImageCache.stageImages[level][18], ImageCache.stageImages[level][23]);
                this.scene.drawByNameSimple("sandbag", ImageCache.stageImages[level][19], ImageCache.stageImages[level][21]);
                this.scene.drawByNameSimple("house", ImageCache.stageImages[level][20], ImageCache.stageImages[level][23]);

                // Levels 0, 1 and 2 call clearBuffers on the sky bone; level 3 does not.
                this.scene.findBoneByName("sky", false).clearBuffers();

                break;

          

            case 1:
                this.scene = new SkeletonInstance(ModelBank.stageModels[level], null, null);
                // Levels 1 to 3 first pass the whole image array to init, then set named parts one
                // by one. Here ground gets texture 10 and every other named part gets 11.
                this.scene.init(ImageCache.stageImages[level], null);
                this.scene.drawByNameDefault("ground", false, ImageCache.stageImages[level][10]);
                this.scene.drawByNameDefault("palm_tree", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("plane", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("rock", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("palm_leaf", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("bone", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("rock2", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("zombie_corpse", false, ImageCache.stageImages[level][11]);
                this.scene.drawByNameDefault("contaner", false, ImageCache.stageImages[level][11]);
                this.scene.findBoneByName("sky", false).clearBuffers();
                // Only levels 1 and 2 call setSpeed, both with 10.
                this.scene.setSpeed(10f);
                break;
            case 2:
                // Level 2 moves these nodes under "sky" with 0, and only palm_leaf with 1. As in
                // level 0, this happens on the shared model before the instance is created.
                ModelBank.stageModels[level].moveNode("stucco_03_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("plaster_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("concrete_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("wood_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("brick_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("stucco_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("streetlight", "sky", 0);
                ModelBank.stageModels[level].moveNode("plywood_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("corrugated_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("metal_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("palm_tree_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("fabric_01_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("woodentower_d", "sky", 0);
                ModelBank.stageModels[level].moveNode("floor", "sky", 0);
                ModelBank.stageModels[level].moveNode("palm_leaf", "sky", 1);

                this.scene = new SkeletonInstance(ModelBank.stageModels[level], null, null);
                this.scene.init(ImageCache.stageImages[level], null);
                // floor and streetlight get texture 16; every other named part gets 17.
                this.scene.drawByNameDefault("floor", false, ImageCache.stageImages[level][16]);
                this.scene.drawByNameDefault("plywood_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("corrugated_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("palm_leaf", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("stucco_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("stucco_03_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("metal_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("plaster_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("concrete_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("brick_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("wood_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("fabric_01_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("woodentower_d", false, ImageCache.stageImages[level][17]);
                this.scene.drawByNameDefault("streetlight", false, ImageCache.stageImages[level][16]);
                this.scene.drawByNameDefault("palm_tree_d", false, ImageCache.stageImages[level][17]);

                this.scene.findBoneByName("sky", false).clearBuffers();
                // corrugated_01_d is textured above and then marked hidden.
                this.scene.findBoneByName("corrugated_01_d", false).setHidden(true);
                this.scene.setSpeed(10f);
                break;
            case 3:
                this.scene = new SkeletonInstance(ModelBank.stageModels[level], null, null);
                this.scene.init(ImageCache.stageImages[level], null);
                // Level 3 uses texture 12 for floor, door, wall and ceiling, 13 for room and sign,
                // and 14 for the props.
                this.scene.drawByNameDefault("floor", false, ImageCache.stageImages[level][12]);
                this.scene.drawByNameDefault("door", false, ImageCache.stageImages[level][12]);
                this.scene.drawByNameDefault("wall", false, ImageCache.stageImages[level][12]);
                this.scene.drawByNameDefault("ceiling", false, ImageCache.stageImages[level][12]);
                this.scene.drawByNameDefault("room", false, ImageCache.stageImages[level][13]);
                this.scene.drawByNameDefault("sign", false, ImageCache.stageImages[level][13]);
                this.scene.drawByNameDefault("zombie_corpse", false, ImageCache.stageImages[level][14]);
                this.scene.drawByNameDefault("cart", false, ImageCache.stageImages[level][14]);
                this.scene.drawByNameDefault("fences", false, ImageCache.stageImages[level][14]);
                this.scene.drawByNameDefault("ringer", false, ImageCache.stageImages[level][14]);
                this.scene.drawByNameDefault("chair", false, ImageCache.stageImages[level][14]);
                break;
        }


        // Allocated after the switch for every level, including unknown ones, because
        // onFrameChanged writes into it.
        this.fogColor = new float[4];
    }

    @Override
    public void onFrameChanged(int program) {

        // Unlike Enemy, the fog alpha here is always 1, and the range is always -2000 to 7000 with
        // height 50, whatever stage is selected.
        this.fogColor[0] = 0.4f;
        this.fogColor[1] = 0.4f;
        this.fogColor[2] = 0.4f;
        this.fogColor[3] = 1;

        // Locations are looked up on each call because update registers this listener with up to
        // four different programs, each with its own uniform locations.
        int fogColorLoc = GLES20.glGetUniformLocation(program, "uFogColor");
        int fogNearLoc = GLES20.glGetUniformLocation(program, "uFogNear");
        int fogFarLoc = GLES20.glGetUniformLocation(program, "uFogFar");
        int fogHeightLoc = GLES20.glGetUniformLocation(program, "uFogHeight");
        GLES20.glUniform4fv(fogColorLoc, 1, this.fogColor, 0);
        GLES20.glUniform1f(fogNearLoc, -2000.0f);

        GLES20.glUniform1f(fogFarLoc, 7000);

        GLES20.glUniform1f(fogHeightLoc, 50);
    }

    @Override
    public void reset() {

        // Releases the camera tween and the scene and drops the fog array, then lets the base
        // widget reset.
        if (this.clouds != null) {
            this.clouds.destroy();
            this.clouds = null;
        }

        if (this.scene != null) {
            this.scene.release();
            this.scene = null;
        }

        this.fogColor = null;

        super.reset();
    }

    @Override
    public int update() {

        // The three tween calls run in this order on every update while clouds exists.
        if (this.clouds != null) {
            this.clouds.update2();
            this.clouds.applyAccumulated();
            this.clouds.stepInterpolation();
        }

        if (this.scene != null) {
            this.scene.advance();
        }
        // every 200 frames the camera drifts to a new random position and target
        if (this.frameCounter % 200 == 0 && this.clouds != null) {

            // New eye: x in -100..100, y in -213..-113, z in -972..48. New target: x in -300..300,
            // y in -213..-113, z in -3500..-2000. moveTo also gets (0, -1, 0) and 0.02.
            float px = 0 + RandomUtils.nextFloatInRange(
                    -100, 100);
            float py = -163 + RandomUtils.nextFloatInRange(
                    -50, 50);
            float pz = 28 + RandomUtils.nextFloatInRange(
                    -1000, 20);
            float ax = 0 + RandomUtils.nextFloatInRange(
                    -300, 300);
            float ay = -163 + RandomUtils
                    .nextFloatInRange(-50, 50);
            float az = -2500 + RandomUtils
                    .nextFloatInRange(-1000, 500);
            this.clouds.moveTo(px, py, pz, ax,
                    ay, az, 0, -1, 0, 0.02f);
        }
        // Incremented after the check, so retargeting happens when the counter is 0, 200, 400 and
        // so on, that is on updates 1, 201 and 401.
        this.frameCounter++;
        // pick a shader program per mesh from its second texture and normals
        ModelMesh[] meshes = this.scene != null ? this.scene.skeleton.nodes : null;
        if (meshes != null) {
            for (int i = 0; i < meshes.length; i++) {
                if (meshes[i] == null) {
                    continue;
                }
                // Four cases. A mesh with both second coordinates and a second texture gets
                // dualTextureProgram without normals or litDualTextureProgram with them. Any other
                // mesh gets texturedProgram or litProgram by the same normal test. The choice is
                // remade on every update, always with this scene as the callback.
                if (meshes[i].texCoord2Buffer != null
                        && meshes[i].textureB != null) {
                    if (meshes[i].normalBuffer == null) {
                        meshes[i].setRenderState(
                                ShaderHandles.dualTextureProgram,
                                this);
                    } else {
                        meshes[i].setRenderState(
                                ShaderHandles.litDualTextureProgram,
                                this);
                    }
                } else {
                    if (meshes[i].normalBuffer == null) {
                        meshes[i].setRenderState(
                                ShaderHandles.texturedProgram,
                                this);
                    } else {
                        meshes[i].setRenderState(
                                ShaderHandles.litProgram,
                                this);
                    }
                }
            }
        }
        return super.update();
    }

    @Override
    public void draw(Gl2dDraw rc) {

        // The current tint is saved because setTintRgb overwrites it with the scale; it is
        // restored after the scene is rendered.
        rc.beginFrame();
        int tint = rc.getTintColor();
        rc.setTintRgb(this.scale, this.scale, this.scale);
        rc.clearVertices();
        rc.addVertex(0, -240, 40.0f, 1,
                1, 1, 1, 1, 1, 0.5f, 0.5f, 0.5f, 10000);
        rc.setPerspectiveDefault(true, 100, 20000);
        // Y values are negated for setLookAt, so the stored eye y of -163 becomes 163. The y of
        // the angle and scale triples is negated the same way.
        rc.setLookAt(this.clouds.position.x,
                -this.clouds.position.y,
                this.clouds.position.z,
                this.clouds.angleX,
                -this.clouds.angleY, this.clouds.angleZ,
                this.clouds.scaleX, -this.clouds.scaleY,
                this.clouds.scaleZ);

        if (this.scene != null) {

            this.scene.render(rc);
        }


        // applyOrtho, the tint restore and clearPending put the renderer back into its 2D state
        // before the base widget draws.
        rc.applyOrtho();
        rc.setTintColorValue(tint);
        rc.clearPending();
        super.draw(rc);
    }
}
