/*
 * Callback that receives the new current page index when it changes.
 */
package app.promo;

public interface PageListener {
    void onIndexChanged(int nowIndex);
}
