/*
 * Shows a looping run of pages through three BoardItem slots laid side by side, tagged 1 to 3,
 * with tag 2 as the middle slot. A drag shifts the slots directly. A release past 20 units, or a
 * call to scrollPrevious or scrollNext, sets pendingMove, and each update frame then slides the
 * slots until the middle one sits a full board width from the board's left edge. On arrival the
 * page index wraps to its neighbour, the slots snap back to their resting positions and both
 * listeners are called. setLayout must run before any drag or threshold callback, because only it
 * creates the slots.
 */
package app.board;

import app.base.DebugLog;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;

// Board that cycles through pages using three item slots (previous, current, next).
public class CircularListBoard extends Widget implements ThresholdListener {

    private final String TAG = "CircularListBoard";
    /**
     * Number of slots. Slot i carries tag i + 1, and every loop over the items relies on tags 1 to
     * 3 existing.
     */
    private final int ITEM_COUNT = 3;

    /**
     * Values held in pendingMove. MOVE_LEFT ends in previousPage, MOVE_RIGHT ends in nextPage, and
     * MOVE_NONE means no slide is running.
     */
    private final int MOVE_LEFT = 1;
    private final int MOVE_RIGHT = 2;
    private final int MOVE_NONE = 0;

    private final int STATE_LEFT = 1;
    private final int STATE_RIGHT = 2;

    private CircularBoardListener boardListener;
    private ThresholdDetector gestureHandler;
    private int currentPage;
    private int pageCount;
    /**
     * The slide in progress, one of the MOVE_ values. It is set on release or by the scroll calls,
     * and cleared only when the middle slot reaches its target.
     */
    private int pendingMove;
    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    private int itemTop;
    private int extraGap;
    /**
     * When false, dispatchEvent stops after the children have seen the event, so the board takes
     * no drags.
     */
    private boolean touchEnabled;

    /**
     * True only between a press that landed inside the board and the next release; moves and
     * releases are ignored while it is false.
     */
    private boolean pressed;
    /**
     * Sum of horizontal finger movement since the press. On release, its sign and a 20-unit
     * threshold choose the slide direction.
     */
    private float dragOffset;
    private BoardDragListener dragListener;

    private int edgeInset;
    /**
     * Set by scrollPrevious and scrollNext, and cleared when the slide completes. While it is set,
     * touch input reaches only the children, so a drag cannot disturb a requested slide.
     */
    private boolean moveRequested;

    // Constructor
    public CircularListBoard(int x, int y, int width, int height,
                             int pCount, int current, CircularBoardListener pListener) {
        super.setBounds(x, y, width, height);
        boardListener = pListener;
        pageCount = pCount;
        currentPage = current;
        touchEnabled = true;
        // Clipping keeps slots that have been shifted past the board's edges from drawing outside
        // it.
        setClipEnabled(true);

        // This component uses gesture detection.
        gestureHandler = new ThresholdDetector(this);
    }

    /**
     * Release the gesture detector and listeners.
     */
    @Override
    public void reset() {

        // Both listeners are cleared and the detector is detached before super.reset, so any later
        // settle or page callback from this board finds a null listener and is skipped.
        boardListener = null;
        if (gestureHandler != null) {
            DebugLog.debug(TAG, "Release()");
            gestureHandler.detach();
            gestureHandler = null;
        }
        dragListener = null;
        super.reset();
    }

    /**
     * Clears the dragging state of all items.
     */
    @Override
    public void onThresholdReset() {
        DebugLog.debug(TAG, "onDragStop()");
        // Expects all three slots to exist, which holds only after setLayout.
        for (int i = 0; i < ITEM_COUNT; i++) {
            BoardItem currentItem = (BoardItem) getChildByTag(i + 1);
            currentItem.setDragging(false);
        }
    }

    /**
     * Sets the dragging state on all items.
     */
    @Override
    public void onThresholdReached() {
        DebugLog.debug(TAG, "onDragStart()");
        for (int i = 0; i < ITEM_COUNT; i++) {
            BoardItem currentItem = (BoardItem) getChildByTag(i + 1);
            currentItem.setDragging(true);
        }
    }

