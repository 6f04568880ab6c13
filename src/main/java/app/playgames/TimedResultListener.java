/*
 * Callback delivering one boolean, one string and two long values together.
 */
package app.playgames;

public interface TimedResultListener {
    void onTimedResult(boolean summary, String summary2, long res, long st);
}
