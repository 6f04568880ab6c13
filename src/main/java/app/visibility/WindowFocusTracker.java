/*
 * A single shared ForegroundTracker that passes window focus changes to every registered Viewable,
 * visible or not. It treats the app as in view when any visible Viewable's View has window focus.
 */
package app.visibility;

import android.annotation.SuppressLint;
import android.view.View;

import session.Viewable;

public class WindowFocusTracker extends ForegroundTracker {
	@SuppressLint("StaticFieldLeak")
	private static WindowFocusTracker instance = new WindowFocusTracker();

	private WindowFocusTracker() {
	}

	public static WindowFocusTracker getInstance() {
		return instance;
	}

	@Override
	public void onFocusChanged(boolean hasWindowFocus) {
		for (Viewable viewable : ViewableRegistry.getInstance().getViewables()) {
			viewable.getPublisher().updateWindowFocus(hasWindowFocus);
		}
	}

	@Override
	public boolean isViewVisible() {
		for (Viewable viewable : ViewableRegistry.getInstance().getVisibleViewables()) {
			View v = viewable.getView();
			// Views that are gone (null) are skipped, and an empty visible list gives false.
			if (v != null && v.hasWindowFocus()) {
				return true;
			}
		}
		return false;
	}
}
