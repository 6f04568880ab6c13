/*
 * Runs a GameStage inside a GameRenderer with no PageHandler: startStory builds a one-wave story
 * stage from a BillingWrapper, frame() calls update then onDrawFrame, and touches go through a
 * GlTouchView. The inner Host records onStart and every StageStats handed to onEvent, and defers
 * onStop to a finishStage call after the frame. setUp must load the images, models, sprites and
 * weapon stats before startStory, which reads WeaponStats. The last test draws a stage model's
 * mesh directly to check which program its listener hears.
 */
package game.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.gamedata.BillingWrapper;
import app.gamedata.StageGroup;
import app.gamedata.WeaponUnit;
import app.image.GlobalImageMenu;
import app.image2.ImageCache;
import app.image2.ModelBank;
import app.render.FrameListener;
import app.render.ModelMesh;
import app.render.ShaderHandles;
import app.render.SkeletonInstance;
import app.render.SkinnedModel;
import cyredex.StageSeekTable;
import engine.model.GameHost;
import engine.model.GameRenderer;
import engine.model.GlTouchView;
import engine.model.PhysicsBody;
import game.stats.StageStats;
import game.weapon.WeaponData;
import game.weapon.WeaponStats;

@RunWith(RobolectricTestRunner.class)
public class GameStageTest {
    private final GL10 gl = GameHost.GL;
    /**
     * Each StageStats handed to onEvent, in order; both stage tests expect exactly one.
     */
    private final List<StageStats> ended = new ArrayList<StageStats>();
    private GameRenderer renderer;
    private GlTouchView view;
    private GameStage stage;
    private boolean started;

    /** Stands in for PageHandler: loading on (onStop) finishes the stage on the next frame. */
    private class Host implements GameCallback {
        /**
         * Set by onStop and cleared in frame(), so finishStage runs after the frame rather than
         * inside the stage's own callback.
         */
        boolean finishPending;
        public void onRelease(int eventType, int x, int y) { }
        public void onDrag(int eventType, int x, int y) { }
        public void onValue(int index, int count, OnToggleListener listener) { }
        public void onTap(int x, int y) { }
        public void onStart() { started = true; }
        public void onStop() { finishPending = true; }
        public void onEvent(StageStats event) { ended.add(event); }
        public void onHold(int eventType, int x, int y) { }
        public void onMessage(String tag, long id) { }
        public void onPause2() { }
        public void onResume2() { }
    }

