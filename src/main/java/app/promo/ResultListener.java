/*
 * Callback reporting whether an operation succeeded, together with a file path.
 */
package app.promo;

public interface ResultListener {
    void onResult(boolean isSuccess, String filepath);
}
