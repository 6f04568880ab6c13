/*
 * Holds a four-corner quad in a direct float buffer and draws it as a GL_TRIANGLE_STRIP.
 * Gl2dDraw.renderMode picks the path: the ES 2.0 shader pipeline, or the GL10 fixed-function
 * pipeline. Y values are negated on storage. updateVertices overwrites all four corners in place
 * with any positions, so the quad need not stay axis-aligned. release nulls the buffers, so draw
 * and updateVertices must not follow it.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Rectangle extends GlShapeBase
{
    private float vertices[];
    private FloatBuffer vertexBuffer;

    private static int positionLocation;
    private static int mvpLocation;
    private static int colorLocation;

    public Rectangle()
    {
        // Zero-size quad at the origin, so the buffer exists before updateVertices fills it.
        initVertices(0,0,0,0);
    }

    private void initVertices(int x, int y, int width, int height)
    {
        // Corner order top-left, top-right, bottom-left, bottom-right makes the strip form two
        // triangles covering the box; x 10, y 5, width 4 and height 2 give (10,-5), (14,-5),
        // (10,-7), (14,-7).
        float[] vertices = {
                x, -y, 0,
                x + width, -y, 0,
                x, -y - height, 0,
                x + width, -y - height, 0,
        };
        this.vertices = vertices;
        vertexBuffer = toFloatBuffer(vertices);
    }

    public void draw(Gl2dDraw gl2dDraw)
    {
        // mode 2: OpenGL ES 2.0 pipeline, otherwise fixed-function GL10
        if(gl2dDraw.renderMode == 2)
        {
            // This always uses ShaderHandles.program; unlike LineSegment, pendingSlot is not consulted.
            int program = ShaderHandles.program;
            GLES20.glUseProgram(program);
            // Locations are looked up after glUseProgram, since they belong to the bound program.
            mvpLocation = GLES20.glGetUniformLocation(program,"uMVPMatrix");
            colorLocation = GLES20.glGetUniformLocation(program,"uColor");
            positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, gl2dDraw.viewProjMatrix, 0);
            GLES20.glUniform4fv(colorLocation, 1, gl2dDraw.colorMulVec, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        else
        {
            GL10 gl = gl2dDraw.gl;
            // Texturing is turned off once and the shared flag cleared, so later untextured shapes
            // skip the disable call.
            if(gl2dDraw.textureEnabled)
            {
                gl2dDraw.textureEnabled = false;
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    public void release()
    {
        vertexBuffer = null;
        vertices = null;
    }

    /**
     * Takes four x,y,z triples in strip order. Each y is negated as in initVertices, and the
     * buffer is overwritten from position 0 and then rewound.
     */
    public void updateVertices(float x,float y,float z,float u,float v,float w,float a,float s,float d,float n,float m,float b)
    {
        vertices[0]=x;vertices[1]=-y;vertices[2]=z;
        vertices[3]=u;vertices[4]=-v;vertices[5]=w;
        vertices[6]=a;vertices[7]=-s;vertices[8]=d;
        vertices[9]=n;vertices[10]=-m;vertices[11]=b;
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
}
