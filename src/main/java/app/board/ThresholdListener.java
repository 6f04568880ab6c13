package app.board;

/* 임계값 변화 리스너*/
/**
 * Reached is called at most once per gesture, and reset follows on that gesture's release.
 */
public interface ThresholdListener {
	// Gesture reset callback.
	void onThresholdReset();
	// Gesture reached callback.
	void onThresholdReached();
}