    /**
     * Animate board item movement using relative bounds.
     */
    private void advanceAnimation() {
        if (pendingMove == MOVE_NONE) {
            return;
        }
        // Progress is measured on absolute x, comparing the middle slot (tag 2) with the board's
        // own left edge and width.
        Bounds currentBounds = getAbsoluteRect();
        Bounds targetBounds = getChildByTag(2).getAbsoluteRect();

        int moveOffset = 0;

        // Moving right
        if (pendingMove == MOVE_RIGHT) {
            // Reached the target position
            if (targetBounds.x == currentBounds.x - currentBounds.width) {
                // Clearing moveRequested re-enables touch, and syncItemPositions snaps every slot
                // back to its resting x, so the next slide starts from the same layout.
                pendingMove = MOVE_NONE;
                moveRequested = false;

                // Fix current page
                int nextPage = nextPage();
                setCurrentPage(nextPage);
                syncItemPositions();

                if (boardListener != null) { boardListener.onPageChanged(this); }
                if (dragListener != null) { dragListener.onBoardSettled(this); }
                return;
            }

            // Calculate the new item position.
            int diff = (currentBounds.x - currentBounds.width) - targetBounds.x;
            // Each frame covers half the remaining distance. Integer division truncates toward
            // zero, so when one unit remains the half is 0 and the whole remainder is used
            // instead. Example: diff -300 gives steps -150, -75, -37, -19, -9, -5, -2, -1, -1,
            // then the fallback -1.
            moveOffset = diff / 2;
            if (moveOffset == 0 && currentBounds.x - currentBounds.width != targetBounds.x) {
                moveOffset = diff;
            }
        }
        // Moving left
        else if (pendingMove == MOVE_LEFT) {
            // Reached the target position
            if (targetBounds.x == currentBounds.x + currentBounds.width) {
                // Mirror of the right case: the target is the board's left edge plus its width,
                // and the page steps back through previousPage.
                pendingMove = MOVE_NONE;
                moveRequested = false;

                // Fix current page
                int nextPage = previousPage();
                setCurrentPage(nextPage);
                syncItemPositions();

                if (boardListener != null) { boardListener.onPageChanged(this); }
                if (dragListener != null) { dragListener.onBoardSettled(this); }
                return;
            }
            // Calculate the new item position.
            int diff = (currentBounds.x + currentBounds.width) - targetBounds.x;
            moveOffset = diff / 2;
            if (moveOffset == 0 && currentBounds.x + currentBounds.width != targetBounds.x) {
                moveOffset = diff;
            }
        }

        // Show result
        shiftItems(moveOffset);
    }

    /**
     * Apply direct positional modifiers to all items.
     *
     * @param delta offset delta to apply
     */
    private void shiftItems(int delta) {
        // Every slot moves by the same delta, so their spacing is kept; a negative delta moves
        // them left.
        for (int i = 0; i < ITEM_COUNT; i++) {
            BoardItem currentItem = (BoardItem) getChildByTag(i + 1);
            Rect2 rect = currentItem.getBounds();
            currentItem.setBounds(rect.left + delta, rect.top, rect.width, rect.height);
        }

    }

    /**
     * Main update routine. Apply animation and delegate to the parent update method.
     */
    @Override
    public synchronized int update () {
        // Run animation before updating children.
        advanceAnimation();
        return super.update();
    }

    /**
     * Delegate event processing for child items and trigger hook methods.
     *
     * @param event incoming touch event
     * @return ID of the component that handled the event
     */
    @Override
    public int dispatchEvent(TouchEvent event) {
        // Children see the event first. Any id other than -1 means a child handled it, and the
        // board skips its own drag handling.
        int id = super.dispatchEvent(event);

        if (id != -1) {
            return id;
        }
        if (!touchEnabled) {
            return -1;
        }
        if (moveRequested) {
            return -1;
        }

        // Detect gestures on the component level.
        if (gestureHandler != null) {
            // The detector gets every event together with whether it hit the board; it was built
            // with this board as its ThresholdListener.
            gestureHandler.onEvent(containsPoint(event), event);
        }
        if (event.action == 0) {
            // Touch down: event hit the current component.
            if (containsPoint(event)) {
                DebugLog.debug("@@@", "CircularListBoard TouchEvent.ACTION_DOWN");
                // A press outside the board leaves pressed false, so the moves and the release
                // that follow are ignored.
                pressed = true;
                if (dragListener != null) {
                    dragListener.onBoardPressed(this);
                }
                return -1;
            }
        } else if (event.action == 1) {
            // Touch up.
            DebugLog.debug("@@@", "CircularListBoard TouchEvent.ACTION_UP");
            if (pressed) {
                // Example: a finger moving 35 units left gives dragOffset -35, below -20, so
                // MOVE_LEFT and later previousPage. A net drag from -20 to 20 snaps the slots back
                // instead.
                if (dragOffset < -20f) {
                    // Moving left.
                    pendingMove = MOVE_LEFT;
                } else if (dragOffset > 20f) {
                    // Moving right.
                    pendingMove = MOVE_RIGHT;
                } else {
                    // Not moving..
                    syncItemPositions();
                    if (dragListener != null) {
                        dragListener.onBoardSettled(this);
                    }
                }
                pressed = false;
                dragOffset = 0.0f;
            }
        } else if (event.action == 2) {
            // Touch move.
            if (pressed) {
                // Distance moved since the previous event, added to dragOffset. The items move
                // the opposite way.
                int x = event.x - event.prevX;
                // Example: prevX 200 and x 190 add -10 to dragOffset and shift every slot 10 units
                // right.
                dragOffset += x;
                shiftItems(-x);
                DebugLog.debug("@@@", "TouchEvent.ACTION_MOVE");
            }
        }

        return -1;
    }


