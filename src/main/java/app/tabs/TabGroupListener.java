/*
 * Receives the clicked tab's tag minus one after each TabGroup click.
 */
package app.tabs;

public interface TabGroupListener {
	void onTabChanged(TabGroup tabGroup, int tabId);
}
