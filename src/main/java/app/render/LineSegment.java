/*
 * Holds one two-point line in a direct float buffer and draws it as GL_LINES. Gl2dDraw.renderMode
 * picks the path: the ES 2.0 shader pipeline, or the GL10 fixed-function pipeline. Y values are
 * negated when stored, so callers give coordinates whose Y grows downward. updateVertices rewrites
 * the same array and buffer in place. release nulls both, so draw and updateVertices must not run
 * after it.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LineSegment extends GlShapeBase
{
    private float[] vertices;
    private int vertexCount;
    private FloatBuffer vertexBuffer;

    /**
     * These locations are static and shared by every LineSegment; draw reloads them from whichever
     * program it binds on each call.
     */
    private static int positionLocation;
    private static int mvpLocation;
    private static int colorLocation;

    public LineSegment()
    {
        // Starts as a zero-length line at the origin, so the array and buffer exist before
        // updateVertices writes real ends.
        initVertices(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    private void initVertices(float sx, float sy, float sz, float ex, float ey, float ez)
    {
        // Y is negated on storage, e.g. start (10, 20, 0) becomes (10, -20, 0).
        float[] vertices = {
                sx, -sy, sz,
                ex, -ey, ez
        };
        this.vertices = vertices;
        vertexBuffer = toFloatBuffer(vertices);
        vertexCount = vertices.length / 3;
    }

    public void draw(Gl2dDraw gl2dDraw)
    {
        // mode 2: OpenGL ES 2.0 pipeline, otherwise fixed-function GL10
        if(gl2dDraw.renderMode == 2)
        {
            int program = ShaderHandles.program;
            // A pendingSlot other than -1 is bound instead of the default shader, and the
            // callback, if set, is told which program is now in use.
            if(gl2dDraw.pendingSlot!=-1)
            {
                program = gl2dDraw.pendingSlot;
                GLES20.glUseProgram(program);
                if(gl2dDraw.pendingCallback!=null)
                    gl2dDraw.pendingCallback.onFrameChanged(program);
            }
            else
                GLES20.glUseProgram(program);
            // Locations are fetched after binding because each program may place its uniforms and
            // attribute differently.
            mvpLocation = GLES20.glGetUniformLocation(program,"uMVPMatrix");
            colorLocation = GLES20.glGetUniformLocation(program,"uColor");
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, gl2dDraw.viewProjMatrix, 0);
            GLES20.glUniform4fv(colorLocation, 1, gl2dDraw.colorMulVec, 0);
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
        }
        else
        {
            GL10 gl = gl2dDraw.gl;
            // Texturing is switched off once and the shared flag cleared, so later untextured
            // shapes skip the disable call.
            if(gl2dDraw.textureEnabled)
            {
                gl2dDraw.textureEnabled = false;
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDrawArrays(GL10.GL_LINES, 0, vertexCount);
        }
    }

    public void release()
    {
        vertexBuffer = null;
        vertices = null;
    }

    public void updateVertices(float sx, float sy, float sz, float ex, float ey, float ez)
    {
        vertices[0]=sx;vertices[1]=-sy;vertices[2]=sz;
        vertices[3]=ex;vertices[4]=-ey;vertices[5]=ez;
        // The buffer position is 0 from the earlier rewind, so put overwrites all six floats from
        // the start; the rewind after it readies the buffer for the next draw.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
}
