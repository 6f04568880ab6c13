/*
 * Single-method callback that passes one boolean flag to its implementer.
 */
package app.playgames;

public interface FlagListener {
    void onFlag(boolean flag);
}
