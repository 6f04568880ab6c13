/*
 * Receives press, release and reset notifications from TouchChecker whenever its active state
 * changes.
 */
package app.base;

public interface TouchCallback {
	void onPress();

	void onRelease();

	void onReset();
}
