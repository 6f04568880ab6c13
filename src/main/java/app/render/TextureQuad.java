/*
 * Draws one textured quad as a four-vertex triangle strip, through GLES20 with
 * ShaderHandles.program or the GL10 fixed-function path, chosen per draw by
 * renderContext.glVersion. The texture is created on the first draw by that path's loader, which
 * records the path in renderMode so deleteTexture frees the id through the same API.
 * updateVertices places the corners; after release, draw and updateVertices must not be called.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureQuad
extends GlShapeBase {
    /**
     * Last GL10 passed to draw or loadTextureGl10, shared by all instances; deleteTexture on the
     * GL10 path frees textures through it.
     */
    private static GL10 currentGl;
    private static int mvpLocation;
    private static int colorLocation;
    private static int positionLocation;
    private static int texCoordLocation;
    private static int textureLocation;
    /**
     * -1 means no texture; draw loads one whenever it sees -1.
     */
    public int textureId = -1;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * 2 after loadTextureGles20, 1 after loadTextureGl10, 0 before either; only 2 routes
     * deleteTexture to GLES20.
     */
    private int renderMode;
    private float[] vertexData;

    public TextureQuad() {
        this.initBuffers();
    }

    private void initBuffers() {
        // Four x,y,z vertices, all at the origin until updateVertices runs, so the quad has zero
        // area before then.
        this.vertexData = new float[12];
        float[] vertices = this.vertexData;
        vertices[0] = 0.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        vertices[3] = 0.0f;
        vertices[4] = -0.0f;
        vertices[5] = 0.0f;
        vertices[6] = 0.0f;
        vertices[7] = -0.0f;
        vertices[8] = 0.0f;
        vertices[9] = 0.0f;
        vertices[10] = -0.0f;
        vertices[11] = 0.0f;
        this.vertexBuffer = GlShapeBase.toFloatBuffer(this.vertexData);
        // Texture coordinates pair with vertices in order (0,0), (1,0), (0,1), (1,1); in a
        // triangle strip the first and fourth corners are diagonally opposite.
        this.texCoordBuffer = GlShapeBase.toFloatBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});
    }

    public void deleteTexture() {
        if (this.renderMode == 2) {
            if (this.textureId != -1) {
                GLES20.glDeleteTextures(1, IntBuffer.wrap(new int[]{this.textureId}));
                this.textureId = -1;
            }
        } else if (this.textureId != -1) {
            currentGl.glDeleteTextures(1, IntBuffer.wrap(new int[]{this.textureId}));
            this.textureId = -1;
        }
    }

    public void draw(Gl2dDraw renderContext) {
        if (renderContext.glVersion == 2) {
            int program = ShaderHandles.program;
            GLES20.glUseProgram(program);
            if (this.textureId == -1) {
                this.loadTextureGles20();
            }
            // Texture unit 0 (GL_TEXTURE0) on GL_TEXTURE_2D; uTexture is set to 0 below so the
            // sampler reads this unit.
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureId);
            // Looking these up on every draw keeps them matching whatever ShaderHandles.program
            // currently holds.
            mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            colorLocation = GLES20.glGetUniformLocation(program, "uColor");
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
            textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
            // Positions are 3 floats and texture coordinates 2 floats per vertex, tightly packed
            // (stride 0).
            GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, renderContext.mvpMatrix, 0);
            GLES20.glUniform4fv(colorLocation, 1, renderContext.color, 0);
            GLES20.glUniform1i(textureLocation, 0);
            // Mode 5 is GL_TRIANGLE_STRIP: 4 vertices form two triangles covering the quad.
            GLES20.glDrawArrays(5, 0, 4);
        } else {
            // Kept so a later deleteTexture uses this GL10.
            currentGl = renderContext.gl;
            if (this.textureId == -1) {
                this.loadTextureGl10(currentGl);
            }
            currentGl.glBindTexture(3553, this.textureId);
            currentGl.glVertexPointer(3, 5126, 0, this.vertexBuffer);
            currentGl.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
            currentGl.glDrawArrays(5, 0, 4);
        }
    }

    public void loadTextureGles20() {
        this.renderMode = 2;
        if (this.textureId == -1) {
            // A transparent 512x512 bitmap gets a white 359-degree arc filled with the default
            // paint style, a nearly full disc, which becomes the texture.
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(255, 255, 255));
            canvas.drawArc(new RectF(0.0f, 0.0f, 512.0f, 512.0f), 0.0f, 359.0f, false, paint);
            int[] textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            this.textureId = textureIds[0];
            GLES20.glBindTexture(3553, this.textureId);
            // Linear minification and magnification filtering, and clamp-to-edge wrapping on s and
            // t.
            GLES20.glTexParameterf(3553, 10241, 9729.0f);
            GLES20.glTexParameterf(3553, 10240, 9729.0f);
            GLES20.glTexParameterf(3553, 10242, 33071.0f);
            GLES20.glTexParameterf(3553, 10243, 33071.0f);
            // Uploads to the texture bound just above; the bitmap is recycled once uploaded.
            GLUtils.texImage2D(3553, 0, bitmap, 0);
            bitmap.recycle();
        }
    }

    public void loadTextureGl10(GL10 gL10) {
        this.renderMode = 1;
        if (this.textureId == -1) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(255, 255, 255));
            canvas.drawArc(new RectF(0.0f, 0.0f, 512.0f, 512.0f), 0.0f, 359.0f, false, paint);
            currentGl = gL10;
            int[] textureIds = new int[1];
            gL10.glGenTextures(1, textureIds, 0);
            this.textureId = textureIds[0];
            gL10.glBindTexture(3553, this.textureId);
            gL10.glTexParameterf(3553, 10241, 9729.0f);
            gL10.glTexParameterf(3553, 10240, 9729.0f);
            gL10.glTexParameterf(3553, 10242, 33071.0f);
            gL10.glTexParameterf(3553, 10243, 33071.0f);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
            bitmap.recycle();
        }
    }

    public void release() {
        // The texture is deleted while renderMode and currentGl still select its API.
        this.deleteTexture();
        this.vertexBuffer = null;
        this.texCoordBuffer = null;
        this.vertexData = null;
    }

    // The y coordinate of each of the four vertices is stored negated.
    public void updateVertices(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4) {
        float[] vertices = this.vertexData;
        vertices[0] = x1;
        vertices[1] = -y1;
        vertices[2] = z1;
        vertices[3] = x2;
        vertices[4] = -y2;
        vertices[5] = z2;
        vertices[6] = x3;
        vertices[7] = -y3;
        vertices[8] = z3;
        vertices[9] = x4;
        vertices[10] = -y4;
        vertices[11] = z4;
        // put copies the 12 floats and advances the position, so it is reset to 0 for the next
        // draw to read from the first vertex; vertexData changes reach the buffer only through
        // this put.
        this.vertexBuffer.put(vertices);
        ((Buffer) this.vertexBuffer).position(0);
    }
}
