/*
 * Callback told whether the start request sent by GameStartHandler succeeded or failed.
 */
package app.page;

public interface StartListener {
	void onFailure();

	void onSuccess();
}
