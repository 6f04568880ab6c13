/*
 * Callback whose one method takes no arguments and returns nothing.
 */
package app.playgames;

public interface VoidListener {
    void onDone();
}
