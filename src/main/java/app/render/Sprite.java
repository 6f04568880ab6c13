/*
 * Holds one textured quad or polygon mesh and draws it either through OpenGL ES 2.0 shader
 * programs or through the fixed-function GL10 pipeline. Image data comes lazily from one of
 * several sources: raw bytes, a caller bitmap, an asset read through the shared static loader, or
 * a background download. The first draw or load call turns that data into a GPU texture, rounding
 * its size up to a power of two. Geometry methods rewrite the CPU-side vertex and
 * texture-coordinate arrays and copy them into the float buffers that draw hands to GL.
 * deleteTextures frees the GPU textures but keeps the source, so the next draw reloads it, while
 * dispose also drops the source and the buffers.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import app.asset.AssetBitmapReader;
import app.media.MathUtils;
import app.net.DownloadCallback;
import app.net.DownloadThread;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 2D sprite — extends GlShapeBase.
 *
 * Supports:
 *   - Asset loading via AssetBitmapReader
 *   - Network download via setUrl()
 *   - TriangulatedPolygon mesh rendering
 *   - 4-vertex quad rendering (texture regions)
 *   - Shader variants: default, blur, shockwave, clip, heat shimmer, ripple
 *   - Tinted and grayscale render pass variants
 */
public class Sprite extends GlShapeBase {

    // +----------------------------------------+
    // |  Static / Class-level Statics          |
    // +----------------------------------------+

    private static AssetBitmapReader sLoader;
    private static Context sContext;
    /**
     * Copied into each new sprite's filterMode when it is constructed. The loaders treat 0 as
     * nearest filtering and any other value as linear, so this default of 1 gives linear
     * filtering.
     */
    private static int sDefaultFilterMode = 1;

