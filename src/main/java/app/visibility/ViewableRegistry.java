/*
 * Keeps one shared pair of lists: all registered Viewables and those that are visible. It starts
 * the VisibilityMonitor when the visible list becomes non-empty and stops it when the list empties
 * again. Callers get read-only views of both lists.
 */
package app.visibility;

import session.Viewable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ViewableRegistry {
	private final ArrayList<Viewable> viewables;
	private final ArrayList<Viewable> visibleViewables;
	private static ViewableRegistry instance = new ViewableRegistry();

	private ViewableRegistry() {
		this.viewables = new ArrayList<>();
		this.visibleViewables = new ArrayList<>();
	}

	public static ViewableRegistry getInstance() {
		return instance;
	}

	public Collection<Viewable> getVisibleViewables() {
		// The wrapper is a live view, so it reflects later adds and removes.
		return Collections.unmodifiableCollection(this.visibleViewables);
	}

	public void addViewable(Viewable viewable) {
		// Duplicates are allowed; remove drops only the first match.
		this.viewables.add(viewable);
	}

	public Collection<Viewable> getViewables() {
		return Collections.unmodifiableCollection(this.viewables);
	}

	public void removeViewable(Viewable viewable) {
		boolean hadVisible = this.hasVisible();
		this.viewables.remove(viewable);
		this.visibleViewables.remove(viewable);
		// The monitor stops only on the change to empty, so removing a viewable that was never
		// visible does not stop it.
		if (hadVisible && !this.hasVisible())
			VisibilityMonitor.getInstance().stop();
	}

	public void addVisible(Viewable viewable) {
		boolean hadVisible = this.hasVisible();
		this.visibleViewables.add(viewable);
		// Only the first visible viewable starts the monitor.
		if (!hadVisible)
			VisibilityMonitor.getInstance().start();
	}

	public boolean hasVisible() {
		return this.visibleViewables.size() > 0;
	}
}
