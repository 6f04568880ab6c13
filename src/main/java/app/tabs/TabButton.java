/*
 * Two-state tab that holds two child containers tagged 1 and 2. setSelectTab2(true) shows tag 1
 * and hides tag 2, and false does the reverse. Both children send their clicks to onClick, which
 * passes this button to the registered TabButtonListener. The bounds getters let a group size the
 * button to whichever child is current.
 */
package app.tabs;

import app.base.DebugLog;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import engine.model.Rect2;
import engine.model.Widget;

public class TabButton extends Widget implements ClickListener {

	private TabButtonListener selectListener;

	private final String logTag = "Tab";
	private final int firstChildIndex = 1;
	private final int secondChildIndex = 2;

	public TabButton() {
		super.setBounds(0, 0, 0, 0);
	}

	@Override
	public void reset() {
		// The listener is cleared before the base reset, so no later click reaches it.
		this.selectListener = null;
		super.reset();
	}

	// A click only counts while the second (unselected) child is shown.
	@Override
	public void onClick(UnitContainer unit) {
		// If no child has tag 2, clicks are ignored.
		if (getChildByTag(secondChildIndex) != null
				&& getChildByTag(secondChildIndex).isVisibleInTree()) {
			DebugLog.debug(logTag,
					"onTouch() - TouchEvent.ACTION_UP : " + this.getTag());
			TabButtonListener listener = this.selectListener;
			if (listener != null) {
				listener.onTabClicked(this);
			}
		}
	}

	/**
	 * Each child is changed only if present, so a button with a single child can still be toggled.
	 */
	public void setSelectTab2(boolean select) {
		if (select) {
			DebugLog.debug(logTag, "setSelectTab() select == true");
			if (getChildByTag(firstChildIndex) != null) {
				getChildByTag(firstChildIndex).setVisible(true);
			}
			if (getChildByTag(secondChildIndex) != null) {
				getChildByTag(secondChildIndex).setVisible(false);
			}
		} else {
			DebugLog.debug(logTag, "setSelectTab() select == false");
			if (getChildByTag(firstChildIndex) != null) {
				getChildByTag(firstChildIndex).setVisible(false);
			}
			if (getChildByTag(secondChildIndex) != null) {
				getChildByTag(secondChildIndex).setVisible(true);
			}
		}
	}

	public void addSecondChild(UnitContainer child, boolean visible) {
		child.setVisible(visible);
		child.setTag(secondChildIndex);
		child.setClickListener(this);
		addChild(child);
	}

	public void addFirstChild(UnitContainer child, boolean visible) {
		child.setVisible(visible);
		child.setTag(firstChildIndex);
		child.setClickListener(this);
		addChild(child);
	}

	public void setTabListener(TabButtonListener listener) {
		this.selectListener = listener;
	}

	public Rect2 getSecondChildBounds() {
		// There is no null check here or below, so the child with this tag must be added before
		// TabGroup lays out the button.
		return getChildByTag(secondChildIndex).getBounds();
	}

	public Rect2 getFirstChildBounds() {
		return getChildByTag(firstChildIndex).getBounds();
	}
}
