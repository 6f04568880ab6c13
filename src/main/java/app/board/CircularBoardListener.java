package app.board;

/* 서클보드 리스너*/
public interface CircularBoardListener {
	// Page change hook for the circular board.
	void onPageChanged(CircularListBoard pBoard);
}
