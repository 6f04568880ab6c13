/*
 * Decides when missions held in the shared player data are finished. Each mission is a WeaponData
 * entry in the handler taken from PlayerData.getStats(). getProgress derives a current value for a
 * mission id from player state, and getTarget gives its fixed goal. completeReadyMissions compares
 * the two for each entry in state 1 and moves met ones to state 2 with bonus 1. Both fields are
 * set at construction and cleared by release, so no other method can be called after release.
 */
package app.gameplay;

import app.card.CardData;
import app.card.CardHandler;
import app.save.PlayerData;
import app.save.ScoreTable;
import game.weapon.WeaponData;
import game.weapon.WeaponHandler;

public class AchievementChecker {
    private PlayerData game = PlayerData.getInstance();
    private WeaponHandler missions;

    /**
     * Returns 1 if at least one mission was completed in this pass, otherwise 0. Ids 13 and 20 are
     * skipped here, so this method never completes them. Example: mission 3 in state 1 with a
     * stage count of 29 gets progress 29 + 1 = 30 against target 30, so it moves to state 2.
     */
    public int completeReadyMissions() {
        int count = this.missions.getWeaponCount();
        int updated = 0;
        for (int i = 0; i < count; i++) {
            WeaponData item = this.missions.getWeaponAt(i);
            if (!(item == null || item.getState() != 1 || item.getId() == 20 || item.getId() == 13)) {
                long current = getProgress(item.getId());
                long target = getTarget(item.getId());
                // A target of 0, which getTarget returns for any unlisted id such as 1 or 11,
                // keeps the mission open, and so does a progress of 0.
                if (current > 0 && target > 0 && current >= target) {
                    item.setState(2);
                    item.setBonus(1);
                    updated = 1;
                }
            }
        }
        return updated;
    }

    /**
     * Returns 0 for an id with no entry or with an entry not in state 1, so finished missions
     * report no progress. Ids 2, 4 and 9 share one count of all entries at level 9, measured
     * against targets 10, 15 and 5. Ids 8 and 15 count cards whose bonus level reaches 102 or 103,
     * while 14 counts every card.
     */
    public long getProgress(int missionId) {
        WeaponData item = this.missions.getWeaponById(missionId);
        if (item == null || item.getState() != 1) {
            return 0;
        }
        switch (missionId) {
            case 2:
            case 4:
            case 9:
                int count = this.missions.getWeaponCount();
                int matched = 0;
                for (int i = 0; i < count; i++) {
                    WeaponData other = this.missions.getWeaponAt(i);
                    if (other != null && other.getLevel() == 9) {
                        matched++;
                    }
                }
                return (long) matched;
            case 3:
            case 17:
                return this.game.getWorldState().getStageCount() + 1;
            case 5:
            case 7:
            case 10:
            case 12:
            case 16:
                return (long) ScoreTable.getLevelForScore(this.game.getScore());
            case 6:
            case 18:
            case 19:
                return this.game.getStartTime();
            case 8:
            case 14:
            case 15:
                CardHandler cardHandler = this.game.getQuests();
                int total = cardHandler.getCardCount();
                if (missionId == 14) {
                    return (long) total;
                }
                int count2 = 0;
                for (int i2 = 0; i2 < total; i2++) {
                    CardData info = cardHandler.getCard(i2);
                    if ((missionId == 8 && info.getBonusLevel() >= 102) || (missionId == 15 && info.getBonusLevel() >= 103)) {
                        count2++;
                    }
                }
                return (long) count2;
            case 13:
            case 20:
                return this.game.getLastPvpTime();
            default:
                return 0;
        }
    }

    public long getTarget(int missionId) {
        switch (missionId) {
            case 2:
                return 10;
            case 3:
                return 30;
            case 4:
                return 15;
            case 5:
                return 65;
            case 6:
                return 150000;
            case 7:
                return 50;
            case 8:
                return 10;
            case 9:
                return 5;
            case 10:
                return 15;
            case 12:
                return 3;
            case 13:
                return 6;
            case 14:
                return 30;
            case 15:
            case 16:
                return 7;
            case 17:
                return 15;
            case 18:
                return 40000;
            case 19:
                return 70000;
            case 20:
                return 2;
            default:
                return 0;
        }
    }

    public void release() {
        this.missions = null;
        this.game = null;
    }

    /**
     * The field initializer for game runs before this body, so getStats() already has a PlayerData
     * instance to read from.
     */
    public AchievementChecker() {
        WeaponHandler weaponHandler = this.game.getStats();
        this.missions = weaponHandler;
    }
}
