package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.base.NumberRenderer;
import engine.model.SpriteBatch;

/**
 * The draw context every widget draws through. It holds the design (logical) size, the pixel
 * viewport it is mapped onto, the colour, blend and transform state of the next draws, the camera
 * and lights of 3D passes, cached text textures and the off-screen render target of the
 * full-screen post-effects. renderMode 2 drives GLES20 with the programs of ShaderHandles; any
 * other mode drives the fixed-function GL10 given to onSurfaceCreated. Nothing here touches GL
 * before onSurfaceCreated.
 *
 * Logical coordinates grow right and down from the top-left of the design area; the shapes store y
 * negated, so the orthographic projection spans y from -(clipY + clipH) to -clipY.
 *
 * Anchors: 0x10 centres x, 8 puts x at the right edge, 0x20 centres y, 2 puts y at the bottom
 * edge; otherwise x, y is the top-left corner.
 */
public class Gl2dDraw {
	private static final int MAX_LIGHTS = 4;
	private static final int MAX_CACHED_TEXTS = 256;

	// design and screen size
	public int designWidth;
	public int designHeight;
	public int count;
	public float screenWidth;
	public float screenHeight;

	// pixel viewport (setViewportRect) and the logical rectangle drawn into it
	public float viewportX, viewportY, viewportW, viewportH;
	public float clipX, clipY, clipW, clipH;
	public int[] viewport = new int[4];

	public int renderMode;
	public int glVersion;
	public GL10 gl;
	public boolean textureEnabled;

	// matrices
	public float[] viewProjMatrix = new float[16];
	public float[] mvpMatrix = viewProjMatrix;
	public float[] modelViewMatrix = new float[16];
	public float[] viewMatrix = new float[16];
	public float[] textureMatrix = new float[16];
	public float[] invModelViewMatrix = new float[16];

	// colour state
	public float[] colorMulVec = new float[]{1, 1, 1, 1};
	public float[] color = colorMulVec;
	public int alpha = 255;
	public int opacity = 255;
	public float colorAlpha = 1;
	public int tintColor = 0xffffff;
	public float tintR = 1, tintG = 1, tintB = 1;
	public float colorR = 1, colorG = 1;
	public int colorB = 0xffffff;
	public float offsetX, offsetY, offsetZ, offsetW;
	public boolean offsetEnabled;
	public float[] offsetVec = new float[4];
	public boolean shadowEnabled;
	public int shadowAlpha;
	public float shadowAlphaF;
	public float shadowR, shadowG, shadowB;
	public float[] shadowVec = new float[4];

	// program chosen for the next draws
	public int pendingSlot = -1;
	public FrameListener pendingCallback;

	public int lastBlendSrc = GLES20.GL_SRC_ALPHA;
	public int lastBlendDst = GLES20.GL_ONE_MINUS_SRC_ALPHA;

	// whole-subtree transform (AnimatedSprite)
	public boolean transformEnabled;
	public float pivotX, pivotY, rotation, scaleX = 1, scaleY = 1;

	// post-effect parameters read by Sprite.draw
	public float spinOffset;
	public float camX, camY, camZ;
	public float fogFactor, zoomFactor;
	public float angleX, angleY;
	public float shiftX, shiftY;

	// lights and camera of 3D passes
	public float[] positions = new float[MAX_LIGHTS * 3];
	public float[] normals = new float[MAX_LIGHTS * 3];
	public float[] texCoords = new float[MAX_LIGHTS * 3];
	public float[] colors = new float[MAX_LIGHTS * 3];
	public float[] vertexScales = new float[MAX_LIGHTS];
	public int lightCount;
	public float[] cameraPos = new float[3];
	public float[][] frustumVerts = new float[6][4];
	public float[][] triangleVerts = new float[][]{{0, 0, 0}, {0, 0, 1}, {1, 0, 0}};
	public boolean depthEnabled;
	public int coordMode;
	public float[] fogColor = new float[]{0, 0, 0, 1};
	public float[] glowColor = new float[]{1, 1, 1, 1};
	public float[] clearColorVec = new float[]{0, 0, 0, 1};
	public float[] flashColorVec = new float[]{1, 1, 1, 1};
	public float[] outlineColorVec = new float[]{0, 0, 0, 1};

	private int textColor = 0xffffff;
	private int textSize = 24;
	private int textStyle;
	private Typeface typeface = Typeface.DEFAULT;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final HashMap<String, GlyphSlot> textCache = new HashMap<String, GlyphSlot>();

	private int blendMode;
	private boolean flipX, flipY;
	private float rotationZ;
	private int rotationMode;
	private int filter;
	private int savedFilter;

	private final float[] projMatrix = new float[16];
	private final float[] transformMatrix = new float[16];
	private final float[] scratch = new float[16];

	// the logical rectangle mapped onto the whole pixel viewport, and the clips inside it
	private float baseX, baseY, baseW, baseH;
	private final ArrayList<float[]> clipStack = new ArrayList<float[]>();
	private final ArrayList<float[]> stateStack = new ArrayList<float[]>();
	private int[] scissor;

	private final Rectangle rectangle = new Rectangle();
	private final LineSegment line = new LineSegment();

