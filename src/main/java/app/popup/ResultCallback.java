/*
 * Receives the outcome of a ResultPanel request: a success flag, an error code and a result value.
 */
package app.popup;

public interface ResultCallback {
    void onResult(ResultPanel resultPanel, boolean success, int errorCode, int result);
}
