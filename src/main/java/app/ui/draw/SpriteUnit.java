/*
 * Draws a number, or its difference from the play timer, with digit sprites by handing its stored
 * values to one NumberRenderer routine picked by mode. setup stores every layout value, and the
 * constructor calls it with zero size and style 0. applyPreDraw then reads those values each
 * frame, wrapped by optional DrawState hooks and an alpha change. reset drops the sprite and hook
 * references before the base reset.
 */
package app.ui.draw;

import app.base.DrawState;
import app.base.NumberRenderer;
import app.base.PlayTimer;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Bounds;

/**
 * Draws a number with sprite digits.
 * <p>
 * {@code mode} picks the {@link NumberRenderer} layout (1-9); modes 4 and 9 draw
 * {@code startTime} minus {@link PlayTimer#getTotal()}.
 */
public class SpriteUnit extends BaseUnit {
    private long startTime;
    /**
     * Passed only to the mode 7 routine; the constructor sets it to 0.
     */
    private int style;
    private int mode;
    /**
     * Digit sprites passed by every mode; mode 1 falls back to sourceImage when this is null.
     */
    private Sprite[] frames;
    /**
     * Modes 2 to 5 and 9 draw nothing when this is null; modes 6 and 7 also pass it.
     */
    private Sprite frameA;
    /**
     * Used only by mode 6, alone or together with frameA.
     */
    private Sprite frameB;
    /**
     * Available width and height handed to the renderer, kept apart from the widget bounds.
     */
    private int width;
    private int height;
    private int alpha;
    /**
     * Digit width, digit height and digit spacing; extentC reaches only the mode 6 routine that
     * has both frameA and frameB.
     */
    private int extentA;
    private int extentB;
    private int extentC;
    /**
     * Used only by mode 8.
     */
    private int index;
    private DrawState drawState;

    /** Alternative source used by mode 1 when no digit frames are set. */
    private SpriteBatch sourceImage;
    private int sourceOffset;
    private AnimatedSprite sourceParams;

    public SpriteUnit(int numberMode, long startTime, Sprite[] frames, Sprite frameA, Sprite frameB,
                      int index, int x, int y, int availWidth, int availHeight, int digitWidth, int digitHeight, int digitSpacing) {
        setup(numberMode, startTime, 0, frames, frameA, frameB, index, x, y, 0, 0,
                availWidth, availHeight, digitWidth, digitHeight, digitSpacing);
    }

    @Override
    public void reset() {
        // Only references are dropped; mode and layout numbers stay until the next setup.
        this.frames = null;
        this.frameA = null;
        this.frameB = null;
        this.drawState = null;
        super.reset();
    }

    public void setup(int mode, long startTime, int style, Sprite[] frames, Sprite frameA, Sprite frameB,
                      int index, int x, int y, int w, int h, int availWidth, int availHeight,
                      int digitWidth, int digitHeight, int digitSpacing) {
        // The bounds use w and h, while availWidth and availHeight only go to the renderer.
        setBounds(x, y, w, h);
        this.mode = mode;
        this.startTime = startTime;
        this.style = style;
        this.frames = frames;
        this.frameA = frameA;
        this.frameB = frameB;
        this.width = availWidth;
        // Each setup restores full alpha, undoing an earlier setAlpha.
        this.alpha = 255;
        this.height = availHeight;
        this.extentA = digitWidth;
        this.extentB = digitHeight;
        this.extentC = digitSpacing;
        this.index = index;
    }

    @Override
    public synchronized void applyPreDraw(Gl2dDraw g) {
        Bounds rc = getAbsoluteRect();
        // The hook is read once into a local, so the null check and the call use the same
        // reference even if setListener runs in between.
        DrawState pr = this.drawState;
        if (pr != null) {
            pr.draw(g);
        }
        // Alpha is set only below 255, but resetAlpha runs after drawing in every case.
        if (this.alpha < 255) {
            g.setAlpha(this.alpha);
        }
        // A mode outside 1 to 9 draws no digits but still runs both hooks and the base pre-draw.
        switch (mode) {
            case 1:
                // Mode 1 prefers the digit frames, then sourceImage; with neither, nothing is
                // drawn.
                if (frames != null) {
                    NumberRenderer.drawNumber(g, startTime, frames,
                            rc.left, rc.top, width, height, extentA);
                } else if (sourceImage != null) {
                    NumberRenderer.drawScoreText(startTime, sourceImage, sourceOffset,
                            rc.left, rc.top, width, height, extentA, sourceParams);
                }
                break;
            case 2:
                if (frameA != null) {
                    NumberRenderer.drawNumberWithSuffix(g, startTime, frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
            case 3:
                if (frameA != null) {
                    NumberRenderer.drawPrefixedNumber(g, startTime, frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
            case 4:
                if (frameA != null) {
                    // Draws the remaining amount: startTime 60000 with a timer total of 15000
                    // passes 45000.
                    NumberRenderer.drawMsWithSeparator(g, startTime - PlayTimer.getTotal(), frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
            case 5:
                if (frameA != null) {
                    NumberRenderer.drawNumberWithGroups(g, startTime, frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
            case 6:
                // Mode 6 picks by which extra sprites exist: both give the grouped, prefixed form
                // using extentC, only frameA draws as mode 5 does, only frameB draws as mode 3
                // with frameB as the prefix, and neither draws nothing.
                if (frameA != null && frameB != null) {
                    NumberRenderer.drawPrefixedGroupedNumber(g, startTime, frames, frameA, frameB,
                            rc.left, rc.top, width, height, extentA, extentB, extentC);
                } else if (frameA != null && frameB == null) {
                    NumberRenderer.drawNumberWithGroups(g, startTime, frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                } else if (frameA == null && frameB != null) {
                    NumberRenderer.drawPrefixedNumber(g, startTime, frames, frameB,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
            case 7:
                // Mode 7 is the only one that passes style.
                NumberRenderer.drawScaledNumber(g, startTime, style, frames, frameA,
                        rc.left, rc.top, width, height, extentA, extentB);
                break;
            case 8:
                // Mode 8 passes index where other modes pass an extra sprite.
                NumberRenderer.drawPaddedNumber(g, startTime, frames, index,
                        rc.left, rc.top, width, height, extentA);
                break;
            case 9:
                if (frameA != null) {
                    NumberRenderer.drawHmsWithSeparators(g, startTime - PlayTimer.getTotal(), frames, frameA,
                            rc.left, rc.top, width, height, extentA, extentB);
                }
                break;
        }
        g.resetAlpha();
        DrawState pt = this.drawState;
        if (pt != null) {
            // applyTo runs after the digits and the alpha reset, mirroring draw before them.
            pt.applyTo(g);
        }
        super.applyPreDraw(g);
    }

    @Override
    public void setAlpha(int alpha) {
        // Takes effect on the next applyPreDraw; a later setup puts it back to 255.
        this.alpha = alpha;
    }

    public void setListener(DrawState listener) {
        this.drawState = listener;
    }
}
