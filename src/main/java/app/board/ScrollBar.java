/*
 * A Widget that scrolls its content along one axis by dragging, then keeps moving it by momentum
 * after release, and draws an indicator showing where the view sits. dispatchEvent tracks the
 * press and turns each move's delta into a speed. Per-frame update applies that speed once the
 * finger is up, decays it, and pulls an overscrolled offset back. scrollBy is the one path that
 * moves the offset during drags and momentum: it shifts the content through negative padding and
 * notifies the EdgeListener through checkEdge. drawScrollBar sizes and places the thumb from the
 * offset and mScrollRange, either as a glow rectangle or as sprite pieces given to setLayout. With
 * the range left at 0, nothing is drawn and any offset is pulled back to 0.
 */
package app.board;

import app.base.DebugLog;
import app.base.DrawState;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import engine.model.Bounds;
import engine.model.TouchEvent;
import engine.model.Widget;

public class ScrollBar extends Widget {
    /**
     * Scroll position in pixels along the active axis. It may go below 0 or above mScrollRange
     * while overscroll is allowed, and update pulls it back.
     */
    private float mScrollOffset;
    /**
     * Largest in-range offset. setRange keeps it at 0 or more, and the thumb is drawn only when it
     * exceeds 1.
     */
    private float mScrollRange;
    /**
     * Pixels per frame. It is set from drag deltas while pressed, then applied and decayed by
     * update after release.
     */
    private float mScrollSpeed;
    /**
     * While true (the constructor's default), scrollBy leaves the offset unclamped, so overscroll
     * and spring-back happen; while false, scrollBy pins it to [0, mScrollRange].
     */
    private boolean mClampEnabled;
    /**
     * A value of 1 scrolls, pads and draws along y; any other value uses x.
     */
    private int mOrientation;
    /**
     * Set by a down inside the widget and cleared on up, reset or finishChildren; while set,
     * update applies no momentum.
     */
    private boolean mPressed;
    /**
     * Stays false until the first move of a press whose delta exceeds 5 pixels, so jitter at the
     * start of a drag sets no speed.
     */
    private boolean mSpeedInitialized;
    /**
     * True from the first move of a press until up; it stops the indicator from fading.
     */
    private boolean mDragging;
    /**
     * 0 hides the indicator, 1 fades it out after dragging stops, and any other value keeps it
     * drawn at a constant alpha.
     */
    private int mVisibility;
    /**
     * Indicator frame relative to the widget's absolute rect, set by setLayout.
     */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    /**
     * Optional sprites from setLayout: the two caps frame the track and the two track pieces form
     * the thumb. When all four are null, a glow rectangle is drawn instead.
     */
    private Sprite endCap;
    private Sprite startCap;
    private Sprite trackEnd;
    private Sprite trackStart;
    /**
     * Optional hook: its draw runs before the indicator and applyTo after it; both are skipped
     * when the range is too small to draw.
     */
    private DrawState drawListener;
    private EdgeListener mEdgeListener;
    /**
     * Draws since the last drag move, capped at 20; it drives the fade.
     */
    private int mFrameCount;
    /**
     * Latch so that each EdgeListener callback fires once per excursion past an end.
     */
    private boolean mAtEdge;


    public ScrollBar() {
        mClampEnabled = true;
    }


    /**
     * Clears position, range, speed and gesture state before the base reset. Layout, sprites,
     * orientation and the edge latch are kept.
     */
    @Override
    public void reset() {
        mScrollOffset = 0;
        mScrollRange = 0;
        mScrollSpeed = 0;

        mDragging = false;
        mPressed = false;

        super.reset();
    }

