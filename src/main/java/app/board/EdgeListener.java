/*
 * Pair of callbacks that ScrollBar.checkEdge fires when its offset first moves past either end.
 */
package app.board;

public interface EdgeListener {

    void onTopReached();

    void onBottomReached();

}
