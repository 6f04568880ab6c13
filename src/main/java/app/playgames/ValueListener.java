/*
 * Single-method callback that passes one boolean named available.
 */
package app.playgames;

public interface ValueListener {
    void onValue(boolean available);
}
