/*
 * Tests GameRenderer through a GlTouchView: touches in view pixels reach widgets in design units,
 * clicks wait for update, a frame leaves the clip at full size in both render modes, nested
 * UnitContainers share tags, and SpriteBatch lays out a number. setUp builds a fresh renderer with
 * a 640x400 surface for each test and adds two buttons whose shared listener records every click
 * in order.
 */
package engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import app.ui.draw.UnitContainer;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
    /**
     * JUnit makes a new instance per test, so the list starts empty each time; the listener
     * appends each clicked button.
     */
    private final List<TextButton> clicked = new ArrayList<TextButton>();
    private GameRenderer renderer;
    private GlTouchView view;
    private TextButton left, right;
    private final GL10 gl = GameHost.GL;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        renderer = new GameRenderer(1280, 800, 1280, 800);
        view = new GlTouchView(activity, activity, true, false, false, renderer);
        renderer.onSurfaceCreated(gl, null);
        // The view is half the design size, so view pixels map to design units times two.
        renderer.onSurfaceChanged(gl, 640, 400);
        ClickListener listener = new ClickListener() {
            @Override
            public void onClick(TextButton button) {
                clicked.add(button);
            }
        };
        // Read as x, y, width, height: LEFT spans 100..400 by 100..300 and RIGHT 700..1000 by
        // 100..300 in design units.
        left = new TextButton("LEFT", 100, 100, 300, 200);
        right = new TextButton("RIGHT", 700, 100, 300, 200);
        left.setListener(listener);
        right.setListener(listener);
        renderer.addChild(left);
        renderer.addChild(right);
    }

    /**
     * obtain takes down time, event time, action, x, y and meta state; recycle returns the event
     * to the pool once the view has handled it.
     */
    private void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchOnTheViewClicksTheButtonUnderItInDesignUnits() {
        // (380, 120) in view pixels is (760, 240) in design units: inside RIGHT only. In view
        // pixels it would lie inside LEFT.
        touch(MotionEvent.ACTION_DOWN, 380, 120);
        touch(MotionEvent.ACTION_UP, 380, 120);
        // The touch has ended but nothing is clicked yet: the click reaches the listener only on
        // the renderer's next update.
        assertEquals(0, clicked.size());
        renderer.update();
        assertEquals(1, clicked.size());
        assertEquals(right, clicked.get(0));
    }

    @Test
    public void frameOfWidgetsDrawsThroughGl2dDraw() {
        renderer.addChild(new LabeledPanel(100, 400, 400, 100, "a label that wraps over lines", 48, 0xffffff, 30));
        Gl2dDraw scene = renderer.scene;
        // Both render modes draw the same frame, and each must end with rendering stopped and the
        // clip back to the whole 1280x800 design area, not the 640x400 surface.
        for (int mode : new int[]{1, 2}) {
            scene.setRenderMode(mode);
            renderer.onDrawFrame(gl);
            assertFalse(scene.isRendering());
            // Every clip a widget opened was closed again.
            assertEquals(0, scene.clipX, 0);
            assertEquals(0, scene.clipY, 0);
            assertEquals(1280, scene.clipW, 0);
            assertEquals(800, scene.clipH, 0);
        }
    }

    @Test
    public void containerOfUnitsAddedAsAUnitTakesTheNextFreeTag() {
        UnitContainer outer = new UnitContainer(0, 0, 400, 400);
        UnitContainer inner = new UnitContainer(0, 0, 100, 100);
        inner.addUnit(new Widget());
        // The inner container's own unit holds 90001 too, the first tag outer hands out.
        assertEquals(90001, outer.addUnit(inner));
        // The lookup returns inner itself, though a unit inside inner holds 90001 as well.
        assertEquals(inner, outer.getChildByTag(90001));
    }

    @Test
    public void numbersAppendToABatchWhoseTextureIsNotLoadedYet() {
        // Digits 0 to 9, each 20 wide, side by side on one texture.
        Rect2[] digits = new Rect2[10];
        for (int i = 0; i < 10; i++) {
            // Digit i sits at x = i × 20, so digit 3 covers 60..80 of the 200-wide bitmap.
            digits[i] = new Rect2(i * 20, 0, 20, 20);
        }
        SpriteBatch batch = new SpriteBatch(60, new Sprite(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)), digits);
        assertEquals(64, batch.drawNumber(305, 0, 0, 0, 0, 1, 1, 0xffffff, 1, 2, 0));
        // The three digits of 305 give 18 vertices, six per digit.
        assertEquals(18, batch.getVertexCount());
    }
}