    @Override
    public int update() {
        // While a finger is down, only dispatchEvent moves the offset, so momentum and spring-back
        // are skipped.
        if (mPressed)
            return super.update();

        // Last frame's speed is applied before it is decayed.
        scrollBy(mScrollSpeed);

        if (mScrollSpeed != 0) {
            // Keeps three quarters of the speed, then steps 0.2 toward zero without crossing it.
            // For example, 10 becomes 7.5 then 7.3, and 0.2 becomes 0.15 then 0.
            mScrollSpeed = mScrollSpeed - mScrollSpeed / 4;
            if (mScrollSpeed > 0) {
                mScrollSpeed = mScrollSpeed - 0.2f;
                if (mScrollSpeed < 0)
                    mScrollSpeed = 0;
            }
            if (mScrollSpeed < 0) {
                mScrollSpeed = mScrollSpeed + 0.2f;
                if (mScrollSpeed > 0)
                    mScrollSpeed = 0;
            }
        }
        // spring back when scrolled past either end
        if (mScrollOffset < 0) {
            // Replaces the decayed speed with a quarter of the overshoot, applied on the next
            // frame. An offset of -40 gives speed 10, moving it to -30; the speed then becomes
            // 7.5, and so on toward 0.
            mScrollSpeed = -mScrollOffset / 4.0f;
        } else if (mScrollOffset > mScrollRange) {
            // Same pull back toward mScrollRange when past the far end, with a negative speed.
            mScrollSpeed = (mScrollRange - mScrollOffset) / 4.0f;
        }

        return super.update();
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        int handled;

        // Children see the event first; any result other than -1 is returned as is, and this
        // widget then ignores the event.
        handled = super.dispatchEvent(event);
        if (handled != -1) {
            return handled;
        }

        switch (event.action) {
            // A down inside the widget stops any momentum and starts a new gesture; downs
            // elsewhere leave the state untouched.
            case 0: // down
                if (containsPoint(event)) {
                    mPressed = true;
                    mScrollSpeed = 0;
                    mSpeedInitialized = false;
                    return -1;
                }

                break;

            // Any up ends the press, even one that began outside the widget.
            case 1: // up
                mPressed = false;
                mDragging = false;

                break;

            case 2: // move
                // Moves only scroll after a down inside the widget.
                if (mPressed) {
                    int speed;
                    mDragging = true;
                    // Restarting the frame count keeps the indicator at full alpha while dragging.
                    mFrameCount = 0;
                    // Speed is this move's delta on the active axis, in pixels.
                    speed = (mOrientation == 1) ? event.y - event.prevY : event.x - event.prevX;
                    // Until a move exceeds 5 pixels, the speed stays at the 0 set on down, so
                    // scrollBy below moves nothing; after that, every delta is used, however
                    // small. Moves of 3 then 7 then 2 scroll by 0, 7 and 2.
                    if (!mSpeedInitialized) {
                        if (MathUtils.absInt(speed) > 5) {
                            mScrollSpeed = speed;
                            mSpeedInitialized = true;
                        }
                    } else {
                        mScrollSpeed = speed;
                    }
                    DebugLog.debug("ScrollBoard", "Scroll : mScrollSpeed = " + mScrollSpeed);
                    scrollBy(mScrollSpeed);
                }
                break;
        }

        // Returns -1 for every action handled here, including a down that starts a press.
        return -1;
    }

    @Override
    public void draw(Gl2dDraw g) {
        if (!isVisibleInTree()) {
            return;
        }
        super.draw(g);

        // Visibility 0 still draws the children but no indicator.
        if (mVisibility != 0) {
            drawScrollBar(g);
        }
    }

    @Override
    public void finishChildren() {
        // Drops press and drag state so that a cut-short gesture does not leave update skipping
        // momentum.
        mPressed = false;
        mDragging = false;

        super.finishChildren();
    }

