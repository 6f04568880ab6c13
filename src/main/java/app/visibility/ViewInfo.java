/*
 * Records one Android View when it is constructed: a ViewReference to it, its class's canonical
 * name, its ViewRole and an optional id. The getters return these values unchanged.
 */
package app.visibility;

import android.view.View;

import androidx.annotation.Nullable;

import session.ViewRole;

import viewref.ViewReference;

public class ViewInfo {
	private final ViewReference viewState;
	private final String viewClassName;
	private final ViewRole adConfig;
	private final String id;

	public ViewInfo(View view, ViewRole adConfig, @Nullable String id) {
		this.viewState = new ViewReference(view);
		// getCanonicalName returns null for anonymous and local classes, so getViewClassName can
		// return null.
		this.viewClassName = view.getClass().getCanonicalName();
		this.adConfig = adConfig;
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public ViewRole getAdConfig() {
		return this.adConfig;
	}

	public ViewReference getViewState() {
		return this.viewState;
	}

	public String getViewClassName() {
		return this.viewClassName;
	}
}