	// off-screen render target: the scene draws into targets[current] and is shown by
	// renderRenderTarget; a post-effect redraws it into the other target
	private final Sprite[] targets = new Sprite[2];
	private final int[] frameBuffers = new int[2];
	private int current;
	private boolean rendering;
	private boolean suspended;

	public Gl2dDraw(int designWidth, int designHeight) {
		this.designWidth = designWidth;
		this.designHeight = designHeight;
		this.count = designHeight;
		this.screenWidth = designWidth;
		this.screenHeight = designHeight;
		viewportW = designWidth;
		viewportH = designHeight;
		Matrix.setIdentityM(textureMatrix, 0);
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.setIdentityM(invModelViewMatrix, 0);
		Matrix.setIdentityM(transformMatrix, 0);
		setViewport(0, 0, designWidth, designHeight);
	}

	// ---------------------------------------------------------------------------------------
	// lifecycle

	public void setRenderMode(int mode) {
		renderMode = mode;
		glVersion = mode;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config, boolean reload) {
		this.gl = gl;
		clearTextCache();
		releaseRenderTarget();
		if (renderMode == 2) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glClearColor(clearColorVec[0], clearColorVec[1], clearColorVec[2], clearColorVec[3]);
		} else {
			gl.glEnable(GL10.GL_BLEND);
			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glClearColor(clearColorVec[0], clearColorVec[1], clearColorVec[2], clearColorVec[3]);
			textureEnabled = false;
		}
		applyBlend();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.gl = gl;
		screenWidth = width;
		screenHeight = height;
		releaseRenderTarget();
		setViewportRect(0, 0, width, height);
	}

	public void resize(int width, int height) {
		designWidth = width;
		designHeight = height;
		count = height;
		applyViewport();
	}

	public GL10 getGl() {
		return gl;
	}

	/** Start of a frame: clears the target and resets the per-frame state. */
	public void clearScreen(GL10 gl) {
		if (gl != null) this.gl = gl;
		textureEnabled = false;
		clearPending();
		resetAlpha();
		resetOpacity();
		resetTint();
		resetBlendMode();
		if (renderMode == 2) {
			bindRenderTarget();
			GLES20.glClearColor(clearColorVec[0], clearColorVec[1], clearColorVec[2], clearColorVec[3]);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		} else if (this.gl != null) {
			this.gl.glDisable(GL10.GL_TEXTURE_2D);
			this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		}
	}

	/** True while the frame draws into the off-screen render target. */
	public boolean isRendering() {
		return rendering;
	}

	/** Shows the off-screen frame on the screen. */
	public void renderRenderTarget() {
		if (!rendering) return;
		rendering = false;
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		clearPending();
		resetBlendMode();
		drawTarget(targets[current], 1, 255);
	}

	public void suspendRendering() {
		suspended = true;
		clearTextCache();
		releaseRenderTarget();
	}

	public void resumeRendering() {
		suspended = false;
	}

	public void destroy() {
		clearTextCache();
		releaseRenderTarget();
		rectangle.release();
		line.release();
		gl = null;
	}

	private void bindRenderTarget() {
		if (suspended || screenWidth <= 0 || screenHeight <= 0) return;
		if (targets[0] == null) {
			for (int i = 0; i < 2; i++) {
				targets[i] = new Sprite();
				targets[i].empty((int) screenWidth, (int) screenHeight);
				int[] ids = new int[1];
				GLES20.glGenFramebuffers(1, ids, 0);
				frameBuffers[i] = ids[0];
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
						GLES20.GL_TEXTURE_2D, targets[i].mainTextureId, 0);
			}
			current = 0;
		}
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[current]);
		rendering = true;
	}

	private void releaseRenderTarget() {
		rendering = false;
		if (targets[0] == null) return;
		if (gl != null) GLES20.glDeleteFramebuffers(2, frameBuffers, 0);
		for (int i = 0; i < 2; i++) {
			if (gl != null) targets[i].deleteTextures();
			targets[i] = null;
		}
	}

	/** Draws a render-target texture over the whole logical area, stretched by scale about the centre. */
	private void drawTarget(Sprite target, float scale, int targetAlpha) {
		if (target == null) return;
		int savedAlpha = alpha;
		setAlpha(targetAlpha);
		float w = designWidth * scale, h = designHeight * scale;
		saveState();
		setViewportRect(0, 0, screenWidth, screenHeight);
		setViewport(0, 0, designWidth, designHeight);
		// the texture's rows run bottom-up, so it is drawn flipped
		setFlipY();
		drawTextureSized(target, designWidth / 2f, designHeight / 2f, w, h, 0x30, 0, 0, 1e8f, 1e8f);
		resetFlipY();
		restoreState();
		setAlpha(savedAlpha);
	}

	/**
	 * Redraws the frame so far through the post-effect set in the effect fields: the frame is drawn
	 * from one target into the other, which becomes the current one.
	 */
	private void drawPostEffect(float scale, int effectAlpha, boolean keepBase) {
		if (!rendering) return;
		Sprite source = targets[current];
		current = 1 - current;
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[current]);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (keepBase) {
			int slot = pendingSlot;
			FrameListener cb = pendingCallback;
			float s = spinOffset, cx = camX, z = zoomFactor, ax = angleX, sx = shiftX;
			spinOffset = camX = zoomFactor = angleX = shiftX = 0;
			clearPending();
			drawTarget(source, 1, 255);
			spinOffset = s; camX = cx; zoomFactor = z; angleX = ax; shiftX = sx;
			pendingSlot = slot;
			pendingCallback = cb;
		}
		drawTarget(source, scale, effectAlpha);
		spinOffset = camX = camY = camZ = fogFactor = zoomFactor = angleX = angleY = shiftX = shiftY = 0;
	}

	/** Shockwave about (cxNorm, cyNorm), given as fractions of the design size. */
	public void drawRotated(float progress, float cxNorm, float cyNorm) {
		camX = cxNorm == 0 ? 0.0001f : cxNorm;
		camY = cyNorm;
		camZ = progress;
		drawPostEffect(1, 255, false);
	}

	/** The frame again on top of itself, scaled about the centre at the given alpha. */
	public void drawDimmedTexture(float scale, int dimAlpha) {
		drawPostEffect(scale, dimAlpha, true);
	}

	/** Heat shimmer of the given amount at time t. */
	public void drawShifted(float amount, float time) {
		angleX = amount == 0 ? 0.0001f : amount;
		angleY = time;
		drawPostEffect(1, 255, false);
	}

	/** Blur of the given strength; count passes. */
	public void drawStacked(float strength, int passes) {
		for (int i = 0; i < Math.max(1, passes); i++) {
			spinOffset = strength == 0 ? 0.0001f : strength / designWidth;
			drawPostEffect(1, 255, false);
		}
	}

	/**
	 * The aim: the sprite four times around (originX, originY), spacing away from it and turned
	 * towards it, tinted in the given colour.
	 */
	public void drawSprites(Sprite bullets, float spacing, float originX, float originY, int bulletColor) {
		if (bullets == null) return;
		int savedTint = tintColor;
		float savedRotation = rotationZ;
		setTintColorValue(bulletColor);
		for (int i = 0; i < 4; i++) {
			double a = Math.PI / 2 * i;
			setRotationZ(90 * i);
			drawTexture(bullets, originX + (float) Math.cos(a) * spacing, originY + (float) Math.sin(a) * spacing, 0x30);
		}
		setRotationZ(savedRotation);
		setTintColorValue(savedTint);
	}

	// ---------------------------------------------------------------------------------------
	// colour and alpha

	public void setTextColor(int rgb) {
		textColor = rgb & 0xffffff;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setAlpha(int a) {
		alpha = a;
		updateColor();
	}

	public void resetAlpha() {
		setAlpha(255);
	}

	public int getAlpha() {
		return alpha;
	}

	public void setOpacity(int o) {
		opacity = o;
		updateColor();
	}

	public void resetOpacity() {
		setOpacity(255);
	}

	public int getOpacity() {
		return opacity;
	}

	public void setTintColorValue(int rgb) {
		setTintRgb(Color.red(rgb) / 255f, Color.green(rgb) / 255f, Color.blue(rgb) / 255f);
	}

	public int getTintColor() {
		return tintColor;
	}

	public void resetTint() {
		setTintRgb(1, 1, 1);
	}

	public void setTintRgb(float r, float g, float b) {
		tintR = colorR = r;
		tintG = colorG = g;
		tintB = b;
		tintColor = Color.rgb(clampByte(r), clampByte(g), clampByte(b));
		updateColor();
	}

	public void multiplyColor(float r, float g, float b) {
		setTintRgb(tintR * r, tintG * g, tintB * b);
	}

	public void multiplyColorInt(int rgb) {
		multiplyColor(Color.red(rgb) / 255f, Color.green(rgb) / 255f, Color.blue(rgb) / 255f);
	}

	public void setColorMul(float r, float g, float b, float a) {
		colorMulVec[0] = r;
		colorMulVec[1] = g;
		colorMulVec[2] = b;
		colorMulVec[3] = a;
		applyColor();
	}

	public void setOffset(float r, float g, float b) {
		offsetX = r;
		offsetY = g;
		offsetZ = b;
		offsetEnabled = r != 0 || g != 0 || b != 0;
		setOffsetVector(r, g, b, offsetW);
	}

	public void resetOffset() {
		setOffset(0, 0, 0);
	}

	public void setOffsetVector(float r, float g, float b, float a) {
		offsetVec[0] = r;
		offsetVec[1] = g;
		offsetVec[2] = b;
		offsetVec[3] = a;
	}

	/** The colour blended over textured draws, alpha 0..255 giving its share. */
	public void setShadowColor(int rgb, int a) {
		colorB = rgb;
		shadowR = Color.red(rgb) / 255f;
		shadowG = Color.green(rgb) / 255f;
		shadowB = Color.blue(rgb) / 255f;
		shadowAlpha = a;
		shadowAlphaF = a / 255f;
		shadowEnabled = a != 0;
		setShadowVector(shadowR, shadowG, shadowB, shadowAlphaF);
	}

	public void resetShadow() {
		setShadowColor(0, 0);
	}

	public void setShadowVector(float r, float g, float b, float a) {
		shadowVec[0] = r;
		shadowVec[1] = g;
		shadowVec[2] = b;
		shadowVec[3] = a;
	}

	private void updateColor() {
		colorAlpha = alpha / 255f;
		colorMulVec[0] = tintR;
		colorMulVec[1] = tintG;
		colorMulVec[2] = tintB;
		colorMulVec[3] = colorAlpha * opacity / 255f;
		applyColor();
	}

	private void applyColor() {
		if (renderMode != 2 && gl != null) {
			gl.glColor4f(colorMulVec[0], colorMulVec[1], colorMulVec[2], colorMulVec[3]);
		}
	}

	private static int clampByte(float f) {
		return Math.max(0, Math.min(255, (int) (f * 255 + 0.5f)));
	}

	// ---------------------------------------------------------------------------------------
	// blend, flips, rotation, transform, GL switches

	/** 0 normal, 8 additive, 4 multiply. */
	public void setBlendMode(int mode) {
		blendMode = mode;
		applyBlend();
	}

	public void resetBlendMode() {
		setBlendMode(0);
	}

	public int getBlendMode() {
		return blendMode;
	}

	public void applyBlend() {
		int src = GLES20.GL_SRC_ALPHA, dst = GLES20.GL_ONE_MINUS_SRC_ALPHA;
		if (blendMode == 8) {
			dst = GLES20.GL_ONE;
		} else if (blendMode == 4) {
			src = GLES20.GL_DST_COLOR;
		}
		lastBlendSrc = src;
		lastBlendDst = dst;
		if (renderMode == 2) {
			if (gl != null) GLES20.glBlendFunc(src, dst);
		} else if (gl != null) {
			gl.glBlendFunc(src, dst);
		}
	}

	public void setFlipX() {
		flipX = true;
	}

	public void resetFlipX() {
		flipX = false;
	}

	public void setFlipY() {
		flipY = true;
	}

	public void resetFlipY() {
		flipY = false;
	}

	public void setRotationZ(float degrees) {
		rotationZ = degrees;
	}

	public void resetRotationZ() {
		rotationZ = 0;
	}

	/** 2 turns the following draws about the y axis instead of the screen's z axis. */
	public void setRotationMode(int mode) {
		rotationMode = mode;
	}

	public void resetRotationMode() {
		rotationMode = 0;
	}

	/** Rotates and scales everything drawn next about (pivotX, pivotY). */
	public void setTransform(float pivotX, float pivotY, float rotation, float scaleX, float scaleY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		transformEnabled = true;
		Matrix.setIdentityM(transformMatrix, 0);
		Matrix.translateM(transformMatrix, 0, pivotX, -pivotY, 0);
		Matrix.rotateM(transformMatrix, 0, -rotation, 0, 0, 1);
		Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1);
		Matrix.translateM(transformMatrix, 0, -pivotX, pivotY, 0);
		applyProjection();
	}

	public void resetTransform() {
		transformEnabled = false;
		pivotX = pivotY = rotation = 0;
		scaleX = scaleY = 1;
		Matrix.setIdentityM(transformMatrix, 0);
		applyProjection();
	}

	public void setDepthTestEnabled(boolean enabled) {
		depthEnabled = enabled;
		if (gl == null) return;
		if (renderMode == 2) {
			if (enabled) GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			else GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		} else if (enabled) {
			gl.glEnable(GL10.GL_DEPTH_TEST);
		} else {
			gl.glDisable(GL10.GL_DEPTH_TEST);
		}
	}

	public void setDepthWrite(boolean enabled) {
		if (gl == null) return;
		if (renderMode == 2) GLES20.glDepthMask(enabled);
		else gl.glDepthMask(enabled);
	}

	public void setStencilEnabled(boolean enabled) {
		if (gl == null) return;
		if (renderMode == 2) {
			if (enabled) GLES20.glEnable(GLES20.GL_STENCIL_TEST);
			else GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		} else if (enabled) {
			gl.glEnable(GL10.GL_STENCIL_TEST);
		} else {
			gl.glDisable(GL10.GL_STENCIL_TEST);
		}
	}

	/** A non-zero filter makes the images loaded by the following draws use linear filtering. */
	public void setFilter(int f) {
		savedFilter = filter;
		filter = f;
	}

	public void restoreFilter() {
		filter = savedFilter;
	}

	/** The next draws use that program; cb uploads its extra uniforms once it is bound. */
	public void setPendingCallback(int program, FrameListener cb) {
		pendingSlot = program;
		pendingCallback = cb;
	}

	public void clearPending() {
		pendingSlot = -1;
		pendingCallback = null;
	}

	// ---------------------------------------------------------------------------------------
	// viewport, clipping, projection

	/** The pixel rectangle of the screen drawn into. */
	public void setViewportRect(float x, float y, float w, float h) {
		viewportX = x;
		viewportY = y;
		viewportW = w;
		viewportH = h;
		viewport[0] = (int) x;
		viewport[1] = (int) y;
		viewport[2] = (int) w;
		viewport[3] = (int) h;
		if (gl != null) {
			if (renderMode == 2) GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
			else gl.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		}
		applyScissor();
	}

	/**
	 * Maps the logical rectangle onto the whole pixel viewport. Given the rectangle that was
	 * current before a clipViewport, it ends that clip instead, at the same scale.
	 */
	public void setViewport(float x, float y, float w, float h) {
		int n = clipStack.size();
		if (n > 0) {
			float[] top = clipStack.get(n - 1);
			if (top[0] == x && top[1] == y && top[2] == w && top[3] == h) {
				clipStack.remove(n - 1);
				clipX = x;
				clipY = y;
				clipW = w;
				clipH = h;
				scissor = n > 1 ? intersectScissors(n - 1) : null;
				applyScissor();
				return;
			}
		}
		clipStack.clear();
		scissor = null;
		baseX = clipX = x;
		baseY = clipY = y;
		baseW = clipW = w;
		baseH = clipH = h;
		applyOrtho();
		applyScissor();
	}

	/** Restricts the next draws to a logical sub-rectangle, at the current scale. */
	public void clipViewport(float x, float y, float w, float h) {
		clipStack.add(new float[]{clipX, clipY, clipW, clipH, x, y, w, h});
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
		scissor = intersectScissors(clipStack.size());
		applyScissor();
	}

	/** Back to the design area over the whole pixel viewport. */
	public void applyViewport() {
		setViewport(0, 0, designWidth, designHeight);
	}

	/** Back to the 2D orthographic projection of the current logical rectangle. */
	public void applyOrtho() {
		Matrix.orthoM(projMatrix, 0, baseX, baseX + baseW, -(baseY + baseH), -baseY, -10000, 10000);
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.setIdentityM(invModelViewMatrix, 0);
		System.arraycopy(projMatrix, 0, viewMatrix, 0, 16);
		applyProjection();
	}

	private void applyProjection() {
		Matrix.multiplyMM(scratch, 0, viewMatrix, 0, modelViewMatrix, 0);
		if (transformEnabled) {
			Matrix.multiplyMM(viewProjMatrix, 0, scratch, 0, transformMatrix, 0);
		} else {
			System.arraycopy(scratch, 0, viewProjMatrix, 0, 16);
		}
		if (renderMode != 2 && gl != null) {
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(viewProjMatrix, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
	}

	private int[] intersectScissors(int depth) {
		int[] r = null;
		for (int i = 0; i < depth; i++) {
			int[] s = toScissor(clipStack.get(i), 4);
			if (r == null) {
				r = s;
			} else {
				int x0 = Math.max(r[0], s[0]), y0 = Math.max(r[1], s[1]);
				int x1 = Math.min(r[0] + r[2], s[0] + s[2]), y1 = Math.min(r[1] + r[3], s[1] + s[3]);
				r = new int[]{x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0)};
			}
		}
		return r;
	}

	/** The GL scissor box (bottom-up pixels) of the logical rectangle at rect[off..off+3]. */
	private int[] toScissor(float[] rect, int off) {
		float sx = viewportW / baseW, sy = viewportH / baseH;
		int x = Math.round(viewportX + (rect[off] - baseX) * sx);
		int top = Math.round((rect[off + 1] - baseY) * sy);
		int w = Math.round(rect[off + 2] * sx), h = Math.round(rect[off + 3] * sy);
		int y = Math.round(viewportY + viewportH) - top - h;
		return new int[]{x, y, w, h};
	}

	private void applyScissor() {
		if (gl == null) return;
		if (renderMode == 2) {
			if (scissor == null) {
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			} else {
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				GLES20.glScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
			}
		} else if (scissor == null) {
			gl.glDisable(GL10.GL_SCISSOR_TEST);
		} else {
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
		}
	}

	/** Saves the pixel viewport and the logical mapping, for restoreState. */
	public void saveState() {
		stateStack.add(new float[]{viewportX, viewportY, viewportW, viewportH, baseX, baseY, baseW, baseH,
				clipX, clipY, clipW, clipH});
		stateStack.addAll(clipStack);
		stateStack.add(new float[]{clipStack.size()});
	}

	public void restoreState() {
		if (stateStack.size() < 2) return;
		int n = (int) stateStack.remove(stateStack.size() - 1)[0];
		ArrayList<float[]> clips = new ArrayList<float[]>(stateStack.subList(stateStack.size() - n, stateStack.size()));
		stateStack.subList(stateStack.size() - n, stateStack.size()).clear();
		float[] s = stateStack.remove(stateStack.size() - 1);
		setViewportRect(s[0], s[1], s[2], s[3]);
		clipStack.clear();
		setViewport(s[4], s[5], s[6], s[7]);
		if (n > 0) {
			clipStack.addAll(clips);
			clipX = s[8];
			clipY = s[9];
			clipW = s[10];
			clipH = s[11];
			scissor = intersectScissors(n);
			applyScissor();
		}
	}

	/** A 3D perspective over the pixel viewport; the camera starts at the origin. */
	public void setPerspective(boolean clearDepth, float near, float far, float fovDeg) {
		if (clearDepth) clearDepth();
		float aspect = viewportH == 0 ? 1 : viewportW / viewportH;
		Matrix.perspectiveM(viewMatrix, 0, fovDeg, aspect, near, far);
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.setIdentityM(invModelViewMatrix, 0);
		cameraPos[0] = cameraPos[1] = cameraPos[2] = 0;
		update3d();
	}

	public void setPerspectiveDefault(boolean clearDepth, int near, int far) {
		setPerspective(clearDepth, near, far, 45);
	}

	public void setLookAt(float eyeX, float eyeY, float eyeZ, float cx, float cy, float cz,
						  float upX, float upY, float upZ) {
		Matrix.setLookAtM(modelViewMatrix, 0, eyeX, eyeY, eyeZ, cx, cy, cz, upX, upY, upZ);
		Matrix.invertM(invModelViewMatrix, 0, modelViewMatrix, 0);
		cameraPos[0] = eyeX;
		cameraPos[1] = eyeY;
		cameraPos[2] = eyeZ;
		update3d();
	}

	private void update3d() {
		Matrix.multiplyMM(viewProjMatrix, 0, viewMatrix, 0, modelViewMatrix, 0);
		MatrixUtil.extractFrustumPlanes(frustumVerts, viewMatrix, modelViewMatrix);
		if (renderMode != 2 && gl != null) {
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(viewMatrix, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadMatrixf(modelViewMatrix, 0);
		}
	}

	private void clearDepth() {
		if (gl == null) return;
		if (renderMode == 2) GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		else gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
	}

	/** Start of a 3D scene: a clear depth buffer and no lights. */
	public void beginFrame() {
		clearDepth();
		clearVertices();
	}

	/** Removes every light. */
	public void clearVertices() {
		lightCount = 0;
	}

	/** Adds a light at (x, y, z) with its ambient, diffuse and specular colours; at most four. */
	public void addVertex(float x, float y, float z, float ambR, float ambG, float ambB,
						  float diffR, float diffG, float diffB, float specR, float specG, float specB,
						  float intensity) {
		addVertexArrays(x, y, z, new float[]{ambR, ambG, ambB}, new float[]{diffR, diffG, diffB},
				new float[]{specR, specG, specB}, intensity);
	}

	public void addVertexArrays(float x, float y, float z, float[] amb, float[] diff, float[] spec,
								float intensity) {
		if (lightCount >= MAX_LIGHTS) return;
		int i = lightCount * 3;
		positions[i] = x;
		positions[i + 1] = y;
		positions[i + 2] = z;
		System.arraycopy(amb, 0, colors, i, 3);
		System.arraycopy(diff, 0, normals, i, 3);
		System.arraycopy(spec, 0, texCoords, i, 3);
		vertexScales[lightCount] = intensity;
		++lightCount;
	}

	// ---------------------------------------------------------------------------------------
	// shapes

	/** Fills a rectangle in the text colour at the current alpha. */
	public void fillRectGlow(float x, float y, float w, float h) {
		rectangle.updateVertices(x, y, 0, x + w, y, 0, x, y + h, 0, x + w, y + h, 0);
		withTextColor();
		rectangle.draw(this);
		updateColor();
	}

	/** Draws the outline of a rectangle in the text colour. */
	public void drawBorder(float x, float y, float w, float h) {
		withTextColor();
		drawLine(x, y, x + w, y);
		drawLine(x + w, y, x + w, y + h);
		drawLine(x + w, y + h, x, y + h);
		drawLine(x, y + h, x, y);
		updateColor();
	}

	private void drawLine(float x0, float y0, float x1, float y1) {
		line.updateVertices(x0, y0, 0, x1, y1, 0);
		line.draw(this);
	}

	/** Untextured drawing follows. */
	public void beginFill() {
		if (renderMode != 2 && gl != null && textureEnabled) {
			textureEnabled = false;
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	private void withTextColor() {
		colorMulVec[0] = Color.red(textColor) / 255f;
		colorMulVec[1] = Color.green(textColor) / 255f;
		colorMulVec[2] = Color.blue(textColor) / 255f;
		colorMulVec[3] = alpha / 255f * opacity / 255f;
		applyColor();
	}

	// ---------------------------------------------------------------------------------------
	// images

	public void drawTexture(Sprite s, float x, float y, int anchor) {
		if (!prepare(s)) return;
		drawAt(s, x, y, s.width, s.height, anchor);
	}

	public void drawTextureScaled(Sprite s, float x, float y, int anchor, float scale) {
		if (!prepare(s)) return;
		float w = s.width, h = s.height;
		s.resize(w * scale, h * scale);
		drawAt(s, x, y, w * scale, h * scale, anchor);
		s.resize(w, h);
	}

	/** Draws the source region (clamped to the image) stretched to w×h. */
	public void drawTextureSized(Sprite s, float x, float y, float w, float h, int anchor,
								 float srcX, float srcY, float srcW, float srcH) {
		if (!prepare(s)) return;
		float sw = s.width, sh = s.height;
		s.setRegion(srcX, srcY, srcW, srcH);
		s.resize(w, h);
		drawAt(s, x, y, w, h, anchor);
		s.width = sw;
		s.height = sh;
		s.setRegion(0, 0, sw, sh);
		s.resize(sw, sh);
	}

	/** Part of the image at its own size. */
	public void drawTextureRegion(Sprite s, float x, float y, int anchor, float srcX, float srcY,
								  float srcW, float srcH) {
		if (!prepare(s)) return;
		float sw = s.width, sh = s.height;
		float w = Math.min(srcW, sw - srcX), h = Math.min(srcH, sh - srcY);
		s.setRegion(srcX, srcY, srcW, srcH);
		drawAt(s, x, y, w, h, anchor);
		s.setRegion(0, 0, sw, sh);
		s.resize(sw, sh);
	}

	public void drawNumberDefault(int value, Sprite[] digits, float x, float y, int anchor, int zoomPercent) {
		NumberRenderer.drawNumber(this, value, digits, (int) x, (int) y, anchor, zoomPercent, 0);
	}

	private boolean prepare(Sprite s) {
		if (s == null) return false;
		if (s.mainTextureId == -1) {
			if (filter != 0) s.useLinearFilter();
			if (renderMode == 2) s.loadBitmap();
			else if (gl != null) s.loadBitmapGl(gl);
		}
		return true;
	}

	/** Builds textureMatrix for a w×h quad anchored at (x, y) and draws the sprite with it. */
	private void drawAt(Sprite s, float x, float y, float w, float h, int anchor) {
		float left = x, top = y;
		if ((anchor & 0x10) != 0) left -= w / 2;
		else if ((anchor & 8) != 0) left -= w;
		if ((anchor & 0x20) != 0) top -= h / 2;
		else if ((anchor & 2) != 0) top -= h;
		float[] m = textureMatrix;
		Matrix.setIdentityM(m, 0);
		if (rotationZ != 0) {
			Matrix.translateM(m, 0, x, -y, 0);
			if (rotationMode == 2) Matrix.rotateM(m, 0, rotationZ, 0, 1, 0);
			else Matrix.rotateM(m, 0, -rotationZ, 0, 0, 1);
			Matrix.translateM(m, 0, left - x, -(top - y), 0);
		} else {
			Matrix.translateM(m, 0, left, -top, 0);
		}
		if (flipX) {
			Matrix.translateM(m, 0, w, 0, 0);
			Matrix.scaleM(m, 0, -1, 1, 1);
		}
		if (flipY) {
			Matrix.translateM(m, 0, 0, -h, 0);
			Matrix.scaleM(m, 0, 1, -1, 1);
		}
		if (renderMode == 2) {
			s.draw(this);
		} else if (gl != null) {
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glMultMatrixf(m, 0);
			s.draw(this);
			gl.glPopMatrix();
		}
	}

	// ---------------------------------------------------------------------------------------
	// text

	public void setTypeface(Typeface face) {
		typeface = face == null ? Typeface.DEFAULT : face;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}

	/** A Typeface style (bold, italic) for the next texts. */
	public void setTextStyle(int style) {
		textStyle = style;
	}

	private Paint paint() {
		paint.setTypeface(textStyle == 0 ? typeface : Typeface.create(typeface, textStyle));
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		return paint;
	}

	public int measureText(String s) {
		return s == null ? 0 : (int) Math.ceil(paint().measureText(stripColors(s)));
	}

	/** Draws one line of text in the text colour; its texture is made once and cached. */
	public void drawTextCached(String s, float x, float y, int anchor) {
		if (s == null || s.length() == 0) return;
		String plain = stripColors(s);
		if (plain.length() != s.length()) {
			drawColoredLine(s, x, y, anchor);
			return;
		}
		GlyphSlot slot = glyph(s);
		if (slot == null) return;
		int savedTint = tintColor;
		setTintColorValue(mulRgb(tintColor, textColor));
		drawTexture(slot.texture, x, y, anchor);
		setTintColorValue(savedTint);
	}

	private GlyphSlot glyph(String s) {
		String key = s + '\u0000' + textSize + '\u0000' + textStyle + '\u0000' + System.identityHashCode(typeface);
		GlyphSlot slot = textCache.get(key);
		if (slot != null) return slot;
		if (textCache.size() >= MAX_CACHED_TEXTS) clearTextCache();
		Paint p = paint();
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int w = Math.max(1, (int) Math.ceil(p.measureText(s)));
		int h = Math.max(1, fm.descent - fm.ascent);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(s, 0, -fm.ascent, p);
		slot = new GlyphSlot(key, new Sprite(bitmap, true), w, h, textStyle, typeface);
		textCache.put(key, slot);
		return slot;
	}

	private void clearTextCache() {
		for (Iterator<GlyphSlot> it = textCache.values().iterator(); it.hasNext(); ) {
			GlyphSlot slot = it.next();
			if (gl != null) slot.release();
		}
		textCache.clear();
	}

	private static int mulRgb(int a, int b) {
		return Color.rgb(Color.red(a) * Color.red(b) / 255, Color.green(a) * Color.green(b) / 255,
				Color.blue(a) * Color.blue(b) / 255);
	}

	/** Removes the $RRGGBB colour codes. */
	private static String stripColors(String s) {
		if (s.indexOf('$') < 0) return s;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (isColorCode(s, i)) i += 6;
			else b.append(s.charAt(i));
		}
		return b.toString();
	}

	private static boolean isColorCode(String s, int i) {
		if (s.charAt(i) != '$' || i + 7 > s.length()) return false;
		for (int k = i + 1; k < i + 7; k++) {
			if (Character.digit(s.charAt(k), 16) < 0) return false;
		}
		return true;
	}

	/** One line with $RRGGBB codes: each piece in its colour, side by side. */
	private void drawColoredLine(String s, float x, float y, int anchor) {
		float w = measureText(s);
		float left = (anchor & 0x10) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
		int vAnchor = anchor & 0x22;
		int saved = textColor;
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || isColorCode(s, i)) {
				String piece = s.substring(start, i);
				if (piece.length() > 0) {
					drawTextCached(piece, left, y, vAnchor);
					left += paint().measureText(piece);
				}
				if (i < s.length()) {
					textColor = Integer.parseInt(s.substring(i + 1, i + 7), 16);
					i += 6;
					start = i + 1;
				}
			}
		}
		textColor = saved;
	}

	/** Splits the text into lines no wider than maxW, at spaces where it can. */
	private ArrayList<String> wrap(String s, float maxW) {
		ArrayList<String> lines = new ArrayList<String>();
		if (s == null) return lines;
		Paint p = paint();
		for (String para : s.split("\n", -1)) {
			String rest = para;
			while (true) {
				if (maxW <= 0 || p.measureText(stripColors(rest)) <= maxW) {
					lines.add(rest);
					break;
				}
				int cut = 1;
				while (cut < rest.length() && p.measureText(stripColors(rest.substring(0, cut + 1))) <= maxW) cut++;
				int space = rest.lastIndexOf(' ', cut);
				if (space > 0) cut = space;
				lines.add(rest.substring(0, cut));
				rest = rest.substring(cut).trim();
				if (rest.length() == 0) break;
			}
		}
		return lines;
	}

	private int lineHeight() {
		Paint.FontMetricsInt fm = paint().getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int countLines(String s, float w, float h) {
		return wrap(s, w).size();
	}

	public int measureMaxWidth(String s, float maxW, float maxH) {
		int max = 0;
		for (String line : wrap(s, maxW)) max = Math.max(max, measureText(line));
		return max;
	}

	public int measureHeight(String s, float maxW, float maxH) {
		return wrap(s, maxW).size() * lineHeight();
	}

	/** lineSpacing is added between lines; padding is taken off the width on each side. */
	public int measureHeightLimited(String s, float maxW, float maxH, int lineSpacing, int padding) {
		int n = wrap(s, maxW - 2 * padding).size();
		return n * lineHeight() + Math.max(0, n - 1) * lineSpacing;
	}

	public int measureMaxWidthLimited(String s, float maxW, float maxH, int lineSpacing, int padding) {
		return measureMaxWidth(s, maxW - 2 * padding, maxH);
	}

	public int measureHeightGlyphs(String s, float maxW, float maxH, int lineSpacing, int padding, SpriteBatch icons) {
		int h = measureHeightLimited(s, maxW, maxH, lineSpacing, padding);
		return h + iconsHeight(icons);
	}

	/**
	 * The largest text size, from the current one down, at which s, wrapped as drawTextWithGlyphs
	 * wraps it, fits in maxW x maxH; the current text size is kept.
	 */
	public int fitTextSize(String s, float maxW, float maxH, int lineSpacing, int padding, SpriteBatch icons) {
		int saved = textSize;
		int size = textSize;
		for (; size > 1; --size) {
			textSize = size;
			if (measureHeightGlyphs(s, maxW, maxH, lineSpacing, padding, icons) <= maxH
					&& measureMaxWidthLimited(s, maxW, maxH, lineSpacing, padding) <= maxW - 2 * padding) break;
		}
		textSize = saved;
		return size;
	}

	public void drawText(String s, float x, float y, int anchor, float w, float h) {
		drawTextWithGlyphs(s, x, y, anchor, w, h, 0, 0, null);
	}

	/**
	 * Word-wrapped text in the box (x, y, w, h), aligned in it by the anchor, lines lineSpacing
	 * apart; the icons of the batch (image, width, height) follow on one row below the text.
	 */
	public void drawTextWithGlyphs(String s, float x, float y, int anchor, float w, float h,
								   int lineSpacing, int padding, SpriteBatch icons) {
		if (s == null) return;
		ArrayList<String> lines = wrap(s, w - 2 * padding);
		int lh = lineHeight();
		int total = lines.size() * lh + Math.max(0, lines.size() - 1) * lineSpacing + iconsHeight(icons);
		float top = y;
		if ((anchor & 0x20) != 0) top = y + (h - total) / 2;
		else if ((anchor & 2) != 0) top = y + h - total;
		int hAnchor = anchor & 0x18;
		float lx = (anchor & 0x10) != 0 ? x + w / 2 : (anchor & 8) != 0 ? x + w - padding : x + padding;
		for (String line : lines) {
			drawTextCached(line, lx, top, hAnchor);
			top += lh + lineSpacing;
		}
		if (icons != null) {
			float rowW = 0;
			for (int i = 0; i < icons.getCount(); i++) rowW += icons.getItemType(i);
			float ix = (anchor & 0x10) != 0 ? x + (w - rowW) / 2 : (anchor & 8) != 0 ? x + w - rowW : x;
			for (int i = 0; i < icons.getCount(); i++) {
				Sprite icon = icons.getItemImage(i);
				drawTextureSized(icon, ix, top, icons.getItemType(i), icons.getItemFlag(i), 0, 0, 0, 1e8f, 1e8f);
				ix += icons.getItemType(i);
			}
		}
	}

	private static int iconsHeight(SpriteBatch icons) {
		int h = 0;
		if (icons != null) {
			for (int i = 0; i < icons.getCount(); i++) h = Math.max(h, icons.getItemFlag(i));
		}
		return h;
	}
}
