/*
 * Runs a fixed-step game loop on an OpenGL surface and acts as the root widget of the scene tree.
 * The first surface creation calls initResources, which builds the shared loaders, the Gl2dDraw
 * scene, an event queue and a main-looper Handler. Each onDrawFrame clears the screen, runs update
 * and draw, then posts a delayed message whose handler calls requestRender, so every frame
 * schedules the next one. update turns queued screen-space events into logical coordinates and
 * steps the widget tree once or several times to make up for slow frames. reset releases these
 * resources and nulls glView and frameHandler, which ends the render chain.
 */
package engine.model;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.asset.AssetBitmapReader;
import app.asset.AssetUtils;
import app.audio.AudioManager2;
import app.media.RandomUtils;
import app.media.SoundManager;
import app.render.Gl2dDraw;
import app.render.SkinnedModel;
import app.render.Sprite;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer extends Widget implements GLSurfaceView.Renderer {
	public static Context appContext;
	
	public static Gl2dDraw sharedScene;
	
	public Context context;
	public GlTouchView	glView;
	public Activity	activity;
	
	private long	lastFrameTime;
	private int	frameCount;
	private long	accumulatedLag;
	
	/**
	 * Target milliseconds per logical step; it drives both the catch-up count in update and the
	 * delay before the next render.
	 */
	private int	frameIntervalMs	= 30;
	
	private long	lastRenderTime;
	private AssetBitmapReader loader;
	private EventQueue spriteBatch;
	
	private TouchEvent touchEvent;
	
	public Gl2dDraw scene;
	
	private Handler	frameHandler;
	public int surfaceCreations;
	private int previousHeight;
	private int previousWidth;
	/**
	 * Count of queueStep calls not yet consumed; update drains it before anything else.
	 */
	private int pendingSteps;
	/**
	 * Upper bound on extra steps in one update, so a long stall runs at most 11 steps instead of a
	 * burst.
	 */
	private int maxCatchUpSteps = 10;
	
	private int width, height, baseWidth, baseHeight;
	
	public GameRenderer(int width, int height, int baseWidth, int baseHeight) {
		this.width = width;
		this.height = height;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		this.lastFrameTime = System.currentTimeMillis();
		this.frameCount = 0;
		this.accumulatedLag = 0;
		this.maxCatchUpSteps = 10;
	}
	
	@Override
	public void reset() {
		if (loader != null) {
			loader.release();
			loader = null;
		}
		AssetUtils.reset();
		AudioManager2.release();
		SoundManager.release();
		RandomUtils.reset();
		
		glView = null;
		frameHandler = null;
		
		if (scene != null) {
			scene.destroy();
			scene = null;
		}
		
		if (spriteBatch != null) {
			spriteBatch.release();
			spriteBatch = null;
		}
		
		if (touchEvent != null) {
			touchEvent = null;
		}
		
		if (scene != null) {
			scene.destroy();
			scene = null;
		}
		
		super.reset();
	}
	
	@Override
	public int update() {
		
		for (; pendingSteps > 0;) {
			--pendingSteps;
			getSubtreeState();
		}
		
		if (spriteBatch != null) {
			// poll is handed the single reused touchEvent, so every dispatched event is the same
			// object rewritten in place.
			while (spriteBatch.poll(touchEvent)) {
				if (scene != null && scene.viewportW > 0 && scene.viewportH > 0) {
					TouchEvent event = touchEvent;
					final float ox = scene.viewportX, oy = scene.viewportY;
					// Maps from viewport pixels to logical size, e.g. viewportX 40, viewportW 800,
					// width 400: x 440 becomes (440-40)*400/800 = 200. Events are dropped while
					// the viewport has zero size, which also avoids dividing by zero.
					event.x = (int) ((event.x - ox) * width / scene.viewportW);
					event.y = (int) ((event.y - oy) * height / scene.viewportH);
					event.prevX = (int) ((event.prevX - ox) * width / scene.viewportW);
					event.prevY = (int) ((event.prevY - oy) * height / scene.viewportH);
					event.viewWidth = (int) scene.viewportW;
					event.viewHeight = (int) scene.viewportH;
					dispatchEvent(event);
				}
			}
		}
		
		final int interval = frameIntervalMs;
		final long past = lastFrameTime;
		final long present = lastFrameTime = System.currentTimeMillis();
		int loops = 1;
		// Only the time beyond one interval counts as lag, e.g. a 75 ms gap with interval 30 adds
		// 45.
		if ((present - past) > interval)
			accumulatedLag += (present - past) - interval;
		// The first four frames always run a single step, so startup stalls are not replayed;
		// afterwards 45 ms of lag gives 45/30+1 = 2 steps.
		if (frameCount > 3)
			loops = (int) (accumulatedLag / interval) + 1;
		if (loops > maxCatchUpSteps + 1) {
			loops = maxCatchUpSteps + 1;
		}
		// Keeps only the remainder (45 % 30 = 15) so partial lag carries into the next frame.
		accumulatedLag %= interval;
		++frameCount;
		
		for (int i = 0; i < loops; i++)
			super.update();
		
		return 0;
	};
	
	@Override
	public void invalidateChildren() {
		if (spriteBatch != null) spriteBatch.clear();
		if (scene != null) scene.suspendRendering();
		SoundManager.stopFinished();
		super.invalidateChildren();
	}
	
	@Override
	public void draw(Gl2dDraw scene) {
		super.draw(scene);
		if (scene.isRendering())
			scene.renderRenderTarget();
	};
	
	@Override
	public void finishChildren() {
		if (spriteBatch != null) spriteBatch.clear();
		if (scene != null) scene.resumeRendering();
		super.finishChildren();
	}
	
	// GL METHODS
	// //////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onDrawFrame(GL10 unused) {
		if (scene == null) return;
		scene.clearScreen(unused);
		update();
		draw(scene);
		
		final long now = System.currentTimeMillis();
		// Subtracts the time since the handler last fired from the interval, clamped to 5–100 ms;
		// e.g. 12 ms elapsed gives an 18 ms delay.
		int delay = frameIntervalMs - (int) (now - lastRenderTime);
		if (5 > delay) delay = 5;
		if (100 < delay) delay = 100;
		
		if (frameHandler != null) frameHandler.sendEmptyMessageDelayed(0, delay);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (scene != null) scene.onSurfaceChanged(gl, width, height);
		
		boolean change = false;
		// Swaps only when the surface's orientation disagrees with baseWidth/baseHeight, so
		// repeated calls with the same orientation change nothing.
		if (width > height && baseWidth < baseHeight) {
			change = true;
		} else if (width < height && baseWidth > baseHeight) {
			change = true;
		}
		if (change) {
			int tmp = baseHeight;
			baseHeight = baseWidth;
			baseWidth = tmp;
			// swap the logical width and height, remembering the old ones
			previousWidth = this.width;
			this.width = this.height;
			previousHeight = this.height;
			this.height = previousWidth;
			Log.e("BaseGame", "#### " + this.width + ", " + this.height + " :: " + previousWidth + ", " + previousHeight);
			if (scene != null) scene.resize(this.width, this.height);
			setBounds(0, 0, this.width, this.height);
			drawOverlay(this.width, this.height, previousWidth, previousHeight);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Resources are built only on the first creation; on later creations refreshChildren runs
		// instead. The counter does not advance while scene is null.
		if (surfaceCreations == 0) {
			initResources();
		}
		if (scene == null) return;
		scene.onSurfaceCreated(unused, config, false);
		if (surfaceCreations > 0) {
			refreshChildren();
		}
		++surfaceCreations;
	}
	
	public void initResources() {
		appContext = context;
		loader = new AssetBitmapReader(context);
		Sprite.setLoader(loader, context);
		SkinnedModel.setLoader(loader);
		AssetUtils.init(context);
		SoundManager.initialize(context, 10);
		RandomUtils.initialize();
		spriteBatch = new EventQueue(100);
		touchEvent = new TouchEvent();
		scene = sharedScene = new Gl2dDraw(width, height);
		
		// glView must already be set here, since it is dereferenced without a check.
		if (glView.supportsGlEs2(context)) {
			scene.setRenderMode(2);
		}
		super.setBounds(0, 0, width, height);
		
		// //////////////////////////////////////////////////////////////////////////
		// initialize to render the next frame
		// //////////////////////////////////////////////////////////////////////////
		frameHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (glView != null) {
					// The timestamp is taken when the message fires, and the next onDrawFrame uses
					// it to compute its delay.
					lastRenderTime = System.currentTimeMillis();
					if (scene != null && scene.getGl() != null) {
						glView.requestRender();
					}
				}
			}
		};
		// request the first frame render
		frameHandler.sendEmptyMessageDelayed(0, 0);
	}
	
	public void addSprite(int modelType, int modelPos, float px, float py, float vw, float vh) {
		if (spriteBatch != null) {
			// Coordinates are truncated to int; calls made before initResources or after reset are
			// ignored. update reads these entries back as touch events.
			spriteBatch.push(modelType, modelPos, (int) px, (int) py, (int) vw, (int) vh, 0, 0);
		}
	}
	
	public void queueStep() {
		++pendingSteps;
	}
	
}
