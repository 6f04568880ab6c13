/*
 * Notified by TabButton.onClick when its tag-2 child is visible and clicked.
 */
package app.tabs;

public interface TabButtonListener {
	void onTabClicked(TabButton tabButton);
}
