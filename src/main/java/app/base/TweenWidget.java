/*
 * Sprite that plays short scripted tweens: scale pulses for types 1, 6 and 7, and overshooting
 * slides along y (2, 3) or x (4, 5). The start methods record the type, its target values and the
 * stage length. Each update then advances a per-type stage machine, queuing the next scale or
 * position tween when the frame count reaches stepStart plus that stage's length. finish notifies
 * the AnimListener and resets to idle. saveState and restoreState replay an animation later, and
 * drawAligned shifts the stored slide coordinates to follow alignment.
 */
package app.base;

import engine.model.AnimatedSprite;
import engine.model.Rect2;

public class TweenWidget extends AnimatedSprite {
    /**
     * animType selects the script (0 = idle), animStep is the stage within it, and stepStart is
     * the frame count when that stage began. For slides, posX is the starting coordinate and posY
     * the resting one along the slide axis.
     */
    private int animType, animStep, stepSize, stepStart, posX, posY;
    private float animValue, savedValue;
    /**
     * Snapshot written by saveState and replayed by restoreState.
     */
    private int savedType, savedX, savedY, savedStep;
    private AnimListener listener;

    public TweenWidget() {}

    public TweenWidget(float x, float y, float w, float h) {
        super(x, y, w, h);
    }

    /**
     * Snaps the sprite to the end state of the current type while animType still holds it, then
     * clears everything to idle; stepSize is kept.
     */
    private void reset2() {
        applyFirstStep();
        animType = 0;
        animStep = 0;
        stepStart = 0;
        animValue = 0.0f;
        posX = 0;
        posY = 0;
    }

    /**
     * Queues a one-frame tween to the resting state of the current type. Scale types go from
     * animValue back to 1, vertical slides go to y = posY, and horizontal slides go to x = posY.
     */
    private void applyFirstStep() {
        if (animType == 0) return;
        Rect2 rect = getBounds();
        switch (animType) {
            case 1:
            case 6:
            case 7:
                setScaleTween(0, 1, 0, 0, 0, animValue, animValue, 1.0f, 1.0f);
                return;
            case 2:
            case 3:
                setPositionTween(0, 1, 0, 0, 0, rect.left, rect.top, rect.left, (float) posY);
                return;
            case 4:
            case 5:
                setPositionTween(0, 1, 0, 0, 0, rect.left, rect.top, (float) posY, rect.top);
                return;
            default:
        }
    }

    /**
     * The listener receives the type before reset2 sets it back to 0.
     */
    public void finish() {
        if (listener != null) listener.onStepFinished(this, animType);
        reset2();
    }

    /**
     * Default stage length in frames for each type, e.g. 4 for every slide; an unknown type keeps
     * the previous stepSize.
     */
    private void resolveStepSize() {
        switch (animType) {
            case 1: stepSize = 2; break;
            case 2: stepSize = 4; break;
            case 3: stepSize = 4; break;
            case 4: stepSize = 4; break;
            case 5: stepSize = 4; break;
            case 6: stepSize = 2; break;
            case 7: stepSize = 10; break;
            default: break;
        }
    }

    /**
     * Releases type 6 from its hold at stage 2: stage 3 then waits stepSize frames from this
     * moment before scaling back down.
     */
    public void markStep() { stepStart = getFrames(); animStep = 3; }

    public void startDefault() { setScaleTween(0, stepSize, 0, 0, 0, 1.0f, 1.0f, 1.0f, 1.0f); }

    public void saveState() { savedType = animType; savedValue = animValue; savedX = posX; savedY = posY; savedStep = stepSize; }

    /**
     * reset2 runs first so any running animation is snapped to its end and cleared; animStep 1
     * makes the next update queue the first tween.
     */
    public void startAnim(int type, float value) { reset2(); animType = type; animValue = value; animStep = 1; resolveStepSize(); }

    /**
     * The delay overrides the default that startAnim picked through resolveStepSize, so it is
     * applied after startAnim.
     */
    public void startAnimWithDelay(int type, float value, int delay) { startAnim(type, value); setStepSize(delay); }

