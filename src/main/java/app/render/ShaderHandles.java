/*
 * Builds every GLSL program the renderer uses from one shared vertex source and one shared
 * fragment source, choosing features per program with preprocessor defines. init() calls build()
 * once per role and stores each linked program handle in a public static field that draw code
 * reads afterwards. build() prepends the same #define header to both sources, calls compile() for
 * each, fixes the aPosition and aColor locations, links, and logs any failure. Because handles
 * belong to the GL context, init() must run on the GL thread before any draw that reads these
 * fields.
 */
package app.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The GLSL programs of the GLES20 pipeline, by role. init() compiles them on the GL thread (again
 * on every new surface). The sources are built from one vertex and one fragment shader with
 * #defines for the variants; the uniform and attribute names are the ones the draw code looks up.
 */
public class ShaderHandles {
	private static final String TAG = "ShaderHandles";

	/** aColor has a fixed location so that its default (white) applies to every program. */
	public static final int COLOR_ATTRIBUTE = 7;

	// flat colour, vertex colours and simple textures (Rectangle, LineSegment, TextureQuad, SpriteBatch)
	public static int program, texturedProgram, outlineProgram, flatProgram;
	// sprites (Sprite.draw) and their full-screen post-effects
	public static int defaultProgram, blurProgram, shockwaveProgram, clipProgram, heatShimmerProgram, rippleProgram;
	/**
	 * rotationPass is not a separate program: it holds the same handle as shockwaveProgram, so the
	 * two share uniforms and state.
	 */
	public static int rotationPass, projectile;
	// sprite colour variants, told apart by ColorMap
	public static int limeTheme, orangeTheme, greenTheme, yellowTheme, pinkTheme, blueTheme, themeTwo, themeThree;
	public static int THEME_EARLY, THEME_MIDDLE, THEME_LATE, THEME_FINAL;
	// skinned models
	public static int skinnedProgram, skinnedTexProgram, skinnedNormalProgram, skinnedSpecNormalProgram;
	public static int skinGlowProgram, skinFlashProgram, skinOutlineProgram;
	// static models
	public static int plainProgram, litProgram, normalProgram, normalSpecProgram, shadowedProgram,
			shadowedNormalProgram, shadowedWhiteProgram, glowProgram, flashProgram;
	// level meshes with fog (and scan line)
	public static int dualTextureProgram, litDualTextureProgram, colorProgram, colorLitProgram, texturedLitProgram,
			backgroundProgram, texturedScanProgram, texturedScanLitProgram, colorScanProgram, colorScanLitProgram,
			scanLineProgram, scanLineAltProgram;
	// menu models with fog, the player's view passes and the trail pass
	public static int ZOMBIE, ZOMBIE_ALT, SUPPLY;
	public static int PASS_ONE, PASS_TWO, PASS_THREE, ALT_PASS_ONE, ALT_PASS_TWO, ALT_PASS_THREE, defaultCallback;

