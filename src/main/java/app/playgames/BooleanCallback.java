/*
 * Single-method callback that hands its implementer one boolean value.
 */
package app.playgames;

public interface BooleanCallback {
    void onResult(boolean result);
}