    public void startPosAnim(int type, int x, int y) { reset2(); animType = type; posX = x; posY = y; animStep = 1; resolveStepSize(); }

    public void startPosAnimWithDelay(int type, int x, int y, int delay) { startPosAnim(type, x, y); setStepSize(delay); }

    /**
     * Replays the saved scale animation when a nonzero value was saved, and the saved slide when a
     * nonzero y was saved; if both hold, the second start resets the first.
     */
    public void restoreState() {
        if (savedType != 0 && savedValue != 0.0f) startAnimWithDelay(savedType, savedValue, savedStep);
        if (savedType != 0 && savedY != 0) startPosAnimWithDelay(savedType, savedX, savedY, savedStep);
    }

    /**
     * Stages advance only when getFrames() equals stepStart plus the stage length exactly, and
     * each branch records stepStart when it queues a tween. Example for type 2 with stepSize 4
     * started at frame 10: the tween toward posY+30 is queued at frame 10, the one toward posY-10
     * at 14, the one toward posY at 16, and finish runs at 17.
     */
    @Override
    public synchronized int update() {
        Rect2 rect = getBounds();
        switch (animType) {
            // Type 1 finishes after scaling back, while type 7 returns to stage 1 and keeps
            // pulsing until another start call.
            case 1: case 7:
                if (animStep == 1) {
                    setScaleTween(0, stepSize, 0, 0, 0, 1.0f, 1.0f, animValue, animValue);
                    stepStart = getFrames(); animStep = 2;
                } else if (animStep == 2) {
                    if (getFrames() == stepStart + stepSize) { setScaleTween(0, stepSize, 0, 0, 0, animValue, animValue, 1.0f, 1.0f); stepStart = getFrames(); animStep = 3; }
                } else if (animStep == 3 && getFrames() == stepStart + stepSize) {
                    if (animType == 1) finish();
                    else if (animType == 7) animStep = 1;
                }
                break;
            case 2:
                if (animStep == 1) { setPositionTween(0, stepSize, 1, 0, 0, rect.left, (float) posX, rect.left, (float)(posY + 30)); stepStart = getFrames(); animStep = 2; }
                else if (animStep == 2) { if (getFrames() == stepStart + stepSize) { setPositionTween(0, 2, 1, 0, 0, rect.left, (float)(posY + 30), rect.left, (float)(posY - 10)); stepStart = getFrames(); animStep = 3; } }
                else if (animStep == 3) { if (getFrames() == stepStart + 2) { setPositionTween(0, 1, 1, 0, 0, rect.left, (float)(posY - 10), rect.left, (float) posY); stepStart = getFrames(); animStep = 4; } }
                else if (animStep == 4 && getFrames() == stepStart + 1) finish();
                break;
            // Moves y from posX-10 to posX+10 over 2 frames, then to posY over stepSize frames,
            // then finishes.
            case 3:
                if (animStep == 1) { setPositionTween(0, 2, 1, 0, 0, rect.left, (float)(posX - 10), rect.left, (float)(posX + 10)); stepStart = getFrames(); animStep = 2; }
                else if (animStep == 2) { if (getFrames() == stepStart + 2) { setPositionTween(0, stepSize, 1, 0, 0, rect.left, (float)(posX + 10), rect.left, (float) posY); stepStart = getFrames(); animStep = 3; } }
                else if (animStep == 3 && getFrames() == stepStart + stepSize) finish();
                break;
            // Same sequence as type 2 but along x: to posY+30, then to posY-10, then settling at
            // posY.
            case 4:
                if (animStep == 1) { setPositionTween(0, stepSize, 1, 0, 0, (float) posX, rect.top, (float)(posY + 30), rect.top); stepStart = getFrames(); animStep = 2; }
                else if (animStep == 2) { if (getFrames() == stepStart + stepSize) { setPositionTween(0, 2, 1, 0, 0, (float)(posY + 30), rect.top, (float)(posY - 10), rect.top); stepStart = getFrames(); animStep = 3; } }
                else if (animStep == 3) { if (getFrames() == stepStart + 2) { setPositionTween(0, 1, 1, 0, 0, (float)(posY - 10), rect.top, (float) posY, rect.top); stepStart = getFrames(); animStep = 4; } }
                else if (animStep == 4 && getFrames() == stepStart + 1) finish();
                break;
            // Along x with mirrored offsets: to posY-30, then to posY+10, then settling at posY.
            case 5:
                if (animStep == 1) { setPositionTween(0, stepSize, 1, 0, 0, (float) posX, rect.top, (float)(posY - 30), rect.top); stepStart = getFrames(); animStep = 2; }
                else if (animStep == 2) { if (getFrames() == stepStart + stepSize) { setPositionTween(0, 2, 1, 0, 0, (float)(posY - 30), rect.top, (float)(posY + 10), rect.top); stepStart = getFrames(); animStep = 3; } }
                else if (animStep == 3) { if (getFrames() == stepStart + 2) { setPositionTween(0, 1, 1, 0, 0, (float)(posY + 10), rect.top, (float) posY, rect.top); stepStart = getFrames(); animStep = 4; } }
                else if (animStep == 4 && getFrames() == stepStart + 1) finish();
                break;
            // Scales up and then holds at stage 2, which no branch handles; only markStep moves it
            // on to the scale-down and finish.
            case 6:
                if (animStep == 1) { setScaleTween(0, stepSize, 1, 0, 0, 1.0f, 1.0f, animValue, animValue); stepStart = getFrames(); animStep = 2; }
                else if (animStep == 3) { if (getFrames() == stepStart + stepSize) { setScaleTween(0, stepSize, 0, 0, 0, animValue, animValue, 1.0f, 1.0f); stepStart = getFrames(); animStep = 4; } }
                else if (animStep == 4 && getFrames() == stepStart + stepSize) finish();
                break;
        }
        return super.update();
    }