	/**
	 * Under SKIN each vertex is moved by up to four of the 55 uModelView matrices, weighted by
	 * aBoneWeight, and uModelMatrix is not applied. OUTLINE pushes the vertex uBorder units along
	 * its normal before the model matrix, which inflates the mesh. Otherwise normal, tangent and
	 * binormal go through uModelMatrix so lighting works in world space.
	 */
	private static final String VERTEX =
			"uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uModelMatrix;\n"
			+ "uniform mat4 uViewMatrix;\n"
			+ "uniform mat4 uProjectionMatrix;\n"
			+ "uniform float uBorder;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "attribute vec2 aTexCoordSub;\n"
			+ "attribute vec4 aColor;\n"
			+ "attribute vec3 aNormal;\n"
			+ "attribute vec3 aTangent;\n"
			+ "attribute vec3 aBinormal;\n"
			+ "#ifdef SKIN\n"
			+ "uniform mat4 uModelView[55];\n"
			+ "attribute vec4 aBoneIdx;\n"
			+ "attribute vec4 aBoneWeight;\n"
			+ "#endif\n"
			+ "varying vec2 vTexCoord;\n"
			+ "varying vec2 vTexCoordSub;\n"
			+ "varying vec4 vColor;\n"
			+ "varying vec3 vNormal;\n"
			+ "varying vec3 vTangent;\n"
			+ "varying vec3 vBinormal;\n"
			+ "varying vec3 vPos;\n"
			+ "void main() {\n"
			+ "  vec4 p = aPosition;\n"
			+ "  vec4 n = vec4(aNormal, 0.0);\n"
			+ "  vec4 t = vec4(aTangent, 0.0);\n"
			+ "  vec4 b = vec4(aBinormal, 0.0);\n"
			+ "#ifdef SKIN\n"
			+ "  mat4 m = uModelView[int(aBoneIdx.x)] * aBoneWeight.x + uModelView[int(aBoneIdx.y)] * aBoneWeight.y\n"
			+ "      + uModelView[int(aBoneIdx.z)] * aBoneWeight.z + uModelView[int(aBoneIdx.w)] * aBoneWeight.w;\n"
			+ "  p = m * aPosition;\n"
			+ "  n = m * n;\n"
			+ "  t = m * t;\n"
			+ "  b = m * b;\n"
			+ "  vPos = p.xyz;\n"
			+ "  gl_Position = uMVPMatrix * p;\n"
			+ "#elif defined(OUTLINE)\n"
			+ "  p = uModelMatrix * vec4(aPosition.xyz + aNormal * uBorder, 1.0);\n"
			+ "  vPos = p.xyz;\n"
			+ "  gl_Position = uProjectionMatrix * uViewMatrix * p;\n"
			+ "#else\n"
			+ "  vPos = (uModelMatrix * p).xyz;\n"
			+ "  n = uModelMatrix * n;\n"
			+ "  t = uModelMatrix * t;\n"
			+ "  b = uModelMatrix * b;\n"
			+ "  gl_Position = uMVPMatrix * p;\n"
			+ "#endif\n"
			+ "  vNormal = n.xyz;\n"
			+ "  vTangent = t.xyz;\n"
			+ "  vBinormal = b.xyz;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "  vTexCoordSub = aTexCoordSub;\n"
			+ "  vColor = aColor;\n"
			+ "}\n";