    void drawScrollBar(Gl2dDraw g) {
        int x;
        int y;
        int width;
        int height;

        // A range of 1 or less has nothing to show; the check also keeps the divisor mScrollRange
        // - 1 positive below.
        if (mScrollRange <= 1 || mScrollRange <= 0) {
            return;
        }

        // The listener's draw runs first, and applyTo runs after the indicator on every later
        // exit.
        if (drawListener != null) {
            drawListener.draw(g);
        }

        // fade the bar out over 20 frames once dragging has stopped
        int op = 205;
        // Only visibility 1 fades: alpha drops from 205 by 10 per draw, reaching 5 on the 20th
        // draw. From the 21st draw on, the indicator is skipped until a drag move resets the
        // count. The alpha only affects the glow rectangle.
        if (mVisibility == 1 && !mDragging) {
            mFrameCount++;
            if (mFrameCount > 20) {
                mFrameCount = 20;
                if (drawListener != null) {
                    // applyTo still runs so it stays paired with the draw call made above.
                    drawListener.applyTo(g);
                }
                return;
            }
            op = 205 - 10 * mFrameCount;
        }

        final Bounds absRect = getAbsoluteRect();
        if (mOrientation == 1) {
            int tHeight2;
            width = mWidth;
            tHeight2 = mHeight;
            // thumb length shrinks as the scroll range grows
            height = (int) (((float) (tHeight2 * tHeight2)) / (((float) tHeight2) + mScrollRange));
            x = absRect.x + mLeft;
            final int absY = absRect.y;
            int tTop = mTop;
            // The thumb is H*H/(H+range) long, and the offset maps linearly onto the remaining
            // travel H-2-length. With H 100 and range 300, the thumb is 25 pixels; offset 150
            // gives 150*73/299, about 36, so y is top + 37. Offset 300 gives top + 74, ending at
            // top + 99.
            y = (absY + tTop) + 1 + ((int) (((mScrollOffset * ((float) ((tHeight2 - 2) - height)))) / (mScrollRange - 1.0f)));
            // An overscrolled offset puts the thumb outside the frame, and the overhang is cut off
            // rather than moved. Offset -30 gives y = top - 6, and the 25-pixel thumb shrinks to
            // 19 drawn from top.
            if (y < absY + tTop) {
                height -= (absY + tTop) - y;
                y = tTop + absY;
            }
            final int bottom = y + height;
            // Likewise, the part past the frame's far end is trimmed.
            if (bottom > absY + tTop + tHeight2) {
                height -= bottom - (absY + tTop + tHeight2);
            }
            // Large overscroll can clip the length below 0; it is held at 0.
            if (height < 0) {
                height = 0;
            }
        } else {
            int tWidth2;
            height = mHeight;
            tWidth2 = mWidth;
            // Same length, position and clipping as the vertical case, on x and width.
            width = (int) (((float) (tWidth2 * tWidth2)) / (((float) tWidth2) + mScrollRange));
            y = absRect.y + mTop;
            final int absX = absRect.x;
            int absLeft = mLeft;
            x = (absX + absLeft) + 1 + ((int) (((mScrollOffset * ((float) ((tWidth2 - 2) - width)))) / (mScrollRange - 1.0f)));
            if (x < absX + absLeft) {
                width -= (absX + absLeft) - x;
                x = absLeft + absX;
            }
            final int right = x + width;
            if (right > absX + absLeft + tWidth2) {
                width -= right - (absX + absLeft + tWidth2);
            }
            if (width < 0) {
                width = 0;
            }
        }

        // When all four sprites are null, the thumb is a glow rectangle using the fade alpha.
        if (endCap == null && startCap == null && trackEnd == null) {
            if (trackStart == null) {
                g.setTextColor(0xffd4c7);
                g.setAlpha(op);
                g.fillRectGlow(x, y, width, height);
                g.resetAlpha();
            } else {
                if (mOrientation == 1) {
                    if (endCap != null && startCap != null) {
                        int tHeight;
                        tHeight = 10;
                        g.drawTextureSized(
                                endCap,
                                absRect.x + mLeft - 2,
                                absRect.y + mTop - 2,
                                mWidth + 4,
                                tHeight,
                                0,
                                0,
                                0,
                                9999,
                                9999);

                        g.drawTextureSized(
                                startCap,
                                absRect.x + mLeft - 2,
                                (absRect.y + mTop - 2) + tHeight,
                                mWidth + 4,
                                mHeight - tHeight - tHeight + 4,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.setFlipY();
                        g.drawTextureSized(
                                endCap,
                                absRect.x + mLeft - 2,
                                absRect.y + mTop + mHeight - tHeight + 2,
                                mWidth + 4,
                                tHeight,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.resetFlipY();
                    }
                    if (height > 0 && trackEnd != null && trackStart != null) {
                        int tHeight;
                        tHeight = 10;



                        g.drawTextureSized(
                                trackEnd,
                                x,
                                y,
                                width,
                                tHeight,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.drawTextureSized(
                                trackStart,
                                x,
                                y + tHeight,
                                width,
                                (height - tHeight) - tHeight,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.setFlipY();
                        g.drawTextureSized(
                                trackEnd,
                                x,
                                (y + height - tHeight) - 1,
                                width,
                                tHeight,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.resetFlipY();
                    }
                } else {
                    if (endCap != null && startCap != null) {
                        int tWidth;
                        tWidth = 10;
                        g.drawTextureSized(
                                endCap,
                                absRect.x + mLeft - 2,
                                absRect.y + mTop - 2,
                                tWidth,
                                mHeight + 4,
                                0,
                                0,
                                0,
                                9999,
                                9999);

                        g.drawTextureSized(
                                startCap,
                                (absRect.x + mLeft - 2) + tWidth,
                                absRect.y + mTop - 2,
                                (mWidth - tWidth) - tWidth + 4,
                                mHeight + 4,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.setFlipX();
                        g.drawTextureSized(
                                endCap,
                                absRect.x + mLeft + mWidth - tWidth + 2,
                                absRect.y + mTop - 2,
                                tWidth,
                                mHeight + 4,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.resetFlipX();
                    }
                    if (width > 0 && trackEnd != null && trackStart != null) {
                        int tWidth;
                        tWidth = 10;



                        g.drawTextureSized(
                                trackEnd,
                                x,
                                y,
                                width,
                                tWidth,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.drawTextureSized(
                                trackStart,
                                x,
                                y + tWidth,
                                width,
                                (height - tWidth) - tWidth,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.setFlipX();
                        g.drawTextureSized(
                                trackEnd,
                                x,
                                (y + height - tWidth) - 1,
                                width,
                                tWidth,
                                0,
                                0,
                                0,
                                9999,
                                9999);
                        g.resetFlipX();
                    }
                }
            }
        } else {
            if (mOrientation == 1) {
                // The frame is a 10-pixel endCap at the top, startCap stretched over the middle,
                // and endCap mirrored at the bottom, all reaching 2 pixels past the frame on every
                // side. With mHeight 100 they cover top-2 to top+8, top+8 to top+92, and top+92 to
                // top+102.
                if (endCap != null && startCap != null) {
                    int tHeight;
                    tHeight = 10;
                    g.drawTextureSized(
                            endCap,
                            absRect.x + mLeft - 2,
                            absRect.y + mTop - 2,
                            mWidth + 4,
                            tHeight,
                            0,
                            0,
                            0,
                            9999,
                            9999);

                    g.drawTextureSized(
                            startCap,
                            absRect.x + mLeft - 2,
                            (absRect.y + mTop - 2) + tHeight,
                            mWidth + 4,
                            mHeight - tHeight - tHeight + 4,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    // setFlipY mirrors only the bottom cap; resetFlipY must follow so that later
                    // draws are not mirrored.
                    g.setFlipY();
                    g.drawTextureSized(
                            endCap,
                            absRect.x + mLeft - 2,
                            absRect.y + mTop + mHeight - tHeight + 2,
                            mWidth + 4,
                            tHeight,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.resetFlipY();
                }
                // The thumb is a 10-pixel trackEnd at each end, the lower one mirrored and raised
                // one pixel, with trackStart stretched over height - 20 between them. A fully
                // clipped thumb of length 0 is skipped.
                if (height > 0 && trackEnd != null && trackStart != null) {
                    int tHeight;
                    tHeight = 10;



                    g.drawTextureSized(
                            trackEnd,
                            x,
                            y,
                            width,
                            tHeight,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.drawTextureSized(
                            trackStart,
                            x,
                            y + tHeight,
                            width,
                            (height - tHeight) - tHeight,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.setFlipY();
                    g.drawTextureSized(
                            trackEnd,
                            x,
                            (y + height - tHeight) - 1,
                            width,
                            tHeight,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.resetFlipY();
                }
            } else {
                // Same three-piece frame along x: 10-pixel-wide caps at left and right, a middle
                // mWidth - 16 wide, and the right cap mirrored with setFlipX.
                if (endCap != null && startCap != null) {
                    int tWidth;
                    tWidth = 10;
                    g.drawTextureSized(
                            endCap,
                            absRect.x + mLeft - 2,
                            absRect.y + mTop - 2,
                            tWidth,
                            mHeight + 4,
                            0,
                            0,
                            0,
                            9999,
                            9999);

                    g.drawTextureSized(
                            startCap,
                            (absRect.x + mLeft - 2) + tWidth,
                            absRect.y + mTop - 2,
                            (mWidth - tWidth) - tWidth + 4,
                            mHeight + 4,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.setFlipX();
                    g.drawTextureSized(
                            endCap,
                            absRect.x + mLeft + mWidth - tWidth + 2,
                            absRect.y + mTop - 2,
                            tWidth,
                            mHeight + 4,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.resetFlipX();
                }
                // The horizontal thumb is a 10-pixel-wide trackEnd at each end, the right one
                // mirrored and shifted one pixel left, with trackStart filling width - 20 between
                // them.
                if (width > 0 && trackEnd != null && trackStart != null) {
                    int tWidth;
                    tWidth = 10;



                    g.drawTextureSized(
                            trackEnd,
                            x,
                            y,
                            tWidth,
                            height,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.drawTextureSized(
                            trackStart,
                            x + tWidth,
                            y,
                            (width - tWidth) - tWidth,
                            height,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.setFlipX();
                    g.drawTextureSized(
                            trackEnd,
                            (x + width - tWidth) - 1,
                            y,
                            tWidth,
                            height,
                            0,
                            0,
                            0,
                            9999,
                            9999);
                    g.resetFlipX();
                }
            }
        }
        // Closes the pairing with the listener's draw call at the start.
        if (drawListener != null) {
            drawListener.applyTo(g);
        }
    }

    public void scrollBy(final float amount) {
        mScrollOffset += amount;
        // With overscroll off, the offset is pinned to [0, mScrollRange]; with it on, the offset
        // may leave that range and update pulls it back.
        if (!mClampEnabled && mScrollOffset < 0) {
            mScrollOffset = 0;
        }
        if (!mClampEnabled && mScrollOffset > mScrollRange) {
            mScrollOffset = mScrollRange;
        }
        if (mOrientation == 1) {
            // Content is shifted by the negated offset, truncated toward zero, so offset 12.7
            // gives padding -12.
            setPaddingY((int) (-mScrollOffset));
        } else {
            setPaddingX((int) (-mScrollOffset));
        }
        // Runs after every drag or momentum step, so edge callbacks track each movement.
        checkEdge();
    }

    public void setRange(final float range) {
        // Negative ranges become 0. The current offset is not re-clamped, so if it now lies past
        // the end, update moves it back.
        mScrollRange = range;
        if (range < 0) {
            mScrollRange = 0;
        }
    }

    public void setOffset(final float offset) {
        // Always clamps to [0, mScrollRange], whatever mClampEnabled holds, and updates padding.
        // It does not call checkEdge, so mAtEdge keeps its value until the next scrollBy.
        mScrollOffset = offset;
        mScrollOffset = MathUtils.maxFloat(mScrollOffset, 0);
        mScrollOffset = MathUtils.minFloat(mScrollOffset, mScrollRange);

        if (!mClampEnabled && mScrollOffset < 0) {
            mScrollOffset = 0;
        }
        if (!mClampEnabled && mScrollOffset > mScrollRange) {
            mScrollOffset = mScrollRange;
        }

        if (mOrientation == 1) {
            setPaddingY((int) (-mScrollOffset));
        } else {
            setPaddingX((int) (-mScrollOffset));
        }
    }

    public void checkEdge() {
        // Does nothing without a listener. The first check below 0 fires onTopReached, and the
        // first above mScrollRange fires onBottomReached. Later checks stay silent until a check
        // finds the offset within [0, mScrollRange] inclusive, which clears the latch. Crossing
        // from one side to the other without a check inside fires nothing for the second side.
        if (mEdgeListener != null) {
            if (mScrollOffset < 0) {
                if (!mAtEdge) {
                    mAtEdge = true;
                    mEdgeListener.onTopReached();
                }
            } else if (mScrollOffset > mScrollRange) {
                if (!mAtEdge) {
                    mAtEdge = true;
                    mEdgeListener.onBottomReached();
                }
            } else {
                mAtEdge = false;
            }
        }
    }

    public void setLayout(
            final int visibility,
            final int left,
            final int top,
            final int width,
            final int height,
            final Sprite[] resList,
            final int idx,
            final int count) {
        // Geometry is always replaced.
        mVisibility = visibility;
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;

        // Sprites are taken from resList in order starting at idx, up to four, and fields past
        // count keep their previous values. Count 2 sets endCap and startCap from resList[idx] and
        // resList[idx + 1] only.
        if (count >= 1) {
            endCap = resList[idx + 0];
        }
        if (count >= 2) {
            startCap = resList[idx + 1];
        }
        if (count >= 3) {
            trackEnd = resList[idx + 2];
        }
        if (count >= 4) {
            trackStart = resList[idx + 3];
        }
    }


    public float getOffset() {
        return mScrollOffset;
    }

    public void setOrientation(final int aOrientation) {
        // Padding follows the new axis on the next scrollBy or setOffset; padding already set on
        // the other axis is left as is.
        mOrientation = aOrientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setDrawListener(final DrawState listener) {
        drawListener = listener;
    }

}
