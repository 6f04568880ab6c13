/*
 * Single-method callback that passes one boolean named ok.
 */
package app.playgames;

public interface ToggleListener {
    void onToggle(boolean ok);
}
