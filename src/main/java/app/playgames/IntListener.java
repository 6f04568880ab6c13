/*
 * Single-method callback that passes one int value named count.
 */
package app.playgames;

public interface IntListener {
    void onInt(int count);
}