    /**
     * Frees only the GPU textures of each non-null entry. Sources stay set, so a later draw
     * rebuilds the texture. A null array or null entries are skipped.
     */
    public static void recycleAll(Sprite[] sprites) {
        if (sprites == null) return;
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) sprites[i].deleteTextures();
        }
    }

    /**
     * Grid form of recycleAll. Each row array must be non-null, because only the grid itself and
     * the individual cells are checked for null.
     */
    public static void recycleGrid(Sprite[][] grid) {
        if (grid == null) return;
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[row].length; col++) {
                if (grid[row][col] != null) grid[row][col].deleteTextures();
            }
        }
    }

    /**
     * Unlike recycleAll, this disposes each sprite, which also drops its source data and buffers.
     * After that, draw returns without drawing anything.
     */
    public static void releaseAll(Sprite[] sprites) {
        if (sprites == null) return;
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) sprites[i].dispose();
        }
    }

    /**
     * Grid form of releaseAll, with the same requirement as recycleGrid that each row array is
     * non-null.
     */
    public static void releaseGrid(Sprite[][] grid) {
        if (grid == null) return;
        for (int row = 0; row < grid.length; row++) {
            for (int col = 0; col < grid[row].length; col++) {
                if (grid[row][col] != null) grid[row][col].dispose();
            }
        }
    }

    /**
     * Installs the single asset reader shared by every sprite. While it is null, a sprite whose
     * only source is a path gets no texture: the path branch of each loader leaves img null and
     * returns.
     */
    public static void setLoader(AssetBitmapReader loader, Context context) {
        sLoader = loader;
        sContext = context;
    }

    // +----------------------------------------+
    // |  Fields                                |
    // +----------------------------------------+

    private float[] mvpMatrix       = new float[16];
    /**
     * Rotation-only model matrix, rebuilt from identity by each setRotation call. mvpMatrix,
     * declared above, is scratch space: setRotation uses it for per-vertex results and draw uses
     * it for the final matrix.
     */
    private float[] modelMatrix     = new float[16];

    /**
     * Mirrors vertexArray for GL. Every geometry change writes the array, puts it into the buffer
     * and rewinds to position 0, so GL reads from the first vertex.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private float[] vertexArray;
    /**
     * Holds four floats per vertex (s, t, 0, 1). That is why the GLES20 path passes two components
     * with a 16-byte stride, while the GL10 path reads four components.
     */
    private float[] texCoordArray;
    private int vertexCount;

    /**
     * One-element scratch array for glGenTextures and glDeleteTextures. A generated id is copied
     * into mainTextureId, grayTextureId or tintTextureId right away, so the slot keeps no lasting
     * state.
     */
    private int[] textureIds;

    /**
     * GL10 interface last passed to a fixed-function draw or load. deleteTextures uses it whenever
     * loadMode is not 2, so such a call must have set it before textures are deleted that way.
     */
    private GL10 gl;

    // Mesh rendering
    private TriangulatedPolygon meshData;

    // Shader uniform/attribute locations
    private int positionLocation;
    /**
     * Shader locations cached per sprite. draw re-queries them only when previousProgram differs
     * from the program it selected; otherwise it reuses the values from an earlier draw.
     */
    private int textureLocation;
    private int colorAddLocation;
    private int alphaLocation;
    private int colorLocation;
    private int blurSizeLocation;
    private int shockwaveLocation;
    private int clipAngleLocation;
    private int heatShimmerLocation;
    private int rippleLocation;
    private int texCoordLocation;
    private int mvpLocation;

    // Texture flags
    private boolean powerOfTwo = true;
    /**
     * When set, each loader uploads extra mip levels and chooses a mipmapped minification filter.
     */
    private boolean mipmap;
    /**
     * true selects GL_REPEAT wrapping and false selects GL_CLAMP_TO_EDGE, in every loader and in
     * bindWithWrap.
     */
    private boolean clampWrap;
    private int filterMode = sDefaultFilterMode;

    // Locked buffers — when set, geometry updates leave the buffers untouched
    private boolean verticesLocked;
    private boolean texCoordsLocked;

    // Pivot
    private boolean pivotSet;

    // +----------------------------------------+
    // |  Public Fields                         |
    // +----------------------------------------+

    // Source data
    public String path;
    public int sampleSize;
    /**
     * Encoded image bytes, tried before every other source. Loaders drop them after decoding
     * unless keepBytes is true, and a finished download stores its result here.
     */
    public byte[] rawBytes;
    public Bitmap bitmap;
    /**
     * When true, setBitmap and dispose recycle the current bitmap. Loaders never recycle the
     * bitmap field itself, only copies made from it.
     */
    public boolean ownsBitmap;
    public String url;
    public Uri uri;
    public String tag;
    public boolean keepBytes;

    // Texture IDs and state
    public int mainTextureId;
    /**
     * Each texture id uses -1 to mean not created yet. Every draw path tests for -1 and loads the
     * texture lazily.
     */
    public int grayTextureId;
    public int tintTextureId;
    public boolean hasAlpha;
    /**
     * Set while a DownloadThread fetches url, so repeated loads start only one download. The
     * download callback clears it from the download thread.
     */
    public boolean downloading;

    // Dimensions
    public float width;
    public float height;
    /**
     * width and height are the current drawn size. baseWidth and baseHeight are the image's own
     * pixel size. textureWidth and textureHeight are the possibly padded texture size that texture
     * coordinates are divided by.
     */
    public float baseWidth;
    public float baseHeight;
    public float textureWidth;
    public float textureHeight;

    // Target size (0 = use native)
    public float scaleX;
    /**
     * Applied through resize only when both values are nonzero. Asset loads may overwrite them
     * from the asset header.
     */
    public float scaleY;

    // Rendering properties
    public float alpha;
    /**
     * Loaders set the pivot to the image center on first load unless pivotSet is already true.
     * setRotation uses its own pivot arguments, not these fields.
     */
    public float pivotX;
    public float pivotY;
    public float pivotZ;

    // +----------------------------------------+
    // |  Constructors                          |
    // +----------------------------------------+

    public Sprite() {
        // No source is set, so loaders return without a texture until one of the source setters is
        // called.
        init(null, 0);
    }

    /**
     * assetPath is read later through the shared static loader, and sample is passed to that
     * loader's skip call.
     */
    public Sprite(String assetPath, int sample) {
        init(assetPath, sample);
    }

    /**
     * Only records the URL. The download starts on the first texture load.
     */
    public Sprite(String remoteUrl) {
        init(null, 0);
        setUrl(remoteUrl);
    }

    /**
     * The content URI is recorded, but a load from a URI returns without creating a texture.
     */
    public Sprite(Uri contentUri) {
        init(null, 0);
        setUri(contentUri);
    }

    /**
     * Takes ownership, so the bitmap is recycled when setBitmap replaces it or when dispose runs.
     */
    public Sprite(Bitmap existingBitmap) {
        init(null, 0);
        setBitmap(existingBitmap, true);
    }

    public Sprite(Bitmap existingBitmap, boolean takeOwnership) {
        init(null, 0);
        setBitmap(existingBitmap, takeOwnership);
    }

    // +----------------------------------------+
    // |  Initialization                        |
    // +----------------------------------------+

    private void init(String assetPath, int sample) {
        // Four zeroed corners. Real positions arrive once updateGeometry runs, either from a
        // loader or from a caller.
        float[] vertices = {
                0, 0, 0,
                0, 0, 0,
                0, 0, 0,
                0, 0, 0
        };

        vertexArray = vertices;
        vertexCount = 4;
        vertexBuffer = toFloatBuffer(vertexArray);

        // Each vertex carries s, t, 0, 1. updateGeometry, setRegion or refreshGeometry overwrite
        // the s and t values once the texture size is known.
        texCoordArray = new float[]{
                0, 0,    0, 1,    1, 0,    0, 1,
                0, 1,    0, 1,    1, 1,    0, 1
        };
        texCoordBuffer = toFloatBuffer(texCoordArray);

        // -1 marks each texture as not created. draw, drawGray and drawTinted test for it to load
        // lazily, and deleteTextures resets the ids to it.
        mainTextureId = -1;
        grayTextureId = -1;
        tintTextureId = -1;

        path = assetPath;
        sampleSize = sample;
        rawBytes = null;
        bitmap = null;
        ownsBitmap = false;
        url = null;
        uri = null;
        tag = null;
        keepBytes = false;

        textureIds = new int[1];
    }

    // +----------------------------------------+
    // |  Transforms                            |
    // +----------------------------------------+

    public void setRotation(float rx, float ry, float rz,
                            float pivotX, float pivotY, float pivotZ) {
        // Normalizes each angle into [0, 360) so the zero tests below can skip rotations that are
        // not needed. For example, -30 becomes 330 and 720 becomes 0.
        float sx = rx % 360; if (sx < 0) sx += 360;
        float sy = ry % 360; if (sy < 0) sy += 360;
        float sz = rz % 360; if (sz < 0) sz += 360;

        // The matrix holds only rotations and no translation. The per-vertex step below relies on
        // that.
        Matrix.setIdentityM(modelMatrix, 0);

        // Angles are negated. With rz = 90, the z rotation maps an offset of (10, 0) from the
        // pivot to (0, -10).
        if (sx != 0) Matrix.rotateM(modelMatrix, 0, -sx, 1, 0, 0);
        if (sy != 0) Matrix.rotateM(modelMatrix, 0, -sy, 0, 1, 0);
        if (sz != 0) Matrix.rotateM(modelMatrix, 0, -sz, 0, 0, 1);

        // When vertices are locked, only modelMatrix changes. Otherwise the vertex array itself is
        // rotated in place, so each call adds to earlier rotations rather than starting from the
        // unrotated quad.
        if (verticesLocked) return;

        // Picks the x, y and z offsets of corner v in the 12-float vertex array.
        for (int v = 0; v < 4; v++) {
            int off0, off1, off2;
            switch (v) {
                case 1: off0 = 3; off1 = 4; off2 = 5; break;
                case 2: off0 = 6; off1 = 7; off2 = 8; break;
                case 3: off0 = 9; off1 = 10; off2 = 11; break;
                default: off0 = 0; off1 = 1; off2 = 2;
            }

            // translateM computes modelMatrix times a translation by the corner's offset from the
            // pivot. Because modelMatrix has no translation, elements 12 to 14 of the result are
            // that offset rotated, and adding the pivot back gives the rotated corner.
            Matrix.translateM(mvpMatrix, 0, modelMatrix, 0,
                    vertexArray[off0] - pivotX,
                    vertexArray[off1] - pivotY,
                    vertexArray[off2] - pivotZ);

            vertexArray[off0] = mvpMatrix[12] + pivotX;
            vertexArray[off1] = mvpMatrix[13] + pivotY;
            vertexArray[off2] = mvpMatrix[14] + pivotZ;
        }
        vertexBuffer.put(vertexArray);
        vertexBuffer.position(0);
    }

    public void rotateAroundCenter(float rx, float ry, float rz) {
        // The center is the mean of the four current corners. It therefore follows any earlier
        // rotation or resize, not the stored pivot fields.
        float cx = (vertexArray[0] + vertexArray[3] + vertexArray[6] + vertexArray[9]) / 4f;
        float cy = (vertexArray[1] + vertexArray[4] + vertexArray[7] + vertexArray[10]) / 4f;
        float cz = (vertexArray[2] + vertexArray[5] + vertexArray[8] + vertexArray[11]) / 4f;
        setRotation(rx, ry, rz, cx, cy, cz);
    }

    // +----------------------------------------+
    // |  Geometry                              |
    // +----------------------------------------+

    public void updateGeometry(float w, float h) {
        // The base size is captured only while it is still zero. Later calls change the drawn size
        // but keep the base that texture coordinates are computed from.
        if (baseWidth == 0) baseWidth = w;
        if (baseHeight == 0) baseHeight = h;

        width = w;
        height = h;

        if (!verticesLocked) {
            // Corners are in triangle-strip order: top-left, top-right, bottom-left, bottom-right,
            // with y going negative downward. z is reset to 0, which discards any setDepth value.
            vertexArray[0] = 0;     vertexArray[1] = -0;     vertexArray[2] = 0;
            vertexArray[3] = 0 + w; vertexArray[4] = -0;     vertexArray[5] = 0;
            vertexArray[6] = 0;     vertexArray[7] = -0 - h; vertexArray[8] = 0;
            vertexArray[9] = 0 + w; vertexArray[10] = -0 - h; vertexArray[11] = 0;
            vertexBuffer.put(vertexArray);
            vertexBuffer.position(0);
        }

        if (!texCoordsLocked) {
            texCoordArray[0] = 0;                     texCoordArray[1] = 0;
            texCoordArray[2] = 0;                     texCoordArray[3] = 1;
            // s and t cover only the image's share of the padded texture. A 100 by 60 image padded
            // to 128 by 64 gives s = 0.78125 and t = 0.9375, so the padding is not shown. If this
            // runs before textureWidth and textureHeight are set, the divisions by zero yield
            // infinite or NaN coordinates.
            texCoordArray[4] = baseWidth / textureWidth; texCoordArray[5] = 0;
            texCoordArray[6] = 0;                     texCoordArray[7] = 1;
            texCoordArray[8] = 0;                     texCoordArray[9] = baseHeight / textureHeight;
            texCoordArray[10] = 0;                    texCoordArray[11] = 1;
            texCoordArray[12] = baseWidth / textureWidth;
            texCoordArray[13] = baseHeight / textureHeight;
            texCoordArray[14] = 0;                    texCoordArray[15] = 1;
            texCoordBuffer.put(texCoordArray);
            texCoordBuffer.position(0);
        }
    }

    /**
     * Limits the region to what remains of the drawn size past its origin. With width 200 and
     * regionX 150, a requested regionW of 100 becomes 50. Region values are in drawn-size units,
     * not texels.
     */
    public void setRegion(float regionX, float regionY, float regionW, float regionH) {
        if (regionW > width - regionX) regionW = width - regionX;
        if (regionH > height - regionY) regionH = height - regionY;

        // The quad shrinks to the region size, and the z components keep whatever values they had.
        if (!verticesLocked) {
            vertexArray[0] = 0;       vertexArray[1] = 0;
            vertexArray[3] = regionW; vertexArray[4] = 0;
            vertexArray[6] = 0;       vertexArray[7] = -regionH;
            vertexArray[9] = regionW; vertexArray[10] = -regionH;
            vertexBuffer.put(vertexArray);
            vertexBuffer.position(0);
        }

        if (!texCoordsLocked) {
            // Converts drawn-size units to image pixels using the ratio baseWidth/width. With
            // width 200, baseWidth 100 and regionX 50, left is 25 pixels. A regionW of 100 gives
            // right = 75, which on a 128-wide texture are s values of about 0.195 and 0.586.
            float left   = baseWidth * (regionX / width);
            float top    = baseHeight * (regionY / height);
            float right  = left + baseWidth * (regionW / width);
            float bottom = top + baseHeight * (regionH / height);

            texCoordArray[0] = left / textureWidth;     texCoordArray[1] = top / textureHeight;
            texCoordArray[2] = 0;                       texCoordArray[3] = 1;
            texCoordArray[4] = right / textureWidth;    texCoordArray[5] = top / textureHeight;
            texCoordArray[6] = 0;                       texCoordArray[7] = 1;
            texCoordArray[8] = left / textureWidth;     texCoordArray[9] = bottom / textureHeight;
            texCoordArray[10] = 0;                      texCoordArray[11] = 1;
            texCoordArray[12] = right / textureWidth;   texCoordArray[13] = bottom / textureHeight;
            texCoordArray[14] = 0;                      texCoordArray[15] = 1;
            texCoordBuffer.put(texCoordArray);
            texCoordBuffer.position(0);
        }
    }

    /**
     * Changes only the vertices, so the same texture region stretches over the new size. The base
     * size and texture coordinates are untouched, and z is reset to 0.
     */
    public void resize(float w, float h) {
        width = w;
        height = h;

        if (!verticesLocked) {
            vertexArray[0] = 0;     vertexArray[1] = -0;     vertexArray[2] = 0;
            vertexArray[3] = 0 + w; vertexArray[4] = -0;     vertexArray[5] = 0;
            vertexArray[6] = 0;     vertexArray[7] = -0 - h; vertexArray[8] = 0;
            vertexArray[9] = 0 + w; vertexArray[10] = -0 - h; vertexArray[11] = 0;
            vertexBuffer.put(vertexArray);
            vertexBuffer.position(0);
        }
    }

    /**
     * Restores the image's own pixel size and ignores scaleX and scaleY.
     */
    public void resetSize() {
        resize(baseWidth, baseHeight);
    }

    /**
     * Caller y values are negated when stored, so callers pass y growing downward to match the
     * quad built by updateGeometry. Corners a to d follow strip order.
     */
    public void setVertices(float ax, float ay, float az,
                            float bx, float by, float bz,
                            float cx, float cy, float cz,
                            float dx, float dy, float dz) {
        if (!verticesLocked) {
            vertexArray[0] = ax;  vertexArray[1] = -ay;  vertexArray[2] = az;
            vertexArray[3] = bx;  vertexArray[4] = -by;  vertexArray[5] = bz;
            vertexArray[6] = cx;  vertexArray[7] = -cy;  vertexArray[8] = cz;
            vertexArray[9] = dx;  vertexArray[10] = -dy; vertexArray[11] = dz;
            vertexBuffer.put(vertexArray);
            vertexBuffer.position(0);
        }
    }

    /**
     * Mesh texture coordinates depend on the texture size, so the main texture is loaded first if
     * needed. That load issues GLES20 calls and so needs a current ES 2.0 context. Only the GLES20
     * draw path uses the mesh instead of the quad.
     */
    public void setMesh(TriangulatedPolygon poly) {
        meshData = poly;
        if (poly != null) {
            if (mainTextureId == -1) loadBitmap();
            poly.buildOutlineBuffer(textureWidth, textureHeight);
        }
    }

    /**
     * Drops the mesh reference without clearing the mesh, which returns draw to the quad.
     */
    public void setMesh() {
        meshData = null;
    }

    /**
     * Moves every corner of the quad to depth z.
     */
    public void setDepth(float z) {
        // Writes all four z components directly, ignoring verticesLocked. A later updateGeometry
        // or resize call sets z back to 0.
        vertexArray[2] = vertexArray[5] = vertexArray[8] = vertexArray[11] = z;
        vertexBuffer.put(vertexArray);
        vertexBuffer.position(0);
    }

    /**
     * Marks the pivot as explicit, so loaders keep it instead of centering it on first load.
     */
    public void setPivot(float px, float py, float pz) {
        pivotSet = true;
        pivotX = px;
        pivotY = py;
        pivotZ = pz;
    }

    /**
     * Uses the current base size. If called before any load, this sets the pivot to the origin and
     * still stops the loaders from centering it.
     */
    public void setPivotCenter() {
        pivotSet = true;
        pivotX = baseWidth / 2.0f;
        pivotY = baseHeight / 2.0f;
        pivotZ = 0;
    }

    /**
     * Returns the live array, not a copy. Edits reach GL only after a geometry method puts the
     * array into its buffer again.
     */
    public float[] getTexCoords() {
        return texCoordArray;
    }

    public float[] getVertices() {
        return vertexArray;
    }

    // +----------------------------------------+
    // |  Bitmap / Texture Setup                |
    // +----------------------------------------+

    public void setBitmap(Bitmap bmp, boolean takeOwnership) {
        // The previous bitmap is recycled only if this sprite owned it. An existing texture is
        // kept, so the new bitmap shows only after deleteTextures and a reload.
        if (bitmap != null && ownsBitmap) {
            bitmap.recycle();
        }
        bitmap = bmp;
        ownsBitmap = takeOwnership;
    }

    /**
     * Bytes take priority over every other source in the loaders. The download callback also calls
     * this, from the download thread.
     */
    public void setBytes(byte[] data) {
        rawBytes = data;
    }

    /**
     * Loaders use the URL only when no bytes, bitmap or path is set.
     */
    public void setUrl(String imageUrl) {
        url = imageUrl;
    }

    public void setUri(Uri contentUri) {
        uri = contentUri;
    }

    // Loading from a content URI is not implemented.
    private void onUriPending() {
    }

    /**
     * Takes effect the next time a texture is created. bindWithWrap also changes an existing
     * texture.
     */
    public void setClampWrap(boolean clamp) {
        clampWrap = clamp;
    }

    /**
     * Binds the main texture through the API that matches renderMode and sets its wrap mode,
     * leaving it bound. If no texture exists yet, only the flag is stored, and it applies at load.
     */
    public void bindWithWrap(boolean clamp, Gl2dDraw g2d) {
        clampWrap = clamp;
        if (mainTextureId != -1) {
            if (g2d.renderMode == 2) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTextureId);
                if (clampWrap) {
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                } else {
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                }
            } else {
                GL10 g = g2d.gl;
                g.glBindTexture(GL10.GL_TEXTURE_2D, mainTextureId);
                if (clampWrap) {
                    g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                    g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
                } else {
                    g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                    g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                }
            }
        }
    }

    public void setMipmap(boolean enabled) {
        mipmap = enabled;
    }

    /**
     * Sets mode 1, which the loaders treat as linear. Only textures created afterwards use it.
     */
    public void useLinearFilter() {
        filterMode = 1;
    }

    public void setOpacity(float opacity) {
        alpha = opacity;
    }

    /**
     * Creates a blank GLES20 texture of exactly w by h, with no power-of-two rounding. Its
     * contents are undefined because null pixel data is passed.
     */
    public void empty(int w, int h) {
        // Runs before loadMode is set, so old textures are deleted through the API that created
        // them. It also clears mainTextureId and the base size, which are then set again for the
        // new texture.
        deleteTextures();
        loadMode = 2;

        if (mainTextureId != -1) return;
        textureWidth = w;
        textureHeight = h;
        baseWidth = w;
        baseHeight = h;

        // Here the base size equals the texture size, so texture coordinates span 0 to 1.
        updateGeometry(w, h);

        if (!pivotSet) {
            pivotX = baseWidth / 2.0f;
            pivotY = baseHeight / 2.0f;
            pivotZ = 0;
        }

        if (scaleX != 0 && scaleY != 0) {
            resize(scaleX, scaleY);
        }

        GLES20.glGenTextures(1, textureIds, 0);
        mainTextureId = textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTextureId);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        if (filterMode == 0) {
            if (!mipmap) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            } else {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        } else {
            if (!mipmap) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            } else {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }

        if (clampWrap) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        } else {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    // +----------------------------------------+
    // |  Drawing                               |
    // +----------------------------------------+

    public void draw(Gl2dDraw g2d) {
        // Returns at once after dispose, which nulls the buffers.
        if (vertexBuffer == null) return;

        // renderMode 2 selects the OpenGL ES 2.0 shader path. Any other value uses the
        // fixed-function GL10 path.
        if (g2d.renderMode == 2) {
            int slot = g2d.pendingSlot;
            int prog;

            // A pending slot is used directly as the program id and reported to the pending
            // callback, skipping the effect selection below.
            if (slot != -1) {
                prog = slot;
                useProgram(prog);
                if (g2d.pendingCallback != null) {
                    g2d.pendingCallback.onFrameChanged(prog);
                }
            } else {
                // The first nonzero value among spinOffset, camX, zoomFactor, angleX and shiftX
                // picks the blur, shockwave, clip, heat shimmer or ripple program, in that order.
                // If all are zero, the default program is used.
                if (g2d.spinOffset != 0) {
                    prog = ShaderHandles.blurProgram;
                } else if (g2d.camX != 0) {
                    prog = ShaderHandles.shockwaveProgram;
                } else if (g2d.zoomFactor != 0) {
                    prog = ShaderHandles.clipProgram;
                } else if (g2d.angleX != 0) {
                    prog = ShaderHandles.heatShimmerProgram;
                } else if (g2d.shiftX != 0) {
                    prog = ShaderHandles.rippleProgram;
                } else {
                    prog = ShaderHandles.defaultProgram;
                }
                useProgram(prog);
            }

            // Loads lazily. For a url source this returns with no texture until the download
            // finishes, and later draws try again.
            if (mainTextureId == -1) loadBitmap();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTextureId);

            if (previousProgram != prog) {
                mvpLocation = GLES20.glGetUniformLocation(prog, "uMVPMatrix");
                colorLocation = GLES20.glGetUniformLocation(prog, "uColor");
                positionLocation = GLES20.glGetAttribLocation(prog, "aPosition");
                texCoordLocation = GLES20.glGetAttribLocation(prog, "aTexCoord");
                textureLocation = GLES20.glGetUniformLocation(prog, "uTexture");
                alphaLocation = GLES20.glGetUniformLocation(prog, "uColorAlpha");
                colorAddLocation = GLES20.glGetUniformLocation(prog, "uColorAdd");
            }

            // uColorAlpha receives shadowVec and uColorAdd receives offsetVec, four floats each,
            // on every draw.
            GLES20.glUniform4fv(alphaLocation, 1, g2d.shadowVec, 0);
            GLES20.glUniform4fv(colorAddLocation, 1, g2d.offsetVec, 0);

            // Follows the same priority as the program selection, so the uniform matches the
            // chosen effect. This chain also runs when a pending slot chose the program. Each
            // location is cached the same way as the ones above.
            if (g2d.spinOffset != 0) {
                if (previousProgram != prog) {
                    blurSizeLocation = GLES20.glGetUniformLocation(prog, "uBlurSize");
                }
                GLES20.glUniform1f(blurSizeLocation, g2d.spinOffset);
            } else if (g2d.camX != 0) {
                if (previousProgram != prog) {
                    shockwaveLocation = GLES20.glGetUniformLocation(prog, "uShockwaveParam");
                }
                GLES20.glUniform3f(shockwaveLocation, g2d.camX, g2d.camY, g2d.camZ);
            } else if (g2d.zoomFactor != 0) {
                if (previousProgram != prog) {
                    clipAngleLocation = GLES20.glGetUniformLocation(prog, "uClipAngle");
                }
                GLES20.glUniform2f(clipAngleLocation, g2d.fogFactor, g2d.zoomFactor);
            } else if (g2d.angleX != 0) {
                if (previousProgram != prog) {
                    heatShimmerLocation = GLES20.glGetUniformLocation(prog, "uHeatShimmerParam");
                }
                // The second parameter is scaled by 3.14, so an angleY of 0.5 sends 1.57.
                GLES20.glUniform2f(heatShimmerLocation, g2d.angleX, g2d.angleY * 3.14f);
            } else if (g2d.shiftX != 0) {
                if (previousProgram != prog) {
                    rippleLocation = GLES20.glGetUniformLocation(prog, "uRippleParam");
                }
                GLES20.glUniform2f(rippleLocation, g2d.shiftX, g2d.shiftY * 3.14f);
            }

            // A mesh supplies its own triangle positions and texture coordinates. The texture
            // coordinates still use the 16-byte stride of four floats per vertex.
            if (meshData != null) {
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, meshData.getTriangleBuffer());
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, meshData.getOutlineBuffer());
                GLES20.glEnableVertexAttribArray(texCoordLocation);
            } else {
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, texCoordBuffer);
                GLES20.glEnableVertexAttribArray(texCoordLocation);
            }

            // The MVP matrix is viewProjMatrix times textureMatrix from the Gl2dDraw. This
            // sprite's own modelMatrix is not part of it.
            Matrix.multiplyMM(mvpMatrix, 0, g2d.viewProjMatrix, 0, g2d.textureMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
            GLES20.glUniform4fv(colorLocation, 1, g2d.colorMulVec, 0);
            // The sampler reads texture unit 0, where the main texture was bound above.
            GLES20.glUniform1i(textureLocation, 0);

            if (meshData != null) {
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, meshData.getTriangleBuffer());
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, meshData.getOutlineBuffer());
                GLES20.glEnableVertexAttribArray(texCoordLocation);
            } else {
                GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, texCoordBuffer);
                GLES20.glEnableVertexAttribArray(texCoordLocation);
            }

            // A mesh is drawn as separate triangles, with as many vertices as getTriangles() has
            // elements. The quad is drawn as a 4-vertex strip.
            if (meshData != null) {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, meshData.getTriangles().length);
            } else {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            }

        } else {
            // Stores the GL10 handle so that deleteTextures can use it later.
            this.gl = g2d.gl;

            if (mainTextureId == -1) loadBitmapGl(gl);
            // g2d.textureEnabled tracks the GL_TEXTURE_2D state across sprites, so glEnable is
            // issued only when texturing is off.
            if (!g2d.textureEnabled) {
                g2d.textureEnabled = true;
                this.gl.glEnable(GL10.GL_TEXTURE_2D);
            }
            this.gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTextureId);
            this.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            // Four components per texture coordinate, matching the s, t, 0, 1 layout. This path
            // ignores mesh data and shaders.
            this.gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, texCoordBuffer);
            this.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
    }

    // +----------------------------------------+
    // |  Tint / Gray Passes                    |
    // +----------------------------------------+

    public void drawTinted(Gl2dDraw g2d) {
        // Fixed-function only. The white silhouette texture is built on first use.
        this.gl = g2d.gl;
        if (tintTextureId == -1) loadTinted(gl);
        if (!g2d.textureEnabled) {
            g2d.textureEnabled = true;
            this.gl.glEnable(GL10.GL_TEXTURE_2D);
        }
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, tintTextureId);
        this.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        this.gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, texCoordBuffer);
        this.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    /**
     * Fixed-function only. The grayscale texture is built on first use.
     */
    public void drawGray(Gl2dDraw g2d) {
        this.gl = g2d.gl;
        if (grayTextureId == -1) loadGray(gl);
        if (!g2d.textureEnabled) {
            g2d.textureEnabled = true;
            this.gl.glEnable(GL10.GL_TEXTURE_2D);
        }
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, grayTextureId);
        this.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        this.gl.glTexCoordPointer(4, GL10.GL_FLOAT, 0, texCoordBuffer);
        this.gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    // +----------------------------------------+
    // |  Texture Loading                       |
    // +----------------------------------------+

    private int loadMode;

    /**
     * Sets loadMode so deleteTextures uses GLES20. loadMode is set even when the load returns
     * early.
     */
    public void loadBitmap() {
        loadMode = 2;

        if (mainTextureId != -1) return;

        int imgWidth = 0, imgHeight = 0;
        Bitmap img = null;

        if (path == null && rawBytes == null && url == null && uri == null && bitmap == null) {
            return;
        }

        // Sources are tried in priority order: bytes, bitmap, asset path, URL, URI.
        if (rawBytes != null) {
            img = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
            if (!keepBytes) rawBytes = null;
        } else if (bitmap != null) {
            img = bitmap;
        } else if (path != null) {
            // If no shared loader is set, img stays null and the method returns below without a
            // texture.
            if (sLoader != null) {
                sLoader.openAsset(path);
                sLoader.skip(sampleSize);
                img = sLoader.readBitmap();
                sLoader.close();
                // When the first header byte is 3, the shorts at offsets 5 and 7 become scaleX and
                // scaleY. They are later applied through resize.
                if (sLoader.header[0] == 3) {
                    scaleX = (float) MathUtils.readShort(sLoader.header, 5);
                    scaleY = (float) MathUtils.readShort(sLoader.header, 7);
                }
            }
        } else if (url != null) {
            // Starts at most one background download, whose callback stores the bytes so the next
            // load decodes them. Either way, the load returns now without a texture.
            if (!downloading) {
                downloading = true;
                new DownloadThread(url, new DownloadCallback() {
                    @Override
                    public void onDownloaded(byte[] data) {
                        setBytes(data);
                        downloading = false;
                    }
                }).start();
            }
            return;
        } else if (uri != null) {
            onUriPending();
            return;
        }

        if (img == null) return;
        imgWidth = img.getWidth();
        imgHeight = img.getHeight();
        textureWidth = imgWidth;
        textureHeight = imgHeight;

        // Rounds each size up to the smallest power of two from 2 to 2048. For example, 100
        // becomes 128 and 1 becomes 2, while sizes above 2048 stay as they are.
        if (powerOfTwo) {
            for (int pw = 2; pw <= 2048; pw <<= 1) {
                if (textureWidth <= pw) {
                    textureWidth = pw;
                    break;
                }
            }
            for (int ph = 2; ph <= 2048; ph <<= 1) {
                if (textureHeight <= ph) {
                    textureHeight = ph;
                    break;
                }
            }

            // If the size was padded, or the bitmap has no known config, the image is drawn at the
            // origin into a new bitmap of texture size. That bitmap is ARGB_4444 when the image
            // has alpha and RGB_565 otherwise, and the area outside the image stays blank.
            if (textureWidth != imgWidth || textureHeight != imgHeight || img.getConfig() == null) {
                Bitmap scaled = Bitmap.createBitmap((int) textureWidth, (int) textureHeight,
                        img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(scaled);
                canvas.drawBitmap(img, 0, 0, new Paint());
                if (img != bitmap) img.recycle();
                img = scaled;
            }
        }

        // Base size, alpha flag, geometry and pivot come from the unpadded image, but only on the
        // first load. deleteTextures zeros the base, so a reload computes them again.
        if (baseWidth == 0 && baseHeight == 0) {
            baseWidth = imgWidth;
            baseHeight = imgHeight;
            hasAlpha = img.hasAlpha();
            updateGeometry(baseWidth, baseHeight);

            if (!pivotSet) {
                pivotX = baseWidth / 2.0f;
                pivotY = baseHeight / 2.0f;
                pivotZ = 0;
            }
            if (scaleX != 0 && scaleY != 0) {
                resize(scaleX, scaleY);
            }
        }

        GLES20.glGenTextures(1, textureIds, 0);
        mainTextureId = textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mainTextureId);

        // filterMode 0 means nearest filtering and any other value means linear. The mipmapped
        // minification variants are used when mipmap is set.
        if (filterMode == 0) {
            if (!mipmap) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            } else {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        } else {
            if (!mipmap) {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            } else {
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            }
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }

        if (clampWrap) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        } else {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        // Level 0 is the padded image.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);

        // Each level halves both sizes, clamps a size that reaches 0 to 1, and stops once both
        // reach 0. A 128 by 64 texture gets levels 1 to 7, from 64 by 32 down to 1 by 1.
        if (mipmap) {
            int level = 1;
            while (level <= 16) {
                int mw = ((int) textureWidth) >> level;
                int mh = ((int) textureHeight) >> level;
                if (mw <= 0 && mh <= 0) break;
                if (mw <= 0) mw = 1;
                if (mh <= 0) mh = 1;

                Bitmap mipLevel = Bitmap.createScaledBitmap(img, mw, mh, true);
                // If scaling returned a different config, the image is redrawn once into a
                // texture-size bitmap of the chosen config. That bitmap is the source for this
                // level and all later ones.
                if (img.getConfig() != mipLevel.getConfig()) {
                    mipLevel.recycle();
                    Bitmap correct = Bitmap.createBitmap((int) textureWidth, (int) textureHeight,
                            img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(correct);
                    c.drawBitmap(img, 0, 0, new Paint());
                    if (img != bitmap) img.recycle();
                    mipLevel = Bitmap.createScaledBitmap(correct, mw, mh, true);
                    img = correct;
                }
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, level, mipLevel, 0);
                mipLevel.recycle();
                level++;
            }
        }

        // Frees the working copy unless it is the caller's bitmap field.
        if (img != bitmap) img.recycle();
    }

    /**
     * Follows the same flow as loadBitmap, but through the given GL10 interface and with loadMode
     * 1. Here padding is applied only when the size changed, not when the bitmap has no config.
     */
    public void loadBitmapGl(GL10 g) {
        loadMode = 1;

        if (mainTextureId != -1) return;

        int imgWidth = 0, imgHeight = 0;
        Bitmap img = null;

        if (path == null && rawBytes == null && url == null && uri == null && bitmap == null) {
            return;
        }

        if (rawBytes != null) {
            img = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
            if (!keepBytes) rawBytes = null;
        } else if (bitmap != null) {
            img = bitmap;
        } else if (path != null) {
            if (sLoader != null) {
                sLoader.openAsset(path);
                sLoader.skip(sampleSize);
                img = sLoader.readBitmap();
                sLoader.close();
                if (sLoader.header[0] == 3) {
                    scaleX = (float) MathUtils.readShort(sLoader.header, 5);
                    scaleY = (float) MathUtils.readShort(sLoader.header, 7);
                }
            }
        } else if (url != null) {
            if (!downloading) {
                downloading = true;
                new DownloadThread(url, new DownloadCallback() {
                    @Override
                    public void onDownloaded(byte[] data) {
                        setBytes(data);
                        downloading = false;
                    }
                }).start();
            }
            return;
        } else if (uri != null) {
            onUriPending();
            return;
        }

        if (img == null) return;
        imgWidth = img.getWidth();
        imgHeight = img.getHeight();
        textureWidth = imgWidth;
        textureHeight = imgHeight;

        if (powerOfTwo) {
            for (int pw = 2; pw <= 2048; pw <<= 1) {
                if (textureWidth <= pw) {
                    textureWidth = pw;
                    break;
                }
            }
            for (int ph = 2; ph <= 2048; ph <<= 1) {
                if (textureHeight <= ph) {
                    textureHeight = ph;
                    break;
                }
            }

            if (textureWidth != imgWidth || textureHeight != imgHeight) {
                Bitmap scaled = Bitmap.createBitmap((int) textureWidth, (int) textureHeight,
                        img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(scaled);
                canvas.drawBitmap(img, 0, 0, new Paint());
                if (img != bitmap) img.recycle();
                img = scaled;
            }
        }

        if (baseWidth == 0 && baseHeight == 0) {
            baseWidth = imgWidth;
            baseHeight = imgHeight;
            hasAlpha = img.hasAlpha();
            updateGeometry(baseWidth, baseHeight);

            if (!pivotSet) {
                pivotX = baseWidth / 2.0f;
                pivotY = baseHeight / 2.0f;
                pivotZ = 0;
            }
            if (scaleX != 0 && scaleY != 0) {
                resize(scaleX, scaleY);
            }
        }

        // Kept for deleteTextures.
        this.gl = g;
        this.gl.glGenTextures(1, textureIds, 0);
        mainTextureId = textureIds[0];
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTextureId);

        if (filterMode == 0) {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        } else {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }

        if (clampWrap) {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        } else {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, img, 0);

        if (mipmap) {
            int lvl = 1;
            while (lvl <= 16) {
                int mw = ((int) this.textureWidth) >> lvl;
                int mh = ((int) this.textureHeight) >> lvl;
                if (mw <= 0 && mh <= 0) break;
                if (mw <= 0) mw = 1;
                if (mh <= 0) mh = 1;

                Bitmap mipLevel = Bitmap.createScaledBitmap(img, mw, mh, true);
                if (img.getConfig() != mipLevel.getConfig()) {
                    mipLevel.recycle();
                    Bitmap correct = Bitmap.createBitmap((int) this.textureWidth, (int) this.textureHeight,
                            img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(correct);
                    c.drawBitmap(img, 0, 0, new Paint());
                    if (img != bitmap) img.recycle();
                    mipLevel = Bitmap.createScaledBitmap(correct, mw, mh, true);
                    img = correct;
                }
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, lvl, mipLevel, 0);
                mipLevel.recycle();
                lvl++;
            }
        }

        if (img != bitmap) img.recycle();
    }

    /**
     * Builds a grayscale texture in grayTextureId through GL10. The image is always copied into a
     * new texture-size bitmap, whether or not padding changed its size.
     */
    public void loadGray(GL10 g) {
        loadMode = 1;

        if (grayTextureId != -1) return;

        int imgWidth = 0, imgHeight = 0;
        Bitmap img = null;

        if (path == null && rawBytes == null && url == null && uri == null && bitmap == null) {
            return;
        }

        if (rawBytes != null) {
            img = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
            if (!keepBytes) rawBytes = null;
        } else if (bitmap != null) {
            img = bitmap;
        } else if (path != null) {
            if (sLoader != null) {
                sLoader.openAsset(path);
                sLoader.skip(sampleSize);
                img = sLoader.readBitmap();
                sLoader.close();
                if (sLoader.header[0] == 3) {
                    scaleX = (float) MathUtils.readShort(sLoader.header, 5);
                    scaleY = (float) MathUtils.readShort(sLoader.header, 7);
                }
            }
        } else if (url != null) {
            if (!downloading) {
                downloading = true;
                new DownloadThread(url, new DownloadCallback() {
                    @Override
                    public void onDownloaded(byte[] data) {
                        setBytes(data);
                        downloading = false;
                    }
                }).start();
            }
            return;
        } else if (uri != null) {
            onUriPending();
            return;
        }

        if (img == null) return;
        imgWidth = img.getWidth();
        imgHeight = img.getHeight();
        textureWidth = imgWidth;
        textureHeight = imgHeight;

        if (powerOfTwo) {
            for (int pw = 2; pw <= 2048; pw <<= 1) {
                if (textureWidth <= pw) {
                    textureWidth = pw;
                    break;
                }
            }
            for (int ph = 2; ph <= 2048; ph <<= 1) {
                if (textureHeight <= ph) {
                    textureHeight = ph;
                    break;
                }
            }
        }

        // Created at the padded size, as ARGB_4444 or RGB_565 depending on whether the image has
        // alpha.
        Bitmap scaled = Bitmap.createBitmap((int) textureWidth, (int) textureHeight,
                img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);

        // Reads the unpadded pixels row by row. idx starts at -imgWidth so that the first row's
        // increment brings it to 0.
        int[] pixels = new int[imgWidth * imgHeight];
        img.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        int idx = -imgWidth;
        for (int row = 0; row < imgHeight; row++) {
            idx += imgWidth;
            for (int col = 0; col < imgWidth; col++) {
                int i = idx + col;
                int pixel = pixels[i];
                // Fully zero pixels stay transparent. Any other pixel becomes an opaque gray equal
                // to the integer mean of R, G and B, so 0x80FF0000 becomes 0xFF555555 and partial
                // alpha is lost.
                if (pixel != 0) {
                    int gray = (((pixel & 0x00FF0000) >> 16) +
                            ((pixel & 0x0000FF00) >> 8) +
                            ((pixel & 0x000000FF) >> 0)) / 3;
                    pixels[i] = 0xFF000000 | (gray << 16) | (gray << 8) | (gray << 0);
                }
            }
        }
        // Writes into the top-left of the padded bitmap using the image's own stride, so the
        // padding stays blank.
        scaled.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        if (img != bitmap) img.recycle();
        img = scaled;

        // Same first-load setup as the other loaders, except that hasAlpha comes from the
        // converted bitmap.
        if (baseWidth == 0 && baseHeight == 0) {
            baseWidth = imgWidth;
            baseHeight = imgHeight;
            hasAlpha = img.hasAlpha();
            updateGeometry(baseWidth, baseHeight);

            if (!pivotSet) {
                pivotX = baseWidth / 2.0f;
                pivotY = baseHeight / 2.0f;
                pivotZ = 0;
            }
            if (scaleX != 0 && scaleY != 0) {
                resize(scaleX, scaleY);
            }
        }

        this.gl = g;
        this.gl.glGenTextures(1, textureIds, 0);
        grayTextureId = textureIds[0];
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, grayTextureId);

        if (filterMode == 0) {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        } else {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }

        if (clampWrap) {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        } else {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, img, 0);

        if (mipmap) {
            int lvl = 1;
            while (lvl <= 16) {
                int mw = ((int) this.textureWidth) >> lvl;
                int mh = ((int) this.textureHeight) >> lvl;
                if (mw <= 0 && mh <= 0) break;
                if (mw <= 0) mw = 1;
                if (mh <= 0) mh = 1;

                Bitmap mipLevel = Bitmap.createScaledBitmap(img, mw, mh, true);
                if (img.getConfig() != mipLevel.getConfig()) {
                    mipLevel.recycle();
                    Bitmap correct = Bitmap.createBitmap((int) this.textureWidth, (int) this.textureHeight,
                            img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(correct);
                    c.drawBitmap(img, 0, 0, new Paint());
                    if (img != bitmap) img.recycle();
                    mipLevel = Bitmap.createScaledBitmap(correct, mw, mh, true);
                    img = correct;
                }
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, lvl, mipLevel, 0);
                mipLevel.recycle();
                lvl++;
            }
        }

        if (img != bitmap) img.recycle();
    }

    /**
     * Builds a texture in tintTextureId through GL10 in which every color channel is full white
     * and alpha is kept, giving a silhouette in the image's shape.
     */
    public void loadTinted(GL10 g) {
        loadMode = 1;

        if (tintTextureId != -1) return;

        int imgWidth = 0, imgHeight = 0;
        Bitmap img = null;

        if (path == null && rawBytes == null && url == null && uri == null && bitmap == null) {
            return;
        }

        if (rawBytes != null) {
            img = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
            if (!keepBytes) rawBytes = null;
        } else if (bitmap != null) {
            img = bitmap;
        } else if (path != null) {
            if (sLoader != null) {
                sLoader.openAsset(path);
                sLoader.skip(sampleSize);
                img = sLoader.readBitmap();
                sLoader.close();
                if (sLoader.header[0] == 3) {
                    scaleX = (float) MathUtils.readShort(sLoader.header, 5);
                    scaleY = (float) MathUtils.readShort(sLoader.header, 7);
                }
            }
        } else if (url != null) {
            if (!downloading) {
                downloading = true;
                new DownloadThread(url, new DownloadCallback() {
                    @Override
                    public void onDownloaded(byte[] data) {
                        setBytes(data);
                        downloading = false;
                    }
                }).start();
            }
            return;
        } else if (uri != null) {
            onUriPending();
            return;
        }

        if (img == null) return;
        imgWidth = img.getWidth();
        imgHeight = img.getHeight();
        textureWidth = imgWidth;
        textureHeight = imgHeight;

        if (powerOfTwo) {
            for (int pw = 2; pw <= 2048; pw <<= 1) {
                if (textureWidth <= pw) {
                    textureWidth = pw;
                    break;
                }
            }
            for (int ph = 2; ph <= 2048; ph <<= 1) {
                if (textureHeight <= ph) {
                    textureHeight = ph;
                    break;
                }
            }
        }

        // Always a fresh texture-size bitmap, as ARGB_4444 or RGB_565 depending on whether the
        // image has alpha.
        Bitmap scaled = Bitmap.createBitmap((int) textureWidth, (int) textureHeight,
                img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each RGB channel by 0 and then adds 0xFF, so every drawn
        // pixel is white. Alpha passes through unchanged.
        paint.setColorFilter(new LightingColorFilter(0x00000000, 0x00FFFFFF));
        canvas.drawBitmap(img, 0, 0, paint);
        if (img != bitmap) img.recycle();
        img = scaled;

        if (baseWidth == 0 && baseHeight == 0) {
            baseWidth = imgWidth;
            baseHeight = imgHeight;
            hasAlpha = img.hasAlpha();
            updateGeometry(baseWidth, baseHeight);

            if (!pivotSet) {
                pivotX = baseWidth / 2.0f;
                pivotY = baseHeight / 2.0f;
                pivotZ = 0;
            }
            if (scaleX != 0 && scaleY != 0) {
                resize(scaleX, scaleY);
            }
        }

        this.gl = g;
        this.gl.glGenTextures(1, textureIds, 0);
        tintTextureId = textureIds[0];
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, tintTextureId);

        if (filterMode == 0) {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        } else {
            if (!mipmap) {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            } else {
                this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
            }
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }

        if (clampWrap) {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        } else {
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, img, 0);

        if (mipmap) {
            int lvl = 1;
            while (lvl <= 16) {
                int mw = ((int) this.textureWidth) >> lvl;
                int mh = ((int) this.textureHeight) >> lvl;
                if (mw <= 0 && mh <= 0) break;
                if (mw <= 0) mw = 1;
                if (mh <= 0) mh = 1;

                Bitmap mipLevel = Bitmap.createScaledBitmap(img, mw, mh, true);
                if (img.getConfig() != mipLevel.getConfig()) {
                    mipLevel.recycle();
                    Bitmap correct = Bitmap.createBitmap((int) this.textureWidth, (int) this.textureHeight,
                            img.hasAlpha() ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(correct);
                    c.drawBitmap(img, 0, 0, new Paint());
                    if (img != bitmap) img.recycle();
                    mipLevel = Bitmap.createScaledBitmap(correct, mw, mh, true);
                    img = correct;
                }
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, lvl, mipLevel, 0);
                mipLevel.recycle();
                lvl++;
            }
        }

        if (img != bitmap) img.recycle();
    }

    // +----------------------------------------+
    // |  Utility / Resource Management          |
    // +----------------------------------------+

    public void deleteTextures() {
        // Deletes each existing texture through the API recorded in loadMode, which reflects the
        // most recent load call, and resets its id to -1.
        if (mainTextureId != -1) {
            textureIds[0] = mainTextureId;
            if (loadMode == 2) {
                GLES20.glDeleteTextures(1, textureIds, 0);
            } else {
                gl.glDeleteTextures(1, textureIds, 0);
            }
            mainTextureId = -1;
        }
        if (tintTextureId != -1) {
            textureIds[0] = tintTextureId;
            if (loadMode == 2) {
                GLES20.glDeleteTextures(1, textureIds, 0);
            } else {
                gl.glDeleteTextures(1, textureIds, 0);
            }
            tintTextureId = -1;
        }
        if (grayTextureId != -1) {
            textureIds[0] = grayTextureId;
            if (loadMode == 2) {
                GLES20.glDeleteTextures(1, textureIds, 0);
            } else {
                gl.glDeleteTextures(1, textureIds, 0);
            }
            grayTextureId = -1;
        }

        // Zeroed sizes make the next load compute base size, geometry and pivot again. The locks
        // are released as well.
        width = 0;
        height = 0;
        baseWidth = 0;
        baseHeight = 0;
        textureWidth = 0;
        textureHeight = 0;
        hasAlpha = false;
        verticesLocked = false;
        texCoordsLocked = false;

        // Bytes are kept only when keepBytes is set. Otherwise a sprite whose only source was
        // bytes has nothing left to reload from.
        if (!keepBytes) rawBytes = null;
    }

    /**
     * Deletes the textures, then drops every source along with the CPU arrays and buffers.
     * Afterwards draw returns at once, and geometry methods must not be called because they index
     * the nulled arrays.
     */
    public void dispose() {
        deleteTextures();
        path = null;
        rawBytes = null;
        url = null;
        uri = null;
        tag = null;

        vertexBuffer = null;
        texCoordBuffer = null;
        vertexArray = null;
        texCoordArray = null;
        textureIds = null;

        // The mesh is cleared here, unlike in setMesh(), which only drops the reference.
        if (meshData != null) {
            meshData.clear();
            meshData = null;
        }
        // An owned bitmap is recycled. A bitmap the sprite does not own is only released.
        if (bitmap != null) {
            if (ownsBitmap) {
                bitmap.recycle();
                ownsBitmap = false;
            }
            bitmap = null;
        }
    }

    /**
     * Rebuilds the quad at base size like updateGeometry, but leaves the z components as they are.
     * It then applies scaleX and scaleY when both are nonzero.
     */
    public void refreshGeometry() {
        width = baseWidth;
        height = baseHeight;

        if (!verticesLocked) {
            vertexArray[0] = 0;          vertexArray[1] = 0;
            vertexArray[3] = 0 + baseWidth; vertexArray[4] = -0;
            vertexArray[6] = 0;          vertexArray[7] = -0 - baseHeight;
            vertexArray[9] = 0 + baseWidth; vertexArray[10] = -0 - baseHeight;
            vertexBuffer.put(vertexArray);
            vertexBuffer.position(0);
        }

        if (!texCoordsLocked) {
            texCoordArray[0] = 0;                         texCoordArray[1] = 0;
            texCoordArray[2] = 0;                         texCoordArray[3] = 1;
            texCoordArray[4] = baseWidth / textureWidth;  texCoordArray[5] = 0;
            texCoordArray[6] = 0;                         texCoordArray[7] = 1;
            texCoordArray[8] = 0;                         texCoordArray[9] = baseHeight / textureHeight;
            texCoordArray[10] = 0;                        texCoordArray[11] = 1;
            texCoordArray[12] = baseWidth / textureWidth;
            texCoordArray[13] = baseHeight / textureHeight;
            texCoordArray[14] = 0;                        texCoordArray[15] = 1;
            texCoordBuffer.put(texCoordArray);
            texCoordBuffer.position(0);
        }

        if (scaleX != 0 && scaleY != 0) {
            resize(scaleX, scaleY);
        }
    }
}
