/*
 * Callback a CountdownDialog invokes once its count has run out.
 */
package app.result;

public interface CountdownListener {
    void onCountdownFinished(CountdownDialog result);
}