    private final Host host = new Host();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        renderer = new GameRenderer(1280, 800, 1280, 800);
        view = new GlTouchView(activity, activity, true, false, false, renderer);
        renderer.onSurfaceCreated(gl, null);
        // The surface equals the design size, so view pixels are design units one to one and
        // projected boxes can be tapped unscaled.
        renderer.onSurfaceChanged(gl, 1280, 800);
        // The images and models MainGame.initResources loads at start-up.
        GlobalImageMenu.load(activity);
        ImageCache.loadAll();
        ModelBank.loadAll();
        GameStage.loadSprites();
        // Needed before startStory, whose weapon unit takes its reserve from
        // WeaponStats.getBurstCount.
        WeaponStats.loadAll();
    }

    /** A story stage of one wave: two zombies of kind 101. */
    private void startStory() {
        BillingWrapper data = new BillingWrapper(null);
        data.mode = GameStage.MODE_STORY;
        data.groups = new StageGroup[1];
        data.groups[0] = new StageGroup(1);
        data.groups[0].slots[0].setup(101, 0, 1000, 2, 1f);
        // The equipped weapon as PageHandler.createStageData adds it: the M16 at level 1.
        WeaponData weapon = new WeaponData(0, 1, "M16", 1, 100, 1, true);
        // The unit takes the weapon's stats in the order WeaponUnit's constructor lists them, with
        // the reserve looked up by the weapon's id and level.
        data.addUnit(new WeaponUnit(weapon.getId(), weapon.getMagazine(), weapon.getCapacity(),
                weapon.getFireRate(), weapon.getPenetration(), WeaponStats.getBurstCount(weapon.getId(), weapon.getLevel()),
                weapon.getAccuracy(), weapon.getRecoil(), weapon.getDamage(), weapon.getMobility()));
        stage = new GameStage(0, 0, 1280, 800, data, host);
        renderer.addChild(stage);
    }

    /**
     * update runs before drawing; a finish asked for during this frame is carried out once both
     * are done.
     */
    private void frame() {
        renderer.update();
        renderer.onDrawFrame(gl);
        if (host.finishPending) {
            host.finishPending = false;
            stage.finishStage();
        }
    }

    private void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    /**
     * Scans the stage's bodies in index order and returns the first zombie with health above zero,
     * or null when none is alive.
     */
    private ZombieEntity liveZombie() {
        for (int i = 0; i < stage.countBodies(); i++) {
            PhysicsBody b = stage.findNthSingleBody(i);
            if (b instanceof ZombieEntity && ((ZombieEntity) b).health > 0) return (ZombieEntity) b;
        }
        return null;
    }

    @Test
    public void storyStageClearedByTouchesHandsItsStatsOver() {
        startStory();
        int frames = 0;
        // frames is compared before it is incremented, so the loop runs at most 3000 times and a
        // stage that never ends fails the asserts instead of hanging.
        while (ended.isEmpty() && frames++ < 3000) {
            ZombieEntity z = liveZombie();
            // Every fourth frame, tap the centre of the zombie's projected box: a box of (600,
            // 300, 700, 500) is tapped at (650, 400).
            if (z != null && frames % 4 == 0) {
                float[] box = stage.projectBox(z);
                touch(MotionEvent.ACTION_DOWN, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
                touch(MotionEvent.ACTION_UP, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
            }
            // The result panel closes on a touch of its own once its animation has run.
            if (stage.getChildByTag(GameStage.TAG_RESULT) != null && frames % 20 == 0) {
                touch(MotionEvent.ACTION_DOWN, 640, 400);
                touch(MotionEvent.ACTION_UP, 640, 400);
            }
            frame();
        }
        assertTrue(started);
        assertEquals(1, ended.size());
        StageStats stats = ended.get(0);
        assertTrue(stats.success);
        // Both zombies of the one wave were killed.
        assertEquals(2, stage.getBackground().kills);
        // Packet 1019 reads the kills slot as the rank earned.
        assertEquals(stage.getRank(), stats.kills);
    }

    @Test
    public void losingAllLivesEndsTheStageAsALoss() throws InterruptedException {
        startStory();
        int frames = 0;
        boolean waited = false;
        // No taps here, so the zombies must wear down every life; the larger bound leaves room for
        // that.
        while (ended.isEmpty() && frames++ < 20000) {
            // With no continue offer the screen leaves after two seconds of the wall clock.
            if (!waited && stage.getChildByTag(GameStage.TAG_CONTINUE) != null) {
                waited = true;
                // 2100 ms clears the two seconds with a margin; waited keeps it to one sleep per
                // test.
                Thread.sleep(2100);
            }
            if (stage.getChildByTag(GameStage.TAG_RESULT) != null && frames % 20 == 0) {
                touch(MotionEvent.ACTION_DOWN, 640, 400);
                touch(MotionEvent.ACTION_UP, 640, 400);
            }
            frame();
        }
        assertEquals(1, ended.size());
        assertFalse(ended.get(0).success);
        // deaths equals LIVES: every life was lost.
        assertEquals(GameStage.LIVES, ended.get(0).deaths);
    }

    @Test
    public void stageMeshesDrawWithTheProgramTheLevelGaveThem() {
        // As ThemedLevel.update2 does: each stage mesh gets its program and the level as listener.
        final List<Integer> programs = new ArrayList<Integer>();
        // Records each program passed to onFrameChanged, in order.
        FrameListener level = new FrameListener() {
            public void onFrameChanged(int program) { programs.add(program); }
        };
        // A copy of stage 0's model, whose placeholder floor gets a drawn triangle.
        SkeletonInstance scene = new SkeletonInstance(new SkinnedModel("G3d_Stage.bar", StageSeekTable.offsets[0]), null, null);
        ModelMesh floor = scene.skeleton.getNode("floor", false);
        floor.renderable = false;
        // One triangle: three vertices of x, y, z.
        floor.vertexBuffer = FloatBuffer.wrap(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0});
        floor.boundingBox = new float[]{0, 0, 0, 100000};
        floor.setRenderState(ShaderHandles.colorProgram, level);
        renderer.scene.setRenderMode(2);
        scene.render(renderer.scene);
        // The listener was told once, with the program set on the floor.
        assertEquals(Collections.singletonList(ShaderHandles.colorProgram), programs);
    }
}
