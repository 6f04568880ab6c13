/*
 * Shows an upgrade card as a child StatusPanel and counts frames in update until its lifetime
 * ends. With animated set to 1 the card flies, spins and grows from start to target; otherwise it
 * only scales slightly. Twenty frames before the end it shrinks and fades. At the end it applies
 * the upgrade through the parent GameStage, only when animated is 1, then resets itself. Kind 0
 * also flies toward the top right, reports the player's current weapon to the stage and plays a
 * sound.
 */
package game.ui;

import app.card.PanelState;
import app.card.StatusPanel;
import app.sound.SoundEffects;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.GameStage;
import game.stage.Player2;

/**
 * Upgrade card that shows for its lifetime, then shrinks away and, when animated,
 * applies its upgrade to the stage.
 */
public class FallingItem extends AnimatedSprite {

    /**
     * Frames since creation, compared with lifetime2 in update.
     */
    private int elapsed;
    private int lifetime2;
    private int kind6;
    private float value;
    private int animated;

    public FallingItem(int tag, float startX, float startY, float targetX, float targetY, int kind, int lifetime, float value, int animated) {
        setTag(tag);
        this.elapsed = 0;
        this.lifetime2 = lifetime;
        this.kind6 = kind;
        this.value = value;
        this.animated = animated;
        // Half of the 159x236 card, so the start and target points are card centres, while the
        // bounds hold the top-left corner.
        float offsetX = 79.0f;
        float offsetY = 118.0f;
        float a = startX - offsetX;
        float b = startY - offsetY;
        setBounds(a, b, 159.0f, 236.0f);
        // Kinds 0 to 7 map to card frames. Any other kind leaves -1, so no card or tween is added,
        // though the lifetime still runs.
        int frame = -1;
        switch (this.kind6) {
            case 0:
                frame = 16;
                break;
            case 1:
                frame = 3;
                break;
            case 2:
                frame = 2;
                break;
            case 3:
                frame = 4;
                break;
            case 4:
                frame = 11;
                break;
            case 5:
                frame = 13;
                break;
            case 6:
                frame = 15;
                break;
            case 7:
                frame = 6;
                break;
        }
        if (frame != -1) {
            PanelState instruction = new PanelState(frame, (int) this.value);
            StatusPanel card = new StatusPanel(0, 0, 159, 236, instruction);
            this.addChild(card);
            if (this.animated == 1) {
                // Over 15 frames the card moves from start to target, rotates from -2000 to 0 and
                // scales from 0.1 to 1.
                this.setPositionTween(0, 15, 2, 0, 0, a, b, targetX - offsetX, targetY - offsetY);
                this.setRotationTween(0, 15, 2, 0, 0, -2000f, 0f);
                this.setScaleTween(0, 15, 2, 0, 0, 0.1f, 0.1f, 1f, 1f);
            } else {
                this.setScaleTween(0, 15, 2, 0, 0, 0.5f, 0.5f, 0.4f, 0.4f);
            }
        }
    }

    @Override
    public int update() {
        // Kind 0 takes the separate branch below, with its own exit motion and extra effects.
        if (this.kind6 != 0) {
            // The exit starts exactly 20 frames before the end and its tweens last 15. The
            // equality checks rely on elapsed rising by one per update, so a lifetime under 20
            // skips the exit tween.
            if (this.elapsed == this.lifetime2 - 20) {
                this.getBounds();
                if (this.animated == 1) {
                    this.setScaleTween(0, 15, 0, 0, 0, 1f, 1f, 0f, 0f);
                    this.setAlphaTween(0, 15, 0, 0, 0, 255, 0);
                } else {
                    this.setScaleTween(0, 15, 0, 0, 0, 0.4f, 0.4f, 0f, 0f);
                    this.setAlphaTween(0, 15, 0, 0, 0, 255, 0);
                }
            } else if (this.elapsed == this.lifetime2) {
                if (this.animated == 1) {
                    GameStage stage = (GameStage) this.getParent();
                    stage.applyUpgrade(this.kind6, (int) this.value);
                }
                // Returns 0 without calling super.update or advancing elapsed.
                this.reset();
                return 0;
            }
        } else if (this.elapsed == this.lifetime2 - 20) {
            Rect2 bounds = this.getBounds();
            if (this.animated == 1) {
                // Moves the card so its right edge ends 10 pixels left of x=1280, at y=-70, while
                // shrinking and fading over 15 frames.
                this.setPositionTween(0, 15, 2, 0, 0, bounds.left, bounds.top, 1280f - bounds.width - 10f, -70f);
                this.setScaleTween(0, 15, 0, 0, 0, 1f, 1f, 0f, 0f);
                this.setAlphaTween(0, 15, 0, 0, 0, 255, 0);
            } else {
                this.setScaleTween(0, 15, 0, 0, 0, 0.4f, 0.4f, 0f, 0f);
                this.setAlphaTween(0, 15, 0, 0, 0, 255, 0);
            }
        } else if (this.elapsed == this.lifetime2) {
            if (this.animated == 1) {
                GameStage stage = (GameStage) this.getParent();
                stage.applyUpgrade(this.kind6, (int) this.value);
                Player2 player = stage.getPlayer();
                stage.onBonusExpired(player.getCurrentWeapon());
                GameStage.randomOption(SoundEffects.bonusCollected, false);
            }
            this.reset();
            return 0;
        }
        this.elapsed++;
        return super.update();
    }
}
