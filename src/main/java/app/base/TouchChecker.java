/*
 * Turns touch actions plus a caller-supplied inside flag into press and release callbacks, each
 * fired only when the active flag actually changes. A down inside presses; a move presses or
 * releases depending on whether it is inside; an up always releases. Other actions, and a down
 * outside, do nothing.
 */
package app.base;

import engine.model.TouchEvent;

public class TouchChecker {
	private boolean active;
	private TouchCallback callback;
	public TouchChecker(TouchCallback touchCallback) {
		this.callback = touchCallback;
	}

	public void handleTouch(boolean inside, TouchEvent touchEvent) {
		int action = touchEvent.action;
		if (action != 0) {
			if (action == 1) {
				deactivate();
			} else if (action == 2) {
				if (inside) {
					activate();
				} else {
					deactivate();
				}
			}
		} else if (inside) {
			activate();
		}
	}

	/**
	 * Clears active without calling onRelease and calls onReset instead.
	 */
	public void reset() {
		this.active = false;
		TouchCallback touchCallback = this.callback;
		if (touchCallback != null) {
			touchCallback.onReset();
		}
	}

	/**
	 * After this, state tracking goes on but no callbacks are sent.
	 */
	public void release3() {
		this.callback = null;
		DebugLog.debug("TouchChecker", "release()");
	}

	public void activate() {
		if (!this.active) {
			this.active = true;
			TouchCallback touchCallback = this.callback;
			if (touchCallback != null) {
				touchCallback.onPress();
			}
		}
	}

	public void deactivate() {
		if (this.active) {
			this.active = false;
			TouchCallback touchCallback = this.callback;
			if (touchCallback != null) {
				touchCallback.onRelease();
			}
		}
	}
}
