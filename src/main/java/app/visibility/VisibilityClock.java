/*
 * Keeps the time at which the app last came to the foreground, or at which updateTime was last
 * called, and pushes it to the publisher of every visible Viewable. init must run once with a
 * Context to connect the ForegroundTracker; until then notifyViewables sends nothing. The stored
 * time never moves backwards.
 */
package app.visibility;

import android.content.Context;

import androidx.annotation.NonNull;

import session.Viewable;

import time.DateSource;

import java.util.Date;

public class VisibilityClock implements ForegroundTracker.Listener {
	private Date lastUpdate;
	private ForegroundTracker listener;
	private boolean started;
	private boolean foreground;
	protected DateSource clock = new DateSource();
	private static VisibilityClock instance = new VisibilityClock(new ForegroundTracker());

	private VisibilityClock(ForegroundTracker listener) {
		this.listener = listener;
	}

	public static VisibilityClock getInstance() {
		return instance;
	}

	private void notifyViewables() {
		// Nothing is sent before init or before a time has been recorded.
		if (started && (lastUpdate != null)) {
			for (Viewable viewable : ViewableRegistry.getInstance().getVisibleViewables()) {
				viewable.getPublisher().updateLastActivity(getLastUpdate());
			}
		}
	}

	@Override
	public void onForegroundChanged(boolean applicationForeground) {
		// Only a change from background to foreground refreshes the time.
		if (!this.foreground && applicationForeground) {
			updateTime();
		}
		this.foreground = applicationForeground;
	}

	public void init(@NonNull Context context) {
		if (!started) {
			this.listener.init(context);
			this.listener.setListener(this);
			this.listener.start();
			// Seeds the current state, so the first callback is compared against the real
			// foreground state.
			this.foreground = this.listener.isForeground();
			started = true;
		}
	}

	public Date getLastUpdate() {
		// A copy is returned because Date is mutable, so callers cannot change the stored time.
		return lastUpdate != null ? (Date) lastUpdate.clone() : null;
	}

	public void updateTime() {
		Date newDate = clock.now();
		// A reading that is not later than the stored one is dropped, and no viewable is notified.
		if (lastUpdate == null || newDate.after(lastUpdate)) {
			lastUpdate = newDate;
			notifyViewables();
		}
	}
}