	/**
	 * Steps run in a fixed order: UV distortion, texture sampling, vertex colour, theme tint,
	 * uColor, lighting, WHITE or SHADOW override, uColorAlpha blend, uColorAdd, grade, clip
	 * darkening, scan darkening, then fog. Moving a step changes what later steps see. For
	 * example, GRADE desaturates after uColorAdd, so an added colour turns grey in graded passes.
	 */
	private static final String FRAGMENT =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform sampler2D uTextureSpec;\n"
			+ "uniform sampler2D uTextureNormal;\n"
			+ "uniform sampler2D uTextureSub;\n"
			+ "uniform vec4 uColor;\n"
			+ "uniform vec4 uColorAdd;\n"
			+ "uniform vec4 uColorAlpha;\n"
			+ "uniform vec3 uLightPos[4];\n"
			+ "uniform vec3 uLightDiff[4];\n"
			+ "uniform vec3 uLightSpec[4];\n"
			+ "uniform vec3 uLightAmbi[4];\n"
			+ "uniform float uLightIntensity[4];\n"
			+ "uniform int uLightCount;\n"
			+ "uniform vec3 uCameraPos;\n"
			+ "uniform vec4 uFogColor;\n"
			+ "uniform float uFogNear;\n"
			+ "uniform float uFogFar;\n"
			+ "uniform float uFogHeight;\n"
			+ "uniform float uScanLineZ;\n"
			+ "uniform float uScanDarkness;\n"
			+ "uniform float uBlurSize;\n"
			+ "uniform vec3 uShockwaveParam;\n"
			+ "uniform vec2 uClipAngle;\n"
			+ "uniform vec2 uHeatShimmerParam;\n"
			+ "uniform vec2 uRippleParam;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "varying vec2 vTexCoordSub;\n"
			+ "varying vec4 vColor;\n"
			+ "varying vec3 vNormal;\n"
			+ "varying vec3 vTangent;\n"
			+ "varying vec3 vBinormal;\n"
			+ "varying vec3 vPos;\n"
			+ "void main() {\n"
			+ "  vec2 uv = vTexCoord;\n"
			+ "#ifdef SHOCKWAVE\n"
			+ "  float d = distance(uv, uShockwaveParam.xy);\n"
			+ "  float ring = uShockwaveParam.z;\n"
			+ "  if (d > ring - 0.1 && d < ring + 0.1) {\n"
			+ "    float diff = d - ring;\n"
			+ "    uv += normalize(uv - uShockwaveParam.xy) * diff * (1.0 - pow(abs(diff * 10.0), 0.8)) * 0.1;\n"
			+ "  }\n"
			+ "#endif\n"
			+ "#ifdef SHIMMER\n"
			+ "  uv.x += sin(uv.y * 40.0 + uHeatShimmerParam.y) * 0.005 * uHeatShimmerParam.x;\n"
			+ "#endif\n"
			+ "#ifdef RIPPLE\n"
			+ "  vec2 rd = uv - vec2(0.5);\n"
			+ "  uv += rd * sin(length(rd) * 60.0 - uRippleParam.y) * 0.01 * uRippleParam.x;\n"
			+ "#endif\n"
			+ "#ifdef TEXTURE\n"
			+ "  vec4 c = texture2D(uTexture, uv);\n"
			+ "#ifdef BLUR\n"
			+ "  c = c * 0.4 + (texture2D(uTexture, uv + vec2(uBlurSize, 0.0)) + texture2D(uTexture, uv - vec2(uBlurSize, 0.0))\n"
			+ "      + texture2D(uTexture, uv + vec2(0.0, uBlurSize)) + texture2D(uTexture, uv - vec2(0.0, uBlurSize))) * 0.15;\n"
			+ "#endif\n"
			+ "#ifdef DUAL\n"
			+ "  c *= texture2D(uTextureSub, vTexCoordSub);\n"
			+ "#endif\n"
			+ "#else\n"
			+ "  vec4 c = vec4(1.0);\n"
			+ "#endif\n"
			+ "#ifdef VERTEX_COLOR\n"
			+ "  c *= vColor;\n"
			+ "#endif\n"
			+ "#ifdef THEME\n"
			+ "  c.rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))) * THEME * 1.6;\n"
			+ "#endif\n"
			+ "  c *= uColor;\n"
			+ "#ifdef LIT\n"
			+ "  vec3 nrm = normalize(vNormal);\n"
			+ "#ifdef NORMAL_MAP\n"
			+ "  vec3 t = texture2D(uTextureNormal, vTexCoord).xyz * 2.0 - 1.0;\n"
			+ "  nrm = normalize(t.x * vTangent + t.y * vBinormal + t.z * nrm);\n"
			+ "#endif\n"
			+ "  vec3 light = vec3(0.0);\n"
			+ "  for (int i = 0; i < 4; i++) {\n"
			+ "    if (i < uLightCount) {\n"
			+ "      vec3 l = uLightPos[i] - vPos;\n"
			+ "      float att = clamp(uLightIntensity[i] / (1.0 + dot(l, l) * 0.0001), 0.0, 1.0);\n"
			+ "      l = normalize(l);\n"
			+ "      float diff = max(dot(nrm, l), 0.0);\n"
			+ "      vec3 h = normalize(l + normalize(uCameraPos - vPos));\n"
			+ "      float spec = pow(max(dot(nrm, h), 0.0), 16.0);\n"
			+ "#ifdef SPEC_MAP\n"
			+ "      spec *= texture2D(uTextureSpec, vTexCoord).r;\n"
			+ "#endif\n"
			+ "      light += uLightAmbi[i] + (uLightDiff[i] * diff + uLightSpec[i] * spec) * att;\n"
			+ "    }\n"
			+ "  }\n"
			+ "  if (uLightCount > 0) c.rgb *= light;\n"
			+ "#endif\n"
			+ "#ifdef WHITE\n"
			+ "  c.rgb = vec3(1.0);\n"
			+ "#endif\n"
			+ "#ifdef SHADOW\n"
			+ "  c = vec4(0.0, 0.0, 0.0, 0.5 * uColor.a);\n"
			+ "#endif\n"
			+ "  c.rgb = mix(c.rgb, uColorAlpha.rgb, uColorAlpha.a);\n"
			+ "  c.rgb += uColorAdd.rgb;\n"
			+ "#ifdef GRADE\n"
			+ "  c.rgb = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))) * GRADE;\n"
			+ "#endif\n"
			+ "#ifdef CLIP\n"
			+ "  float dark = smoothstep(uClipAngle.x, uClipAngle.x + 0.2, distance(vTexCoord, vec2(0.5)));\n"
			+ "  c.rgb = mix(c.rgb, vec3(0.0), dark);\n"
			+ "#endif\n"
			+ "#ifdef SCAN\n"
			+ "  if (vPos.z < uScanLineZ) c.rgb *= 1.0 - uScanDarkness;\n"
			+ "#endif\n"
			+ "#ifdef FOG\n"
			+ "  if (uFogFar > uFogNear) {\n"
			+ "    float depth = gl_FragCoord.z / gl_FragCoord.w;\n"
			+ "    float f = clamp((depth - uFogNear) / (uFogFar - uFogNear), 0.0, 1.0);\n"
			+ "    c.rgb = mix(c.rgb, uFogColor.rgb, f * uFogColor.a);\n"
			+ "  }\n"
			+ "#endif\n"
			+ "  gl_FragColor = c;\n"
			+ "}\n";

