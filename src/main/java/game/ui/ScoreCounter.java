/*
 * Holds a target and a displayed value in two IntCounters. Each draw moves the displayed value a
 * fifth of the gap plus one step toward the target, then draws it through the parent stage's
 * sprite batch, optionally over a frame image. After reset both counters are null and 0 is drawn.
 */
package game.ui;

import app.image2.ImageCache;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.SpriteBatch;
import counter.IntCounter;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;

/**
 * Number panel whose shown value eases toward the target value each frame.
 */
public class ScoreCounter extends AnimatedSprite {

    private IntCounter targetAnim;
    private IntCounter displayAnim;
    private boolean showFrame;

    public ScoreCounter(int id, float x, float y, boolean showFrame) {
        super(x, y, 175, 90);
        setTag(id);
        setDepth2(-10);
        this.targetAnim = new IntCounter();
        this.displayAnim = new IntCounter();
        this.showFrame = showFrame;
        return;
    }

    /**
     * Only the target changes; the displayed value catches up over later draws. The call has no
     * effect after reset.
     */
    public void setTargetValue(int value) {
        if (this.targetAnim != null) {
            this.targetAnim.setValue(value);
        }
        return;
    }

    @Override
    public void reset() {
        if (this.targetAnim != null) {
            this.targetAnim.clear();
            this.targetAnim = null;
        }
        if (this.displayAnim != null) {
            this.displayAnim.clear();
            this.displayAnim = null;
        }
        super.reset();
        return;
    }

    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        int targetValue = 0;
        int displayValue = 0;
        if ((this.targetAnim != null) && (this.displayAnim != null)) {
            targetValue = this.targetAnim.getValue();
            displayValue = this.displayAnim.getValue();
        }
        if (displayValue != targetValue) {
            // The truncating division gives 0 for gaps under 5, so the extra ±1 step keeps the
            // value moving, and the clamp prevents overshoot. For example, display 0 and target
            // 100 gives 20+1 = 21; target 3 gives 1, then 2, then 3.
            int diff = (targetValue - displayValue) / 5;
            displayValue += diff;
            if (displayValue < targetValue) {
                displayValue++;
                if (displayValue > targetValue) {
                    displayValue = targetValue;
                }
            } else if (displayValue > targetValue) {
                displayValue--;
                if (displayValue < targetValue) {
                    displayValue = targetValue;
                }
            }
        }
        // The target is written back unchanged; only the displayed value carries new state between
        // frames.
        if ((this.targetAnim != null) && (this.displayAnim != null)) {
            this.targetAnim.setValue(targetValue);
            this.displayAnim.setValue(displayValue);
        }
        Rect2 bounds = this.getBounds();
        if (this.showFrame) {
            draw.drawTexture(ImageCache.interfaceImages[4], bounds.left, bounds.top, 0);
        }
        float centerX = bounds.left + 5;
        float centerY = bounds.top + 52;
        GameStage stage = (GameStage) this.getParent();
        if (stage != null) {
            SpriteBatch spriteBatch = stage.getPart(8);
            if (spriteBatch != null) {
                spriteBatch.drawNumber(displayValue, centerX, centerY, 0f, 5, 0.73f, 0.73f,
                        MathUtils.blendColors(draw.getTintColor(), 1.0f, 0x87C7F7, 1.0f),
                        ((float) this.getAlpha()) / 255.0f * draw.colorAlpha, 0, 10);
            }
        }
        return;
    }
}
