/*
 * Callbacks that BattleScene fires past its tick threshold and when its timer ends.
 */
package game.battle;

public interface BattleListener {
      void onScoreReached(BattleScene scene);
      void onBattleEnd(BattleScene scene);
  }
