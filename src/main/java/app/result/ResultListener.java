/*
 * Callback telling the owner that a ResultPanel has closed and removed itself.
 */
package app.result;

public interface ResultListener {
    void onResultClosed(ResultPanel panel);
}