    /**
     * Create the items and notify the page listener.
     */
    private void layoutItems() {
        // Creates the slots at their resting positions; every later lookup finds them by tag i +
        // 1.
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Create new board items
            BoardItem component = new BoardItem();
            component.setTag(i + 1);
            component.setBounds(computeItemX(i), computeItemY(i), itemWidth, itemHeight);
            addChild(component);
        }
        // Notify listener after updating the page.
        if (boardListener != null) {
            boardListener.onPageChanged(this);
        }
    }

    /**
     * Wraps below zero to the last page: with pageCount 5, page 0 gives 4.
     */
    public int previousPage() {
        int page = currentPage - 1;
        if (page < 0) {
            page = pageCount - 1;
        }
        return page;
    }

    /**
     * Wraps past the last page back to 0: with pageCount 5, page 4 gives 0.
     */
    public int nextPage() {
        int page = currentPage + 1;
        if (page >= pageCount) {
            page = 0;
        }
        return page;
    }

    /**
     * Index 0 to 2 maps to tags 1 to 3; the result is null when that slot has not been created
     * yet.
     */
    public UnitContainer getItemContent(int index) {
        if (getChildByTag(index + 1) != null) {
            return ((BoardItem) getChildByTag(index + 1)).getContent();
        }
        return null;
    }

    /**
     * If a slide is already running, its direction is kept, but moveRequested still blocks touch
     * until that slide completes.
     */
    public void scrollPrevious() {
        moveRequested = true;
        if (pendingMove == MOVE_NONE) {
            pendingMove = MOVE_LEFT;
        }
    }

    public void scrollNext() {
        moveRequested = true;
        if (pendingMove == MOVE_NONE) {
            pendingMove = MOVE_RIGHT;
        }
    }

    /**
     * Move the items back to their slot positions.
     */
    private void syncItemPositions() {
        for (int i = 0; i < ITEM_COUNT; i++) {
            BoardItem component = (BoardItem) getChildByTag(i + 1);
            component.setBounds(computeItemX(i), computeItemY(i), itemWidth, itemHeight);
        }
    }

    /* Setter / Getter */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Only stores the index; the slots do not move and no listener is called.
     */
    public void setCurrentPage(int pPage) {
        currentPage = pPage;
    }

    public int getGap() {
        return itemGap;
    }

    public int getItemTop() {
        return itemTop;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setTouchEnabled(boolean pEnabled) {
        touchEnabled = pEnabled;
    }

    /**
     * Stores the slot geometry and then creates the three slots, so the board cannot take drags or
     * threshold callbacks until this call.
     */
    public void setLayout(int pWidth, int pHeight, int pGap, int pTop, int pDistance, int pOffsetX) {
        itemWidth = pWidth;
        itemHeight = pHeight;
        itemGap = pGap;
        itemTop = pTop;
        extraGap = pDistance;
        edgeInset = pOffsetX;

        layoutItems();
    }

    /**
     * Slots sit one stride apart, where stride = width + gap + extra gap, with slot 1 at x 0.
     * Example: width 300, gap 10 and extra 20 give a stride of 330, so the slots sit at -330, 0
     * and 330.
     */
    public int computeItemX(int index) {
        return -(itemWidth + itemGap + extraGap) + index * (itemWidth + itemGap + extraGap);
    }

    /**
     * Every slot shares the same top; the index is ignored.
     */
    public int computeItemY(int index) {
        return itemTop;
    }

    /**
     * Does nothing when the slot is missing; otherwise it replaces that slot's content through
     * BoardItem.setContent.
     */
    public void setItemContent(int index, UnitContainer container) {
        if (getChildByTag(index + 1) != null) {
            ((BoardItem) getChildByTag(index + 1)).setContent(container);
        }
    }

}
