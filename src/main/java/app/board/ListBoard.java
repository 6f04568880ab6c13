package app.board;

import engine.model.Bounds;
import engine.model.TouchEvent;

/**
 * Items are children tagged ITEM_ID_BASE + index, kept consecutive from 100 so getItem and the
 * loops can find them by index.
 */
public class ListBoard extends ScrollBar implements ThresholdListener {

    private final String TAG = "ListBoard";

    private final int ITEM_ID_BASE = 100;

    private final int DEFAULT_PADDING = 15;

    private int spacingX;
    private int spacingY;
    // List item arrangement direction.
    //   1 - Row first, then next column
    //   2 - Column first, then next row
    private int fillDirection;
    // Number of items per page (e.g. 4x4, 3x2)
    private int columnCount;
    private int rowCount;
    // Layout offsets and padding.
    private int paddingX2;
    private int paddingY2;
    private int offsetX4;
    private int offsetY3;
    // Space between items
    private int marginX;
    private int marginY;
    // Total item count
    private int itemCount;

    private int nextId;
    private ThresholdDetector gestureHandler;

    // Constructor
    public ListBoard(int x, int y, int width, int height, int direction) {
        super.setBounds(x, y, width, height);
        resetLayout();
        setOrientation(direction);

        // An empty board starts with no scroll range.
        setRange(0f);

        // Default setting
        if (direction == 2) {
            // Orientation 2 defaults to fill direction 1 and any other orientation to 2.
            // setGridMode can override this.
            fillDirection = 1;
        } else {
            fillDirection = 2;
        }
        setClipEnabled(true);
        // Enable gesture detection for this component.
        gestureHandler = new ThresholdDetector(this);

    }

    /** 
     * Release the gesture detector.
     */
    @Override
    public void reset() {
        if (gestureHandler != null) {
            gestureHandler.detach();
            gestureHandler = null;
        }
        super.reset();
    }

    /**
     * Handle touch events and trigger hook methods.
     *
     * @param event incoming touch event
     * @return ID of the component that handled the event
     */
    @Override
    public int dispatchEvent(TouchEvent event) {
        int id = super.dispatchEvent(event);
        
        if (id != -1) {
            return id;
        }
        // Run gesture detection.
        if (gestureHandler != null) {
            gestureHandler.onEvent(containsPoint(event), event);
        }

        return -1;
    }

    /**
     * marginY is added to the horizontal step and marginX to the vertical one, matching
     * setSpacing.
     */
    public void setMargin(int pMarginY, int pMarginX) {
        this.marginY = pMarginY;
        this.marginX = pMarginX;
    }
    /**
     * left is stored in spacingY, which serves as the item width and horizontal step. top goes to
     * spacingX, the item height and vertical step.
     */
    public void setSpacing(int left, int top) {
        spacingY = left;
        spacingX = top;
    }

    /**
     * 아이템을 추가한다.
     *
     * @param item 추가할 대상 item
     * @return 아이템 탭 ID를 반환한다. 추가하지 않았을때는 0 을 반환한다.
     */
    public int addItem(BoardItem item) {
        if (item != null) {
            // The new item's index is the current count, so positions follow insertion order.
            int currentItemCount = getItemCount();
            return attachItem(item,
                    getItemLeft(currentItemCount),
                    getItemTop(currentItemCount),
                    getSpacingY(),
                    getSpacingX());
        }
        return 0;
    }

