package app.board;

/* 임계값 변화 리스너*/
public interface ThresholdListener {
	// Gesture reset callback.
	void onThresholdReset();
	// Gesture reached callback.
	void onThresholdReached();
}
