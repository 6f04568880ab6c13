/*
 * Lays TabButtons out in a row and keeps one selected. addTab gives each button the next tag,
 * starting from 1. onTabClicked moves the selection, lays the row out again and reports the
 * clicked tag minus one, so the first tab is index 0. Each button is placed at a running x and
 * sized by its first child when selected, its second otherwise.
 */
package app.tabs;

import engine.model.Rect2;
import engine.model.Widget;

public class TabGroup extends Widget implements TabButtonListener {

	private TabGroupListener listener;

	private int lastChildId;
	private final int initialIndex = 1;

	/**
	 * Starts at 0, which no tab added by addTab carries, so the first selecting addTab has nothing
	 * to deselect.
	 */
	private int selectedIndex;
	private int previousIndex;
	private int spacing;

	public TabGroup(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		this.selectedIndex = 0;
		this.previousIndex = 0;
		this.spacing = 0;
	}

	@Override
	public void onTabClicked(TabButton tab) {
		previousIndex = selectedIndex;
		selectedIndex = tab.getTag();
		if (getChildByTag(previousIndex) != null) {
			// Deselect runs before select, so a click on the already selected tab leaves it
			// selected.
			TabButton prevTab = (TabButton) getChildByTag(previousIndex);
			prevTab.setSelectTab2(false);
		}
		if (getChildByTag(selectedIndex) != null) {
			TabButton curTab = (TabButton) getChildByTag(selectedIndex);
			curTab.setSelectTab2(true);
		}
		layoutTabs();
		TabGroupListener listener = this.listener;
		if (listener != null) {
			listener.onTabChanged(this, tab.getTag() - 1);
		}
	}

	public int addTab(TabButton tab, boolean select) {
		lastChildId = lastChildId + 1;
		tab.setTag(lastChildId);
		tab.setSelectTab2(select);
		tab.setTabListener(this);
		addChild(tab);
		if (select) {
			if (getChildByTag(selectedIndex) != null) {
				TabButton prevTab = (TabButton) getChildByTag(selectedIndex);
				prevTab.setSelectTab2(false);
			}
			selectedIndex = lastChildId;
		}
		layoutTabs();
		return lastChildId;
	}

	public void layoutTabs() {
		int runningX = 0;
		for (int i = 0; i < lastChildId; i++) {
			TabButton button = (TabButton) getChildByTag(i + 1);
			if (button != null) {
				Rect2 rect = (button.getTag() == selectedIndex) ? button
						.getFirstChildBounds() : button.getSecondChildBounds();
				button.setBounds(runningX, 0, rect.width, rect.height);
				// Example with spacing 0: a selected tab of width 120 followed by two unselected
				// tabs of width 80 are placed at x 0, 120 and 200.
				runningX += (rect.width + spacing);
			}

		}
	}

	@Override
	public void reset() {
		super.reset();
	}

	public void setListener(TabGroupListener listener) {
		this.listener = listener;
	}

}
