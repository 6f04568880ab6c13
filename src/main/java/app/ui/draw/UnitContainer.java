/*
 * Holds display units as children, tags each new one one above the highest tag in use, and lets
 * callers reach a unit by that tag later to change its image, alpha, text, depth or visibility.
 * Touch handling runs through dispatchEvent: children see the event first, then an optional
 * scroller and state listener, then click logic that tracks a press from action 0 to action 1. The
 * TouchCallback methods forward press, release and cancel to the touch listener. Mode 1 adds
 * animation around the click, and mode 6 around those callbacks.
 */
package app.ui.draw;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.TouchCallback;
import app.base.TouchChecker;
import app.base.TweenWidget;
import app.media.MathUtils;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;

/**
 * Container of display units (text, images, number sprites, rects).
 * Each added unit gets a tag numbered upward from 90000.
 */
public class UnitContainer extends TweenWidget implements TouchCallback {

    /**
     * 1 animates on press and restores on release inside dispatchEvent, 6 animates from the press,
     * release and cancel callbacks, and other values add no animation.
     */
    private int mode;
    /**
     * Value passed to startAnim for modes 1 and 6; set together with mode by setMode.
     */
    private float dragValue;
    /**
     * The margins move the hit area in containsPoint: left and top shift the near edges, right and
     * bottom shift the far edges.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private StateListener stateListener;
    private ClickListener clickListener;
    private TouchListener touchListener;
    private boolean pressed;   // recognized by ACTION_DOWN
    /**
     * While true, onPress returns at once; set through setScrolling2.
     */
    private boolean scrolling;
    /**
     * Created lazily by initScroller and released by reset; while non-null it gets every event the
     * children do not consume.
     */
    private TouchChecker scroller;
    private boolean enabled;
    /**
     * Base value; handed-out tags start one above it.
     */
    private final int userDataBase;
    /**
     * Highest tag handed out so far, an upper bound for the tags in use.
     */
    private int lastUserData;
    /**
     * Becomes true on any setClickListener call, even one with null, and reset does not clear it;
     * until then dispatchEvent skips the click logic and returns -1.
     */
    private boolean hasClickListener;

    public UnitContainer(float x, float y, float width, float height) {
        super(x, y, width, height);

        userDataBase = 90000;
        // Starting at the base makes the first nextUserData call return 90001.
        lastUserData = userDataBase;
        hasClickListener = false;
    }

    /**
     * Verify that the userData is unused.
     *
     * @return true: not in use, false: in use
     */
    private boolean isUserDataUnused(int userData) {
        final int num = countVisibleChildren();
        // Scans tags from the base upward, counting the children found until it has met as many as
        // countVisibleChildren reports or has checked 90100; with no visible children it returns
        // true at once, and a tag above 90100 is never reported as in use.
        for (int i = 0, offset = 0; offset < num; ) {
            Widget c = getChildByTag(userDataBase + i);
            if (c != null) {
                // The child was looked up by tag base + i, so this matches only when userData
                // equals that tag.
                if (c.getTag() == userData) {
                    return false;
                }
                offset++;
            }
            // look at no more than 100 tags
            if (++i > 100) {
                break;
            }
        }
        return true;
    }

    /**
     * Calculate the next user data.
     */
    private int nextUserData() {
        // Returns one above the highest tag in use, up to the highest tag handed out. For example,
        // children at 90001 and 90003 give 90004, and no children gives 90001.
        int max = userDataBase;

        // Every tag up to lastUserData is probed, so the cost grows with the highest tag handed
        // out, not with the child count.
        for (int tag = userDataBase + 1; tag <= lastUserData; tag++) {
            if (getChildByTag(tag) != null) {
                max = tag;
            }
        }
        max++;
        // Recording the result makes the next call probe up to it, so the unit about to be added
        // is found even when it holds the highest tag.
        lastUserData = max;
        return max;
    }

