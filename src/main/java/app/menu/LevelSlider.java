/*
 * Horizontal slider that moves a pointer across a bar divided into levelCount steps and reports
 * the nearest step, 0 through levelCount, to a SliderListener. Touch input sets the target in two
 * ways: pressing or dragging on the bar, or tapping 200-pixel zones on either side, which step one
 * level at once. update eases currentValue toward targetValue each tick and notifies the listener
 * while it moves. draw renders the title, the level name or index, the bar, and the pointer at
 * currentValue.
 */
package app.menu;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.TouchEvent;
import engine.model.Widget;

/**
 * 등급을 선택하는데 사용
 */
public class LevelSlider extends Widget {
    /**
     * Both are pixel offsets from the bar's left edge, kept between 0 and the bar width.
     * currentValue is what is drawn; targetValue is what it eases toward.
     */
    private float currentValue, targetValue;
    private int holdTicks;
    /**
     * Holds currentValue from the previous update and is used to report whether the pointer moved.
     */
    private float lastValue;
    private int mode;    // 0 : idle            , 1 : dragging bar        , 2 : scroll left    , 3: scroll right
    private String title;
    private SliderListener listener;
    private String[] levelNames;
    private int levelCount;
    private boolean showValue;

    /**
     * reset6 runs first, so showValue defaults to true before init sets the title, count and
     * listener.
     */
    public LevelSlider(int x, int y, int w, String title, int levelCount, SliderListener listener) {
        reset6();
        init(x, y, w, title, levelCount, listener);
    }

    @Override
    public void reset() {
        reset6();
        super.reset();
    }

    /**
     * Also clears listener and levelNames, so after reset() no callbacks fire until init and
     * setLevelNames run again.
     */
    public void reset6() {
        mode = 0;
        holdTicks = 0;
        title = null;
        levelNames = null;
        listener = null;
        showValue = true;
    }

    /**
     * Adds half a step before scaling, which rounds to the nearest step. With width 900 and
     * levelCount 9, half a step is 50: offset 0 gives 0, offset 100 gives 1.5, truncated to 1, and
     * offset 900 gives 9.
     */
    public int getCurrentIndex() {
        Bounds _rect = getAbsoluteRect();
        return (int) (levelCount * ((currentValue + _rect.width / levelCount / 2) / _rect.width));
    }

    public void init(int x, int y, int w, String title, int levelCount, SliderListener listener) {
        // Height is fixed at 70; draw derives the bar thickness and pointer size from it.
        setBounds(x, y, w, 70);

        currentValue = 0;
        targetValue = 0;
        lastValue = 0;
        this.title = title;
        this.levelCount = levelCount;
        this.listener = listener;
    }

    /**
     * Jumps with no easing and always notifies the listener, even when the index does not change.
     */
    public void setValue(float n) {
        Bounds _rect = getAbsoluteRect();
        if (n < 0)
            n = 0;
        if (n > _rect.width)
            n = _rect.width;
        currentValue = n;
        targetValue = n;
        if (listener != null)
            listener.onValueChanged(this, getCurrentIndex());
    }

    public void setLevel(int pos) {
        Bounds _rect = getAbsoluteRect();
        // With width 900 and levelCount 9, pos 3 maps to offset 300, which getCurrentIndex reads
        // back as 3.
        setValue(_rect.width * pos / levelCount);
    }

    public void setTarget(float n) {
        Bounds _rect = getAbsoluteRect();
        targetValue = n;
        if (targetValue < 0)
            targetValue = 0;
        if (targetValue > _rect.width)
            targetValue = _rect.width;
    }

    public void setLevelNames(String[] levelNames) {
        this.levelNames = levelNames;
    }

    @Override
    public int update() {
        if (!isVisibleInTree())
            return 0;

        getAbsoluteRect();

        int ret = 0;
        // Returns 1 when the pointer moved during the previous tick, because lastValue is
        // refreshed only after this check.
        if (currentValue != lastValue) {
            ret = 1;
        }
        lastValue = currentValue;
        if (currentValue != targetValue) {
            // Halves the gap, then nudges 0.1 further so the pointer actually arrives instead of
            // approaching forever; the clamps stop an overshoot. From 0 toward 100 the pointer
            // goes to 50.1, then 75.15.
            currentValue += (targetValue - currentValue) / 2;
            if (currentValue < targetValue) {
                currentValue += 0.1f;
                if (currentValue > targetValue) {
                    currentValue = targetValue;
                }
            } else if (currentValue > targetValue) {
                currentValue -= 0.1f;
                if (currentValue < targetValue) {
                    currentValue = targetValue;
                }
            }

            // Fires on every tick of movement, so a listener can get the same index several times
            // in a row.
            if (listener != null)
                listener.onValueChanged(this, getCurrentIndex());
        }

        holdTicks++;

        super.update();

        return ret;
    }

