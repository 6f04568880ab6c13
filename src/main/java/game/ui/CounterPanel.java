/*
 * Draws a frame image and, over it, the health of an assigned player as a whole number through the
 * parent stage's sprite batch. Nothing is drawn until setSource supplies a player.
 */
package game.ui;

import app.media.MathUtils;
import app.image2.ImageCache;
import app.render.Gl2dDraw;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;
import game.stage.Player2;

/**
 * Panel that draws the source player's displayed health as a number over a frame image.
 */
public class CounterPanel extends AnimatedSprite {

    /**
     * Null until setSource is called, and applyPreDraw returns at once while it is null.
     */
    private Player2 source;

    public CounterPanel(int id, float x, float y) {
        super(x, y, 100, 100);
        setTag(id);
        setDepth2(-10);
    }

    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        if (this.source == null) {
            return;
        }
        Rect2 bounds = getAbsoluteBounds();
        float health = MathUtils.maxFloat(0, this.source.displayedHealth);
        // A small positive health such as 0.4 is raised to 1, so the truncating int cast below
        // shows 1 rather than 0. Negative values were already clamped to 0 on the line above.
        if ((health > 0) && (health < 1)) {
            health = 1;
        }
        draw.drawTexture(ImageCache.interfaceImages[39], bounds.left, bounds.top, 0);
        float centerX = bounds.left + 57;
        float centerY = bounds.top + 65;

        // The cast assumes the parent is a GameStage. With no parent the frame is still drawn but
        // the number is skipped.
        GameStage stage = (GameStage) this.getParent();
        if (stage != null) {
            SpriteBatch spriteBatch = stage.getPart(8);
            if (spriteBatch != null) {
                // The tint blends the draw tint with a fixed color. Alpha scales the 0–255 sprite
                // alpha to 0–1 and multiplies it by the draw alpha, e.g. 128 with colorAlpha 1
                // gives about 0.5.
                spriteBatch.drawNumber((int) health, centerX, centerY, 0f, 0, 0.73f, 0.73f,
                        MathUtils.blendColors(draw.getTintColor(), 1.0f, 0x87C7F7, 1.0f),
                        ((float) this.getAlpha()) / 255.0f * draw.colorAlpha, 0, 10);
            }
        }
    }

    public void setSource(Player2 player) {
        this.source = player;
    }
}