    // ////////////////////////////
    //
    //	Touch callback
    //
    // ////////////////////////////
    @Override
    public void onReset() {

        DebugLog.debug("DrawUnit", "onTouchCancle()");
        if (touchListener != null) {
            touchListener.onTouchCancel(this);
        }

        // Mode 6 marks an animation step on cancel, as onRelease does on release.
        if (mode == 6) {
            markStep();
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
        hasClickListener = true;
    }

    @Override
    public void reset() {
        stateListener = null;
        clickListener = null;

        // Once the scroller is released, dispatchEvent feeds no scroller until setTouchListener or
        // initScroller creates a new one; the touch listener itself is kept.
        if (scroller != null) {
            scroller.release3();
            scroller = null;
        }

        super.reset();
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
        // A scroller therefore exists whenever a touch listener has been set, unless reset has run
        // since.
        initScroller();
    }

    @Override
    public void onPress() {

        // ignore presses while scrolling
        if (scrolling) {
            return;
        }

        if (touchListener != null) {
            touchListener.onPress(this);
        }

        // In mode 6 a press starts animation 6 with dragValue.
        if (mode == 6) {
            startAnim(6, dragValue);
        }
    }

    public int addSprite(int mode, long startTime, Sprite[] frames, Sprite frameA, Sprite frameB,
                         int index, int x, int y, int availWidth, int availHeight, int digitWidth, int digitHeight, int digitSpacing) {
        // The tag is taken before addChild, so the new unit is not yet counted when the highest
        // tag is sought.
        int userData = nextUserData();
        // The constructor leaves the bounds at zero size and style at 0.
        SpriteUnit unit = new SpriteUnit(mode, startTime, frames, frameA, frameB,
                index, x, y, availWidth, availHeight, digitWidth, digitHeight, digitSpacing);
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    public int addSpriteWithListener(int mode, long startTime, Sprite[] frames, Sprite frameA, Sprite frameB,
                                     int index, int x, int y, int availWidth, int availHeight, int digitWidth, int digitHeight, int digitSpacing, DrawState pt) {
        int userData = nextUserData();
        SpriteUnit unit = new SpriteUnit(mode, startTime, frames, frameA, frameB,
                index, x, y, availWidth, availHeight, digitWidth, digitHeight, digitSpacing);
        if (pt != null) {
            unit.setListener(pt);
        }
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    public int addImage(Sprite sprite, int sx, int sy, int sw, int sh, int dx, int dy, DrawState pt) {
        int userData = nextUserData();
        RegionActor unit = new RegionActor(sprite, sx, sy, sw, sh, dx, dy);
        addChild(unit);
        unit.setTag(userData);
        if (pt != null) {
            unit.setEffect(pt);
        }
        return userData;
    }

    public int addImageFullSize(Sprite sprite, int dx, int dy, DrawState pt) {
        // The container's own width and height serve as the source region size, starting at the
        // sprite origin.
        Rect2 rc = getBounds();
        return addImage(sprite, 0, 0, (int) rc.width, (int) rc.height, dx, dy, pt);
    }

    public int addText(String text, int x, int y, int align, int color, int size) {
        int userData = nextUserData();
        // A zero-size text unit, which measures itself on first draw and is placed by align.
        TextUnit unit = new TextUnit(text, x, y, align, color, size);
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    public int addStyledText(String text, int x, int y, int width, int height, int align, int color, int size) {
        int userData = nextUserData();
        // A fixed-size text unit, so no measuring happens on draw.
        TextUnit unit = new TextUnit(text, x, y, width, height, align, color, size);
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    public int addStyledTextWithListener(String text, int x, int y, int width, int height, int align, int color, int size, DrawState pt) {
        int userData = nextUserData();
        TextUnit unit = new TextUnit(text, x, y, width, height, align, color, size);
        addChild(unit);
        unit.setTag(userData);
        if (pt != null) {
            unit.setListener(pt);
        }
        return userData;
    }

    public int addTextWithListener(String text, int x, int y, int align, int color, int size, DrawState pt) {
        int userData = nextUserData();
        TextUnit unit = new TextUnit(text, x, y, align, color, size);
        addChild(unit);
        unit.setTag(userData);
        if (pt != null) {
            unit.setListener(pt);
        }
        return userData;
    }

    /**
     * Any widget gets the same tag scheme; if it is itself a UnitContainer, its setTag override
     * checks the tag against this container's children.
     */
    public int addUnit(Widget unit) {
        int userData = nextUserData();
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    @Override
    public void setTag(int userData) {
        // The tag must be unused among the units of the container that holds this one.
        if (getParent() instanceof UnitContainer && !((UnitContainer) getParent()).isUserDataUnused(userData)) {
            throw new RuntimeException("Check the UserData!! You used the same UserData : " + userData);
        } else {
            // Also reached with no parent or a parent of another type, where no check is made.
            super.setTag(userData);
        }
    }

    public int addRect(int color, int alpha, int fillMode) {
        int userData = nextUserData();
        // The rectangle spans the container's absolute size, placed at the container's local
        // origin.
        Bounds rc = getAbsoluteRect();
        Widget unit = new RectUnit(0, 0, rc.width, rc.height, color, alpha, fillMode);
        addChild(unit);
        unit.setTag(userData);
        return userData;
    }

    /**
     * Apply a sprite to the unit.
     */
    public void setChildImage(int userData, Sprite sprite) {
        // The child must be a BaseUnit, or the cast throws ClassCastException; an unknown tag is
        // ignored.
        if (getChildByTag(userData) != null) {
            ((BaseUnit) getChildByTag(userData)).setImage(sprite);
        }
    }

    public void setChildImageAndMode(int userData, Sprite sprite, int alpha) {
        // Image and alpha go to the same child; RectUnit and SpriteUnit take the alpha through
        // their setAlpha overrides.
        if (getChildByTag(userData) != null) {
            ((BaseUnit) getChildByTag(userData)).setImage(sprite);
            ((BaseUnit) getChildByTag(userData)).setAlpha(alpha);
        }
    }

    @Override
    public void onRelease() {

        DebugLog.debug("DrawUnit", "onTouchUp()");
        if (touchListener != null) {
            touchListener.onTouchUp(this);
        }

        // Mode 6 marks an animation step on release.
        if (mode == 6) {
            markStep();
        }
    }

    public void setChildText(int userData, String text) {
        // The child must be a TextUnit; setText also restores its bounds, so an auto-sized unit is
        // measured again.
        if (getChildByTag(userData) != null) {
            ((TextUnit) getChildByTag(userData)).setText(text);
        }
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        // Children and the base class see the event first; any result other than -1 is returned
        // unchanged and skips the container's own handling.
        int ret = super.dispatchEvent(event);

        if (ret != -1) {
            return ret;
        }

        if (scroller != null) {
            // The scroller gets every remaining event together with whether it hit the hit area.
            scroller.handleTouch(containsPoint(event), event);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(this, containsPoint(event), event.action);
        }

        if (!hasClickListener) {
            return -1;
        }

        switch (event.action) {
            // Action 0 inside the hit area starts a press; in mode 1 the state is saved before
            // animation 1 starts, so action 1 can restore it.
            case 0:
                if (containsPoint(event)) {
                    pressed = true;
                    if (mode == 1) {
                        saveState();
                        startAnim(1, dragValue);
                    }
                    // A disabled container returns 0 here; an enabled one returns -1.
                    return enabled ? -1 : 0;
                }
                break;
            case 1:
                // Mode 1 restores the saved state on every action 1, even when the release lands
                // outside.
                if (mode == 1) {
                    restoreState();
                }

                // A click needs a press that began inside and a release inside; pressing inside,
                // dragging out and releasing outside gives no click.
                if (containsPoint(event) && pressed) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                    if (!enabled) {
                        pressed = false;
                        return 0;
                    }
                }

                // Cleared on every action 1, so the next click needs a fresh press.
                pressed = false;
                break;
        }
        return -1;
    }

    /**
     * Check whether the coordinate is inside the rectangle, adjusted by the margins.
     */
    @Override
    public boolean containsPoint(TouchEvent event) {
        // Example: left 10, width 100, marginLeft -5 and marginRight 5 give a hit span from 5 with
        // width 110, ending at 115; the touch point is tested as a 1 by 1 box.
        Rect2 rc = getAbsoluteBounds();
        return (MathUtils.boxesOverlap(
                rc.left + marginLeft, rc.top + marginTop, 0,
                rc.width + marginRight - marginLeft, rc.height + marginBottom - marginTop, 1,
                event.x, event.y, 0, 1, 1, 1));
    }

    /**
     * Release the child element with the given userData.
     */
    public void releaseChild(int userData) {
        if (getChildByTag(userData) != null) {
            // The child stays but is reset; SpriteUnit and TextUnit drop their sprites or text and
            // their draw-state hook.
            getChildByTag(userData).reset();
        }
    }

    public void setChildValue(int userData, int value) {
        if (getChildByTag(userData) != null) {
            ((BaseUnit) getChildByTag(userData)).setDepth2(value);
        }
    }

    public void enableChild(int userData) {
        if (getChildByTag(userData) != null) {
            ((BaseUnit) getChildByTag(userData)).setVisible2(true);
        }
    }

    public void setScrolling2(boolean bScrolling) {

        scrolling = bScrolling;

        DebugLog.debug("DrawUnit", "setScrolling() bScrolling = " + scrolling);

        if (scrolling) {
            // Entering scroll clears any press, so a later action 1 gives no click until a new
            // press, and the scroller is reset.
            pressed = false;
            if (scroller != null) {
                scroller.reset();
            }
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void initScroller() {
        // An existing scroller is kept; a new one gets this container as its callback.
        if (scroller == null) {
            scroller = new TouchChecker(this);
        }
    }

    public void setMode(int mode, float dragValue) {
        this.mode = mode;
        this.dragValue = dragValue;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public int addImageAt(Sprite sprite, int dx, int dy) {
        return addImageFullSize(sprite, dx, dy, null);
    }

    public int addImageWithSize(Sprite sprite, int sx, int sy, int sw, int sh, int dx, int dy) {
        return addImage(sprite, sx, sy, sw, sh, dx, dy, null);
    }

    public BaseUnit getChild(int tag) {
        // Throws ClassCastException if the tagged child is not a BaseUnit, and returns null if no
        // child has the tag.
        return (BaseUnit) getChildByTag(tag);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * When set, touches inside the container with a click listener are not consumed.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
