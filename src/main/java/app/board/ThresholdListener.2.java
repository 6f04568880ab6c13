package app.board;

/**
 * Reached is called at most once per gesture, and reset follows on that gesture's release.
 */
public interface ThresholdListener {

    void onThresholdReset();

    void onThresholdReached();

}
