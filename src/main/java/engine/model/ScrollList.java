/*
 * Vertical list of equal-height rows inside a clipped scroll area. Rows are kept in an array whose
 * first count slots are live. Each add or remove updates the scrollable extent and rebuilds the
 * child layout. A touch on a row highlights it and notifies the ItemSelectListener.
 */
package engine.model;

import app.media.MathUtils;

public class ScrollList extends ScrollIndicator {
	
	private Widget[] items;
	private int count, itemHeight, selectedIndex;
	private ItemSelectListener listener;
	
	public ScrollList(int x, int y, int w, int h, int itemHeight) {
		super();
	    super.setBounds(x, y, w, h);
	    this.setClipEnabled(true);
	    this.itemHeight = itemHeight;
	    selectedIndex = -1;
	}
	
	public int addItem(Widget item) {
		if (items == null) {
			items = new Widget[1];
		} else if (items.length <= count) {
			Widget[] old = items;
			items = new Widget[count + 1];
			for (int i = 0; i < old.length; ++i) {
				items[i] = old[i];
			}
		}
		items[count] = item;
		++count;
		// A selection index survives clear, so when a row is added again at that index its
		// highlight is reapplied.
		if (count - 1 == getSelectedIndex()) {
			selectItem(count - 1);
		}
		// Passes the content height minus the view height: 10 rows of 50 in a 300-high view give
		// 200.
		setContentRatio((count * itemHeight) - getHeight());
		layoutItems();
		return count - 1;
	}
	public void removeItem(int index) {
		if (items == null) {
			return;
		}
		if (index < 0 || index >= count) {
			return;
		}
		// The removed item is reset before the later items shift down. A selection on the last row
		// or below the removed row moves up by one.
		items[index].reset();
		--count;
		// Example with count 5 and selection 3: removing row 1 moves the selection to 2. With
		// selection 4, removing row 4 leaves count 4, so the selection becomes 3.
		if (selectedIndex > index || selectedIndex >= count) {
			--selectedIndex;
		}
		while (index < count) {
			items[index] = items[index + 1];
			++index;
		}
		// Clears the duplicate that shifting left in the old last slot; the array itself is not
		// shrunk.
		items[count] = null;
		if (selectedIndex > -1) {
			selectItem(selectedIndex);
		}
		setContentRatio((count * itemHeight) - getHeight());
		layoutItems();
	}
	/**
	 * The array keeps its length for reuse, and selectedIndex is not cleared.
	 */
	public void clear() {
		count = 0;
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) {
				items[i].reset();
				items[i] = null;
			}
		}
		layoutItems();
	}
	public Widget getItem(int index) {
		if (items == null) {
			return null;
		}
		if (index < 0 || index >= count) {
			return null;
		}
		return items[index];
	}
	public int countItems() {
		if (items == null) {
			return 0;
		}
		int c = 0;
		// Counts non-null slots across the whole array rather than returning count.
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) {
				++c;
			}
		}
		return c;
	}
	public void layoutItems() {
		// Removing every row before re-adding prevents duplicate children and keeps the child
		// order equal to the row order.
		for (int i = 0; i < count; ++i) {
			removeChild(items[i]);
		}
		for (int i = 0; i < count; ++i) {
			items[i].setBounds(0, i * itemHeight, items[i].getWidth(), itemHeight);
			super.addChild(items[i]);
		}
	}
	public void selectItem(int index) {
		// Out-of-range indexes are clamped: with 3 rows, 7 becomes 2, and any negative value
		// becomes -1. An empty list always yields -1.
		if (index >= count) {
			index = count - 1;
		}
		if (index < 0) {
			index = -1;
		}
		// Every row gets the unselected offset, then only the chosen row gets the highlight pair.
		for (int i = 0; i < count; ++i) {
			items[i].setOffset(-1, 0);
		}
		if (index != -1) {
			items[index].setOffset(8978431, 100);
		}
		selectedIndex = index;
	}
	@Override
	public void reset() {
		count = 0;
		listener = null;
		items = null;
		super.reset();
	}
	@Override
	public int dispatchEvent(TouchEvent e) {
		if (!containsPoint(e)) {
			return -1;
		}
		int r = super.dispatchEvent(e);
		if (r != -1) {
			return r;
		}
		Bounds out = getAbsoluteRect();
		// Rows are shifted up by the scroll offset: with itemHeight 50 and offset 30, row 1 starts
		// 20 below the list top.
		int offsetY = (int)getOffset();
		for (int i = 0; i < count; ++i) {
			if (e.action == 0) {
		        // A one-unit box at the touch is tested against the row's full-width rectangle;
		        // the first row hit wins, and the touch is consumed.
		        if (MathUtils.boxesOverlapInt(e.x, e.y, 0, 1, 1, 1, out.left, out.top + (i * itemHeight) - offsetY, 0, out.width, itemHeight, 1)) {
		        	selectItem(i);
		        	if (listener != null) {
		        		listener.onItemSelected(this, i, items[i]);
		        	}
		        	return 0;
		        }
			}
		}
		return -1;
	}
	public int getSelectedIndex() {
		// Hides a selection left beyond the live rows, such as one kept across clear.
		if (selectedIndex >= count) {
			return -1;
		}
		return selectedIndex;
	}
	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
}