	/**
	 * Define strings are joined with single spaces, as in "SKIN " + MESH giving "SKIN TEXTURE
	 * LIT".
	 */
	private static final String SPRITE = "TEXTURE";
	private static final String MESH = "TEXTURE LIT";

	/**
	 * Each call makes new programs and overwrites the fields without deleting earlier handles, so
	 * it belongs after a new GL context exists, when the old handles are no longer valid.
	 */
	public static void init() {
		program = build("FLAT");
		texturedProgram = build("TEXTURE VERTEX_COLOR");
		outlineProgram = build("OUTLINE VERTEX_COLOR");
		flatProgram = build("VERTEX_COLOR");

		defaultProgram = build(SPRITE);
		blurProgram = build(SPRITE + " BLUR");
		shockwaveProgram = build(SPRITE + " SHOCKWAVE");
		clipProgram = build(SPRITE + " CLIP");
		heatShimmerProgram = build(SPRITE + " SHIMMER");
		rippleProgram = build(SPRITE + " RIPPLE");
		// Alias, not a new build: changing one handle's uniforms affects the other.
		rotationPass = shockwaveProgram;
		projectile = build(SPRITE + " FOG");

		// Each theme is a sprite program whose fragment shader turns the texel to luminance, then
		// multiplies it by this colour times 1.6.
		limeTheme = theme(0xd8dd5e);
		orangeTheme = theme(0xdc9642);
		greenTheme = theme(0x6cdd5e);
		yellowTheme = theme(0xddd65e);
		pinkTheme = theme(0xdd5ea4);
		blueTheme = theme(0x5e71dd);
		themeTwo = theme(0x5ed8dd);
		themeThree = theme(0xdd5e5e);
		THEME_EARLY = theme(0x8fdd5e);
		THEME_MIDDLE = theme(0xddb45e);
		THEME_LATE = theme(0xdd7a5e);
		THEME_FINAL = theme(0xa45edd);

		skinnedProgram = build("SKIN");
		skinnedTexProgram = build("SKIN " + MESH);
		skinnedNormalProgram = build("SKIN " + MESH + " NORMAL_MAP");
		skinnedSpecNormalProgram = build("SKIN " + MESH + " NORMAL_MAP SPEC_MAP");
		skinGlowProgram = build("SKIN WHITE");
		skinFlashProgram = build("SKIN TEXTURE WHITE");
		skinOutlineProgram = build("SKIN");

		plainProgram = build("TEXTURE");
		litProgram = build(MESH);
		normalProgram = build(MESH + " NORMAL_MAP");
		normalSpecProgram = build(MESH + " NORMAL_MAP SPEC_MAP");
		shadowedProgram = build("SHADOW");
		shadowedNormalProgram = build("SHADOW NORMAL_MAP");
		shadowedWhiteProgram = build("SHADOW WHITE");
		glowProgram = build("WHITE");
		flashProgram = build("TEXTURE WHITE");

		dualTextureProgram = build("TEXTURE DUAL FOG");
		litDualTextureProgram = build(MESH + " DUAL FOG");
		colorProgram = build("VERTEX_COLOR FOG");
		colorLitProgram = build("VERTEX_COLOR LIT FOG");
		texturedLitProgram = build(MESH + " FOG");
		backgroundProgram = build("TEXTURE");
		texturedScanProgram = build("TEXTURE SCAN FOG");
		texturedScanLitProgram = build(MESH + " SCAN FOG");
		colorScanProgram = build("VERTEX_COLOR SCAN FOG");
		colorScanLitProgram = build("VERTEX_COLOR LIT SCAN FOG");
		scanLineProgram = build("SCAN FOG");
		scanLineAltProgram = build("TEXTURE SCAN");

		ZOMBIE = build("SKIN " + MESH + " FOG");
		ZOMBIE_ALT = build(MESH + " FOG");
		SUPPLY = build(MESH + " FOG");

		// The GRADE value has no spaces because build() splits defines on spaces. Its '=' becomes
		// a space, giving "#define GRADE vec3(0.4,1.3,0.4)".
		PASS_ONE = build("SKIN " + MESH + " GRADE=vec3(0.4,1.3,0.4)");
		PASS_TWO = build("SKIN " + MESH + " GRADE=vec3(1.4,0.6,0.3)");
		PASS_THREE = build("SKIN " + MESH + " GRADE=vec3(1.0)");
		ALT_PASS_ONE = build(MESH + " GRADE=vec3(0.4,1.3,0.4)");
		ALT_PASS_TWO = build(MESH + " GRADE=vec3(1.4,0.6,0.3)");
		ALT_PASS_THREE = build(MESH + " GRADE=vec3(1.0)");
		defaultCallback = build(MESH);

		// Programs without a colour array read aColor's default value.
		GLES20.glVertexAttrib4f(COLOR_ATTRIBUTE, 1, 1, 1, 1);
	}

