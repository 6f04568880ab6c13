/*
 * Told by ScrollList which row index and widget a touch selected.
 */
package engine.model;

public interface ItemSelectListener {
	
	public void onItemSelected(ScrollList list, int index, Widget item);
}
