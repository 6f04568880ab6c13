/*
 * Dialog wrapping a ScrollList that reports touched rows back to the menu itself. The last touched
 * index is kept and passed to resultListener when a button is pressed.
 */
package engine.model;

public class ListMenu extends Dialog2 implements ItemSelectListener {

	ScrollList list;
	int selectedIndex;
	
	public ListMenu(int w, int h, int opts) {
		super();
		// The list is 30 narrower and 110 shorter than the dialog, with rows 50 high.
		list = new ScrollList(0, 0, w - 30, h - 30 - 80, 50);
		list.setListener(this);
		setup(null, list, opts);
		this.selectedIndex = -1;
	}
	@Override
	public void onClick(TextButton button) {
		// A button tagged 1 reports even with no selection. Any other button needs a selected row,
		// or a Dialog2 is stacked on top instead. With no resultListener the menu just resets.
		if (button.getTag() == 1) {
			if (resultListener != null) {
				resultListener.onResult(this, button.getTag(), selectedIndex);
			} else {
				reset();
			}
		} else if (selectedIndex == -1) {
			Dialog2 dlg = new Dialog2("OK", 0);
			addChildOnTop(dlg);
		} else {
			if (resultListener != null) {
				resultListener.onResult(this, button.getTag(), selectedIndex);
			} else {
				reset();
			}
		}
	}
	@Override
	public void reset() {
		list = null;
		super.reset();
	}
	public void addMessage(String message, int color) {
		// After reset the list is null, so messages added later are ignored.
		if (list != null) {
			Bounds r = getAbsoluteRect();
			list.addItem(new TextLabel(0, 0, r.width, 60, message, 36, 0, 20));
		}
	}
	@Override
	public void onItemSelected(ScrollList list, int index, Widget item) {
		selectedIndex = index;
	}
}
