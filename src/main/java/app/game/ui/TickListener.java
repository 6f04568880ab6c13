/*
 * LevelDialog calls this on each timeout with the running count.
 */
package app.game.ui;

public interface TickListener {
    void onTick(LevelDialog wtDraw1, int tickCount);
}
