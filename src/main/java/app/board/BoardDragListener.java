package app.board;

import engine.model.Widget;

// Board drag listener.
public interface BoardDragListener {
	// Drag start callback.
	void onBoardPressed(Widget pBoard);
	// Drag end callback.
	void onBoardSettled(Widget pBoard);
}
