/*
 * Single-method callback interface that receives an int frame number.
 */
package app.render;

public interface FrameListener {
    void onFrameChanged(int frame);
}