	/**
	 * Splits 0xRRGGBB into channels from 0 to 1. For 0xd8dd5e: 216/255, 221/255 and 94/255 format
	 * as vec3(0.847,0.867,0.369). Locale.US keeps a '.' decimal point, since a comma would break
	 * the GLSL.
	 */
	private static int theme(int rgb) {
		return build(SPRITE + String.format(java.util.Locale.US, " THEME=vec3(%.3f,%.3f,%.3f)",
				((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f));
	}

	/** Compiles and links a program with the given space-separated defines (NAME or NAME=value). */
	private static int build(String defines) {
		StringBuilder header = new StringBuilder();
		// An empty token, from a double or trailing space, would emit a bare "#define" and fail to
		// compile. Every '=' is replaced, not only the first, so a value must not contain '='.
		for (String d : defines.split(" ")) {
			header.append("#define ").append(d.replace('=', ' ')).append('\n');
		}
		// Both stages get the same header, so varyings and features agree between the vertex and
		// fragment shader. The header sits before "precision" and before every #ifdef that reads
		// it.
		int vs = compile(GLES20.GL_VERTEX_SHADER, header + VERTEX);
		int fs = compile(GLES20.GL_FRAGMENT_SHADER, header + FRAGMENT);
		int prog = GLES20.glCreateProgram();
		GLES20.glAttachShader(prog, vs);
		GLES20.glAttachShader(prog, fs);
		// Attribute bindings take effect only at link time, so they must come before
		// glLinkProgram. aPosition is pinned to location 0 and aColor to COLOR_ATTRIBUTE, and
		// other attributes get whatever locations the linker picks.
		GLES20.glBindAttribLocation(prog, 0, "aPosition");
		GLES20.glBindAttribLocation(prog, COLOR_ATTRIBUTE, "aColor");
		GLES20.glLinkProgram(prog);
		int[] status = new int[1];
		GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link is only logged. The handle is still returned and stored, so draw code gets
		// an unusable program rather than an exception.
		if (status[0] == 0) {
			Log.e(TAG, "link " + defines + ": " + GLES20.glGetProgramInfoLog(prog));
		}
		// The shaders are already attached, so GL only marks them for deletion. They are freed
		// once the program that holds them is deleted.
		GLES20.glDeleteShader(vs);
		GLES20.glDeleteShader(fs);
		return prog;
	}

	/**
	 * Creates, loads and compiles one shader stage, returning its handle either way. The caller
	 * attaches it and deletes it after linking.
	 */
	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A compile error is logged with the driver's info log. The bad shader is still returned,
		// which makes the later link fail and log with the define list that identifies the
		// variant.
		if (status[0] == 0) {
			Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}
}
