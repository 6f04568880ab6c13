/*
 * Keeps one side's running totals for the versus overlay and draws them as text lines whenever the
 * panel is drawn. applyDamage overwrites the damage figures, while addScore and addHealth
 * accumulate. applyPreDraw reads all of them plus the followed unit's live health, then lets the
 * base sprite draw.
 */
package game.battle;

import app.render.Gl2dDraw;
import engine.model.AnimatedSprite;
import engine.model.Rect2;
import game.stage.Player2;

/**
 * One side's panel in the PvP versus overlay: the unit it follows, its score, the health it has
 * gained and the last damage it dealt.
 */
public class PlayerPanel extends AnimatedSprite {

    private Player2 unit;
    private int score;
    /**
     * Summed by addHealth and shown as "+N" after the unit's own HP; it is kept apart from
     * unit.health.
     */
    private int health;
    private long lastDamage;
    private long totalDamage;
    private int combo;

    /**
     * A fixed 550 x 120 panel; a null unit hides the HP line.
     */
    public PlayerPanel(float x, float y, Player2 unit) {
        super(x, y, 550, 120);
        this.unit = unit;
    }

    public void applyDamage(long damage, long total, int combo) {
        this.lastDamage = damage;
        this.totalDamage = total;
        this.combo = combo;
    }

    public void addScore(int amount) {
        score += amount;
    }

    public void addHealth(int amount) {
        health += amount;
    }

    public Player2 getUnit() {
        return unit;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void applyPreDraw(Gl2dDraw draw) {
        Rect2 b = getAbsoluteBounds();
        draw.setTextColor(0xffffff);
        draw.setTextSize(32);
        draw.drawTextCached("SCORE " + score, b.left + 10, b.top + 30, 0);
        draw.drawTextCached("DMG " + totalDamage + " (+" + lastDamage + ") x" + combo, b.left + 10, b.top + 70, 0);
        if (unit != null) {
            draw.drawTextCached("HP " + (int) unit.health + "/" + (int) unit.maxHealth + " +" + health, b.left + 10, b.top + 110, 0);
        }
        super.applyPreDraw(draw);
    }
}
