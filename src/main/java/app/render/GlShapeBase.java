/*
 * Copies Java arrays into direct, native-byte-order NIO buffers rewound to position 0, which is
 * the form GL vertex pointer calls read. It also tracks the shader program last bound through
 * useProgram and the one bound before it. The shape classes build their vertex buffers with
 * toFloatBuffer.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class GlShapeBase
{
    public int program;
    public int previousProgram;

    public static FloatBuffer toFloatBuffer(float[] values)
    {
        // Four bytes per float. allocateDirect keeps the storage outside the Java heap, as GL
        // pointer calls need.
        ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        // put leaves the position after the last float, so the buffer is rewound next and readers
        // start at element 0.
        fb.put(values);
        ((Buffer) fb).position(0);
        return fb;
    }

    public static FloatBuffer toFloatBufferRange(float[] values, int offset, int count)
    {
        // Only count floats from offset are copied, e.g. offset 6 and count 3 copies values[6..8]
        // into a 12-byte buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(count * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(values, offset, count);
        ((Buffer) fb).position(0);
        return fb;
    }

    public static ShortBuffer toShortBuffer(short[] values)
    {
        ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer sb = bb.asShortBuffer();
        sb.put(values);
        ((Buffer) sb).position(0);
        return sb;
    }

    public void useProgram(int progHandle)
    {
        // The outgoing handle is saved before switching, so previousProgram is whatever was
        // current before this call.
        previousProgram = program;
        program = progHandle;
        GLES20.glUseProgram(program);
    }
}
