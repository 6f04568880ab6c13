/*
 * Links visibility tracking to the MeasurementLoop. start runs when the first Viewable becomes
 * visible: it sets this object as WindowFocusTracker's listener, resumes the loop and registers
 * the volume observer. stop stops the loop, stops WindowFocusTracker and unregisters the observer.
 * Foreground changes pause or resume the loop, and each volume reading is stored and passed to
 * every visible Viewable. init must run before start or stop, because it creates the observer they
 * use.
 */
package app.visibility;

import android.content.Context;
import android.os.Handler;

import session.Viewable;

import measurement.MeasurementLoop;

import app.volume.VolumeCallback;
import app.volume.VolumeCalculator;
import app.volume.VolumeCalculatorFactory;
import app.volume.VolumeObserver;
import app.volume.VolumeObserverFactory;

public class VisibilityMonitor implements ForegroundTracker.Listener, VolumeCallback {
	private static VisibilityMonitor instance;
	private VolumeObserver windowTracker;
	private float volume = 0.0F;
	private ViewableRegistry viewables;
	private final VolumeObserverFactory windowHandler;
	private final VolumeCalculatorFactory visibilityCallback;

	public VisibilityMonitor(VolumeObserverFactory windowHandler, VolumeCalculatorFactory visibilityCallback) {
		this.windowHandler = windowHandler;
		this.visibilityCallback = visibilityCallback;
	}

	private ViewableRegistry getViewables() {
		// The registry is fetched on first use and then reused.
		if (this.viewables == null) {
			this.viewables = ViewableRegistry.getInstance();
		}

		return this.viewables;
	}

	public static VisibilityMonitor getInstance() {
		// The first call builds the instance with default factories; the public constructor lets
		// other factories be passed in.
		if (instance == null) {
			VolumeCalculatorFactory visibilityCallback = new VolumeCalculatorFactory();
			VolumeObserverFactory windowHandler = new VolumeObserverFactory();
			instance = new VisibilityMonitor(windowHandler, visibilityCallback);
		}
		return instance;
	}

	@Override
	public void setVolume(float volume) {
		this.volume = volume;
		for (Viewable viewable : this.getViewables().getVisibleViewables()) {
			viewable.getPublisher().updateVolume(volume);
		}
	}

	@Override
	public void onForegroundChanged(boolean active) {
		if (active) {
			MeasurementLoop.getInstance().resume();
		} else {
			MeasurementLoop.getInstance().pause();
		}
	}

	public void init(Context context) {
		VolumeCalculator settings = this.visibilityCallback.createCalculator();
		// The calculator from one factory is given to the observer from the other, with a Handler
		// on the calling thread's Looper and this object as the callback that receives setVolume.
		this.windowTracker = this.windowHandler.createObserver(new Handler(), context, settings, this);
	}

	public float getVolume() {
		return this.volume;
	}

	public void start() {
		WindowFocusTracker.getInstance().setListener(this);
		WindowFocusTracker.getInstance().start();
		MeasurementLoop.getInstance().resume();
		// windowTracker is null until init runs, so calling start first throws
		// NullPointerException.
		this.windowTracker.register();
	}

	public void stop() {
		// The loop is stopped here, while losing the foreground only pauses it.
		MeasurementLoop.getInstance().stop();
		WindowFocusTracker.getInstance().stop();
		this.windowTracker.unregister();
	}
}