    /**
     * 아이템을 초기화 한다.
     */
    public void clearItems() {
        // Items are reset and counted down. Once all are reset the count is 0, so reassignIds
        // returns at once. Ids restart at 100 and the scroll offset returns to 0.
        int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            if (getChildByTag(i + ITEM_ID_BASE) != null) {
                getChildByTag(i + ITEM_ID_BASE).reset();
                this.itemCount--;
            }
        }
        resetNextId();
        reassignIds();
        updateScrollExtent();
        setOffset(0f);
    }

    /**
     * 아이템을 추가한다.
     *
     * @param item 추가할 대상 item
     * @param x x 좌표
     * @param y y 좌표
     * @param width 너비
     * @param height 높이
     * @return 아이템 탭 ID를 반환한다.
     */
    private int attachItem(BoardItem item, int x, int y, int width, int height)
    {

        // The tag is read before the counter advances. itemCount rises before the extent update,
        // so the new item is included.
        int itemId = peekNextId();
        // 아이템 세팅
        item.setBounds(x, y, width, height);
        item.setTag(itemId);
        addChild(item);
        itemCount++;
        incrementNextId();
        updateScrollExtent();

        return itemId;
    }

    /**
     * 레이아웃 방향에 따라 아이템 수를 계산한다. 가로 모드에서는 row 개수, 세로 모드에서는 column 개수에 해당 한다.
     *
     * @param index 아이템 순번
     * @return 아이템이 몇번째 열에 해당하는지 리턴한다.
     */
    public int getColumnIndex(int index) {
        // Index 0 always gives 0.
        if (index > 0) {
            switch (getOrientation()) {
                case 2:
                    // E.g. columnCount 4 and rowCount 2: index 9 gives 9 / 4 % 2 = 0.
                    return (index / columnCount % rowCount);
                case 1:
                    if (fillDirection == 1) {
                        // 옆으로 채우기 방향일때
                        int columnIndex = index / columnCount;

                        // Ceiling division. With columnCount 4, index 5 gives 2 and index 8 gives
                        // 2.
                        if (columnCount > 1 && index % columnCount > 0) {
                            columnIndex++;
                        }

                        return (columnIndex);
                    } else if (fillDirection == 2) {
                        int columnIndex = 0;

                        // Only indexes strictly above a full page jump by rowCount per page. E.g.
                        // 3 rows by 2 columns: index 14 gives 2 * 3 + 2 = 8, and index 6 gives 3.
                        if (index > getItemsPerPage()) {
                            columnIndex = (index / getItemsPerPage()) * rowCount;
                            index = (index % getItemsPerPage());
                        }

                        if (index < rowCount) {
                            columnIndex += index;
                        } else {
                            columnIndex += rowCount;
                        }

                        return (columnIndex);
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * 레이아웃 방향에 따라 아이템 수를 계산한다. 가로 모드에서는 column 개수, 세로 모드에서는 row 개수에 해당 한다.
     *
     * @param index 아이템 순번
     * @return 아이템이 몇번째 행에 해당하는지 리턴한다.
     */
    public int getRowIndex(int index) {
        switch (getOrientation()) {
            case 2:
                if (fillDirection == 2) {
                    int rowIndex = index / rowCount;
                    // Same ceiling division as getColumnIndex, using rowCount.
                    if (rowCount > 1 && index % rowCount > 0) {
                        rowIndex++;
                    }
                    return (rowIndex);
                } else if (fillDirection == 1) {
                    int rowIndex = 0;

                    // Mirror of the column case, stepping columnCount per page.
                    if (index > getItemsPerPage()) {
                        rowIndex = (index / getItemsPerPage()) * columnCount;
                        index = (index % getItemsPerPage());
                    }

                    if (index < columnCount) {
                        rowIndex += index;
                    } else {
                        rowIndex += columnCount;
                    }

                    return (rowIndex);
                }
                return 0;
            case 1:
                // E.g. rowCount 2 and columnCount 3: index 7 gives 7 / 2 % 3 = 0.
                return ((index / rowCount) % columnCount);
            default:
                return 0;
        }
    }

    /**
     * 등록된 아이템의 좌측 좌표를 계산한다.
     *
     * @param count 기준 아이템
     * @return 아이템의 X 좌표를 반환한다.
     */
    public int getItemLeft(int count) {

        switch (getOrientation()) {
            case 1:
                // Position within one page only. For orientation 1, later pages are offset through
                // getItemTop.
                if (fillDirection == 1) {
                    // 옆으로 채우기 방향일때
                    return (offsetX4 + ((count % getItemsPerPage() % columnCount) * (spacingY + marginY)));
                } else if (fillDirection == 2) {
                    return (offsetX4 + ((count % getItemsPerPage() / rowCount) * (spacingY + marginY)));
                }
                return 0;
            case 2:
                int x = 0;

                // 아이템 배열 높이만큼 페이지 번호를 업데이트한다.
                if (count > getItemsPerPage() - 1) {
                    x = (count / getItemsPerPage()) * (columnCount * (spacingY + marginY));
                    count = (count % getItemsPerPage());
                }

                if (fillDirection == 1) {
                    // 옆으로 채우기 방향일때
                    return x + (offsetX4 + ((count % columnCount) * (spacingY + marginY)));
                } else if (fillDirection == 2) {
                    return x + (offsetX4 + ((count / rowCount) * (spacingY + marginY)));
                }
                return x;
            default:
                return 0;
        }
    }

    /**
     * 등록된 아이템의 상단 좌표를 계산한다.
     *
     * @param count 기준 아이템
     * @return 아이템의 Y 좌표를 반환한다.
     */
    public int getItemTop(int count) {
        switch (getOrientation()) {
            case 2:
                if (fillDirection == 1) {
                    return (offsetY3 + ((count % getItemsPerPage() / columnCount) * (spacingX + marginX)));
                } else if (fillDirection == 2) {
                    return (offsetY3 + ((count % getItemsPerPage() % rowCount) * (spacingX + marginX)));
                }
                return 0;
            case 1:
                int y = 0;
                // 아이템 배열 높이만큼 페이지 번호를 업데이트한다.
                if (count > getItemsPerPage() - 1) {
                    y = (count / getItemsPerPage()) * (rowCount * (spacingX + marginX));
                    count = (count % getItemsPerPage());
                }

                if (fillDirection == 1) {
                    return y + (offsetY3 + ((count / columnCount) * (spacingX + marginX)));
                } else if (fillDirection == 2) {
                    return y + (offsetY3 + ((count % rowCount) * (spacingX + marginX)));
                }
                return y;
            default:
                return 0;
        }
    }

    public int getItemIdBase() {
        return ITEM_ID_BASE;
    }

    /**
     * 뷰의 형태를 2차원 목록으로 변경한다. (가로격자, 세로격자)
     *
     * @param fillDirection 격자 출력방향
     * @param columnCount 화면상의 가로 아이템 수
     * @param rowCount 화면상의 세로 아이템 수
     */
    public void setGridMode(int fillDirection, int columnCount, int rowCount) {
        this.fillDirection = fillDirection;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    /**
     * 보드 런더링 오프셋을 설정한다.
     *
     * @param offsetX 테이블 시작을 기준으로 X위치 오프셋
     * @param offsetY 테이블 시작을 기준으로 Y위치 오프셋
     * @param paddingX 테이블 시작 너비 미반영 오프셋
     * @param paddingY 테이블 시작 높이 미반영 오프셋
     */
    public void setOffsetAndPadding(int offsetX, int offsetY, int paddingX, int paddingY) {
        this.offsetX4 = offsetX;
        this.offsetY3 = offsetY;
        this.paddingX2 = paddingX;
        this.paddingY2 = paddingY;
    }

    /**
     * Reset the internal layout state to its defaults.
     */
    private void resetLayout() {
        nextId = ITEM_ID_BASE;
        spacingX = 0;
        spacingY = 0;
        offsetX4 = 0;
        offsetY3 = 0;
        paddingX2 = 0;
        paddingY2 = 0;
        marginX = 0;
        marginY = 0;
        columnCount = 1;
        rowCount = 1;
    }

    /**
     * Update the item IDs after item removal.
     */
    private void reassignIds() {
        // Nothing to renumber on an empty board.
        if (getItemCount() <= 0) {
            return;
        }

        int tempOffset = 0;

        int itemId = 0;
        int ids = ITEM_ID_BASE;
        // Visit each item one time.
        while (true) {
            // Runs until getItemCount() tagged items are found, so that many must exist at tag 100
            // or above. Found items get tags 100, 101 and so on in tag order, closing gaps.
            BoardItem item = (BoardItem) getChildByTag(ids);
            ids++;

            if (item != null) {
                tempOffset++;
                itemId++;
                item.setTag(ITEM_ID_BASE + (itemId - 1));

                if (tempOffset == getItemCount()) {
                    break;
                }
            }
        }
    }

    /**
     * Recalculate the scroll range from the content size.
     */
    public void updateScrollExtent() {
        int maxOffset = 0;

        Bounds contentRect = getAbsoluteRect();
        int rangeLimit;
        if (this.getOrientation() == 1) {
            // Calculate how many pixels the view needs to scroll.
            rangeLimit =  getContentWidth();

            if (rangeLimit <= contentRect.width) {
                maxOffset = 0;
            } else {
                // The range is the overflow plus 1. E.g. 500 px of content in a 320 px view gives
                // 181. Content that fits gives 0.
                maxOffset = (rangeLimit - contentRect.width) + 1;
            }
        } else {
            // Calculate how many pixels the view needs to scroll.
            rangeLimit = getContentHeight();

            if (rangeLimit <= contentRect.height) {
                maxOffset = 0;
            } else {
                maxOffset = (rangeLimit - contentRect.height) + 1;
            }
        }

        super.setRange(maxOffset);
    }

    /**
     * Clears the dragging state of all items.
     */
    @Override
    public void onThresholdReset() {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Expects every tag from 100 to 100 + count - 1 to hold an item, since the cast has no
            // null check.
            BoardItem currentItem = (BoardItem) getChildByTag(i + ITEM_ID_BASE);
            currentItem.setDragging(false);
        }
    }

    /**
     * Sets the dragging state on all items.
     */
    @Override
    public void onThresholdReached () {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            BoardItem currentItem = (BoardItem) getChildByTag(i + ITEM_ID_BASE);
            currentItem.setDragging(true);
        }
    }

    /**
     * Increase the item ID pointer.
     */
    private void incrementNextId() {
        nextId++;
    }

    /**
     * Return the item ID that will be used next.
     */
    private int peekNextId() {
        return nextId;
    }

    /**
     * Reset the item ID pointer.
     */
    private void resetNextId() {
        nextId = ITEM_ID_BASE;
    }

    /**
     * Return the number of items shown per page.
     */
    public int getItemsPerPage() {
        // E.g. 3 columns and 2 rows give 6. The defaults give 1.
        return columnCount * rowCount;
    }

    /**
     * Return the vertical layout offset.
     */
    public int getOffsetY() {
        return offsetY3;
    }

    /**
     * Return the total content width.
     */
    public int getContentWidth() {
        return getColumnLeft(getItemCount());
    }

    /**
     * Return the total content height.
     */
    public int getContentHeight() {
        return getRowTop(getItemCount());
    }

    /**
     * Return the item at the given index.
     */
    public BoardItem getItem (int index) {
        return (BoardItem) getChildByTag(index + ITEM_ID_BASE);
    }

    /**
     * Return the number of items currently attached.
     */
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * 보드의 아이템간 X축 여백을 반환한다.
     *
     * @return 아이템 X축 여백(픽셀)
     */
    public int getSpacingX() {
        return spacingX;
    }

    /**
     * 보드의 아이템간 Y축 여백을 반환한다.
     *
     * @return 아이템 Y축 여백(픽셀)
     */
    public int getSpacingY() {
        return spacingY;
    }


    /**
     * Return the layout start X using the column index.
     */
    public int getColumnLeft(int count) {
        if (count == 0) {
            // 0 when there are no items, whatever the offsets.
            return 0;
        } else {
            int index = getColumnIndex(count);
            // One marginX is subtracted, so the last column adds no trailing margin.
            return (offsetY3 + paddingY2 + (index * (spacingX + marginX))) - marginX;
        }
    }

    /**
     * Return the layout start Y using the row index.
     */
    public int getRowTop(int count) {
        if (count == 0) {
            return 0;
        } else {
            int index = getRowIndex(count);
            // Same shape as getColumnLeft, using the row index, offsetX4, paddingX2 and the
            // horizontal step fields.
            return (offsetX4 + paddingX2 + (index * (spacingY + marginY))) - marginY;
        }
    }
}