    /**
     * For slide types, shifts posX and posY by alignment when the axis flag (y for types 2 and 3,
     * x for 4 and 5) is set. Bit 32 or 16 applies half of (dst - src) plus half the size change,
     * and bit 2 or 8 applies the full amounts. Example: posY 100, srcY 200, dstY 100, align 32 and
     * no flip give 100 - 100 + 50 = 50.
     */
    @Override
    protected void drawAligned(float dstX, float dstY, float srcX, float srcY, boolean x, boolean y, boolean flipX, boolean flipY, int align) {
        Rect2 rect = getBounds();
        if (rect != null) {
            float px, py, w = 0, h = 0;
            switch (animType) {
                case 2: case 3:
                    // With flipY the height is scaled by dstY/srcY, and its shortfall from the
                    // full height adds to the shift.
                    h = rect.height; if (flipY) h = (h * dstY) / srcY;
                    if ((align & 32) == 32) { px = posX - srcY / 2.0f + dstY / 2.0f + (rect.height - h) / 2.0f; py = posY - srcY / 2.0f + dstY / 2.0f + (rect.height - h) / 2.0f; }
                    else if ((align & 2) == 2) { px = posX - srcY + dstY + (rect.height - h); py = posY - srcY + dstY + (rect.height - h); }
                    else { px = posX; py = posY; }
                    if (y) { posX = (int) px; posY = (int) py; }
                    break;
                case 4: case 5:
                    // With flipX the width is scaled by dstX/srcX in the same way.
                    w = rect.width; if (flipX) w = (w * dstX) / srcX;
                    if ((align & 16) == 16) { px = posX - srcX / 2.0f + dstX / 2.0f + (rect.width - w) / 2.0f; py = posY - srcX / 2.0f + dstX / 2.0f + (rect.width - w) / 2.0f; }
                    else if ((align & 8) == 8) { px = posX - srcX + dstX + (rect.width - w); py = posY - srcX + dstX + (rect.width - w); }
                    else { px = posX; py = posY; }
                    if (x) { posX = (int) px; posY = (int) py; }
                    break;
            }
        }
        super.drawAligned(dstX, dstY, srcX, srcY, x, y, flipX, flipY, align);
    }

    public void setStepSize(int size) { stepSize = size; }
}
