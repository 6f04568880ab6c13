/*
 * Receives LoadingScreen.update callbacks with step 1 or 2, depending on mode.
 */
package app.loading;

public interface LoadingListener {
	void onStepReady(LoadingScreen loadingScreen, int step);
}