    @Override
    public int dispatchEvent(TouchEvent touchEvent) {
        // Children handle the event first; -1 means nothing consumed it.
        int ret = super.dispatchEvent(touchEvent);
        if (ret != -1)
            return ret;

        Bounds _rect = getAbsoluteRect();

        int rectEX;
        rectEX = touchEvent.x - _rect.x;

        if (touchEvent.action == 0) {    // 볼륨바의 중앙 부분을 누르거나 왼쪽 버튼 또는 오른쪽 버튼을 누르면
            // The bar's hit box reaches 5 pixels past each end and is centred vertically on the
            // bar's y.
            if (MathUtils.boxesOverlapInt(_rect.x - 5, _rect.y - _rect.height / 2, 0, _rect.width + 10, _rect.height, 1, touchEvent.x, touchEvent.y, 0, 1, 1, 1)) {
                mode = 1;
                holdTicks = 0;
                setTarget(rectEX);
                return 0;
            }

            // Left zone, 200 wide, ending 5 pixels before the bar. One step down is
            // width/levelCount, 100 pixels for 900/9, and setValue clamps the result at 0.
            if (MathUtils.boxesOverlapInt(_rect.x - 205, _rect.y - _rect.height / 2, 0, 200, _rect.height, 1, touchEvent.x, touchEvent.y, 0, 1, 1, 1)) {
                mode = 2;
                setValue(currentValue - (float) _rect.width / levelCount);
                return 0;
            }

            if (MathUtils.boxesOverlapInt(_rect.x + _rect.width + 5, _rect.y - _rect.height / 2, 0, 200, _rect.height, 1, touchEvent.x, touchEvent.y, 0, 1, 1, 1)) {
                mode = 3;
                setValue(currentValue + (float) _rect.width / levelCount);
                return 0;
            }
        } else if (touchEvent.action == 2) {    // 터치를 움직이면
            if (mode == 1) {    // 중앙 부분이면 해당 위치로 값 조절
                mode = 1;
                setTarget(rectEX);
                return 0;
            } else if (mode == 2 || mode == 3) {    // 왼쪽 또는 오른쪽을 누른 상태에서 움직이면 변화 흥미가 없다.
                return 0;
            }
        } else if (touchEvent.action == 1) {    // 터치를 떼면
            if (mode != 0) {    // 눌린 상태였으면 해제한다.
                mode = 0;
                holdTicks = 0;
                return 0;
            }
        }

        // Unclaimed touches, such as a release while mode is 0, are passed back as unhandled.
        return -1;
    }

    @Override
    public void draw(Gl2dDraw gl2dDraw) {
        if (!isVisibleInTree())
            return;

        Bounds _rect = getAbsoluteRect();

        int rectWidth = (int) _rect.width;
        // With the fixed height 70, integer division makes the bar 5 pixels thick and the pointer
        // a 23-pixel square centred on currentValue.
        int btnHeight = _rect.height / 12;

        int rectX = (int) _rect.x;
        int rectY = (int) _rect.y - btnHeight / 2;

        gl2dDraw.setTextSize(25);
        gl2dDraw.setTextColor(0xFFFFFF);
        gl2dDraw.drawTextCached(title, rectX - 30, rectY, 40);

        // levelNames is indexed by getCurrentIndex, so it needs levelCount + 1 entries.
        if (levelNames == null) {
            if (showValue)
                gl2dDraw.drawTextCached(getCurrentIndex() + "", rectX + _rect.width + 30, rectY, 36);
        } else {
            if (showValue)
                gl2dDraw.drawTextCached(getCurrentIndex() + ": " + levelNames[getCurrentIndex()], rectX + _rect.width + 30, rectY, 36);
            else
                gl2dDraw.drawTextCached(levelNames[getCurrentIndex()], rectX + _rect.width + 30, rectY, 36);
        }

        gl2dDraw.setTextColor(0x777777);
        gl2dDraw.fillRectGlow(rectX, rectY, rectWidth, btnHeight);    // 볼륨 바

        rectX = rectX + (int) currentValue;
        // The pointer changes colour while any press mode is active.
        if (mode == 0)
            gl2dDraw.setTextColor(0xFFFFFF);
        else
            gl2dDraw.setTextColor(0xFF);
        gl2dDraw.fillRectGlow(rectX - _rect.height / 3 / 2, rectY - _rect.height / 3 / 2, _rect.height / 3, _rect.height / 3);    // 볼륨 포인터
    }

    public void setShowValue(boolean b) {
        showValue = b;
    }
}
