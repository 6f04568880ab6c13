package app.board;

import app.base.TweenWidget;
import app.ui.draw.UnitContainer;
import engine.model.Rect2;

/**
 * Holds at most one content child at tag 1. The position last passed to setBounds is kept as the
 * animation target.
 */
public class BoardItem extends TweenWidget {

    private final int MOVE_LEFT = 1;
    /**
     * Same value as MOVE_LEFT, so the two are interchangeable in moveState.
     */
    private final int MOVE_FROM_LEFT = 1;
    private final int MOVE_RIGHT = 2;

    private final int MOVE_UP = 3;
    private final int MOVE_DOWN = 4;

    // Target bounds for animation interpolation.
    private float targetX;
    private float targetY;
    /**
     * 0 means no movement. Values 1 to 4 select the direction stepped in stepAnimation.
     */
    private int moveState;

    private float stepSize2;


    public BoardItem() {
    }

    /**
     * Step the movement animation using the current bounds.
     */
    public void stepAnimation() {
        // When a step's comparison holds, the item lands on the target, depth returns to 0 and the
        // move ends.
        Rect2 rect = getAbsoluteBounds();
        // Item is moving left.
        if (moveState == MOVE_LEFT) {
            // Left.
            if ((rect.left -= stepSize2) >= targetX) {
                rect.left = targetX;
                setDepth2(0f);
                moveState = 0;
            }
        } else if (moveState == MOVE_RIGHT) {
            // Right.
            if ((rect.left += stepSize2) <= targetX) {
                rect.left = targetX;
                setDepth2(0f);
                moveState = 0;
            }
        } else if (moveState == MOVE_UP) {
            // Up.
            if ((rect.top -= stepSize2) >= targetY) {
                rect.top = targetY;
                setDepth2(0f);
                moveState = 0;
            }
        } else if (moveState == MOVE_DOWN) {
            // Down.
            if ((rect.top += stepSize2) <= targetY ) {
                rect.top = targetY;
                setDepth2(0f);
                moveState = 0;
            }
        }

        // Any remaining difference ends with the item placed exactly at the target.
        if (rect.left != targetX || rect.top != targetY) {
            // Apply the new bounds.
            setBounds(targetX, targetY, rect.width, rect.height);
        }

    }

    public void clearContent() {
        if (getChildByTag(1) != null) {
            getChildByTag(1).reset();
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // Remember the target position for the movement animation.
        targetX = x;
        targetY = y;
        super.setBounds(x, y, width, height);
    }

    public void setContent(UnitContainer container) {
        // Remove the old content first.
        clearContent();

        // The fixed tag 1 is how getContent, setDragging and clearContent find the content.
        container.setTag(1);
        addChild(container);
    }

    /**
     * Update the content dragging state.
     *
     * @param dragging current drag state
     */
    public void setDragging(boolean dragging) {
        if (getChildByTag(1) != null) {
            ((UnitContainer) getChildByTag(1)).setScrolling2(dragging);
        }
    }

    /**
     * Run animation and update the parent state.
     */
    @Override
    public synchronized int update () {
        // Animate before updating children.
        stepAnimation();
        return super.update();
    }

    /**
     * Return the attached content.
     */
    public UnitContainer getContent() {
        return (UnitContainer) getChildByTag(1);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
