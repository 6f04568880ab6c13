/*
 * Opens card box slots, kept in the CardHandler from PlayerData, as the player's level passes each
 * slot's CardRules amount.
 */
package app.gameplay;

import app.base.DebugLog;
import app.card.CardHandler;
import app.card.CardRules;
import app.save.PlayerData;

public class LevelUpHandler {
    /**
     * Checks slots 1 to 4 in order and opens only the first whose amount is at most level and
     * whose box id is -1. It sets that id to 0 and the slot count to slot + 1, and returns false
     * if no slot qualifies.
     */
    public boolean claimReward(int level) {
        CardHandler cards = PlayerData.getInstance().getQuests();
        for (int slot = 1; slot < 5; slot++) {
            if (CardRules.getRewardAmount(slot) <= level && cards.getBoxCardId(slot) == -1) {
                cards.setBoxCardId(slot, 0);
                cards.setBoxSlotCount(slot + 1);
                return true;
            }
        }
        return false;
    }

    public int getRequiredLevel(int i) {
        return i;
    }

    /**
     * Costs rise in steps of 10 levels: for example, level 25 costs 1500 and level 41 costs 2500.
     */
    public int getLevelCost(int i) {
        if (i <= 10) {
            return 500;
        }
        if (i <= 20) {
            return 1000;
        }
        return i <= 30 ? 1500 : i <= 40 ? 2000 : 2500;
    }

    /**
     * Calls claimReward for each level from 1 to i - 1, so at most one slot opens per level and
     * level i itself is never passed.
     */
    public void processLevelUp(int i) {
        DebugLog.debug("LevelUpHandler", "level = " + i);
        for (int j = 1; j < i; j++) {
            DebugLog.debug("LevelUpHandler", "i = " + j);
            claimReward(j);
        }
    }

    public void release() {
    }
}
