/*
 * Callback that reports an ad state change as a flag plus an integer.
 */
package ads.zombie;

public interface OnAdStateListener {
    void onAdStateChanged(boolean result, int value);
}
