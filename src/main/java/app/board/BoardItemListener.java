/*
 * Declares one callback that receives a BoardItem reported as changed.
 */
package app.board;

public interface BoardItemListener {
	void onItemChanged(BoardItem item);
}
