/*
 * Keeps a single process-wide player record, created lazily by getInstance, with five runtime
 * flags alongside the state inherited from SaveData. useItem spends a resource chosen by item type
 * and returns 1 on success, 0 or -1 otherwise. applyItem grants one. dispose clears state and
 * drops the instance, so the next getInstance starts fresh.
 */
package app.save;

public class PlayerData extends SaveData {
    private static PlayerData instance;
    private boolean boosterActive;
    private boolean shieldActive;
    private boolean revivePending;
    private boolean trialActive;
    private boolean extraLifeActive;

    public static PlayerData getInstance() {
        if (instance == null) {
            instance = new PlayerData();
        }
        return instance;
    }

    /**
     * Types 2 and 3 return 0 when the stored time is below value. Types 6 to 8 return -1 when the
     * balance is short; e.g. a score of 40 against a value of 50 leaves the score unchanged. Types
     * 4 and 5 and any unknown type return -1, and type 1 returns 1 without changing anything.
     */
    public int useItem(int itemType, int value) {
        switch (itemType) {
            case 1:
                return 1;
            case 2:
                if (getEndTime() < value) {
                    return 0;
                }
                setTimestampOf(value);
                return 1;
            case 3:
                if (getCooldownTime() < value) {
                    return 0;
                }
                overrideCooldownTime(value);
                return 1;
            case 4:
            case 5:
            default:
                return -1;
            case 6:
                if (getExp() >= value) {
                    subtractExp(value);
                    return 1;
                }
                return -1;
            case 7:
                if (getScore() >= value) {
                    addScore(-value);
                    return 1;
                }
                return -1;
            case 8:
                if (getRank() >= value) {
                    subtractRank(value);
                    return 1;
                }
                return -1;
        }
    }

    public void dispose() {
        clearState();
        instance = null;
    }

    public int applyItem(int itemType, int value) {
        switch (itemType) {
            case 2:
                adjustEndTime(value);
                return 1;
            case 3:
                adjustCooldownTime(value);
                return 1;
            // Type 4 sets the timer and then falls through to default, so it returns 0 even though
            // the timer changed.
            case 4:
                setTimer(value);
            default:
                return 0;
        }
    }

    private PlayerData() {
    }

    /**
     * The value from getStartTime is passed as a score to ScoreTable.getLevelForScore.
     */
    public int getLevel() {
        return ScoreTable.getLevelForScore(getStartTime());
    }

    public boolean isExtraLifeActive() {
        return extraLifeActive;
    }

    public boolean isTrialActive() {
        return trialActive;
    }

    public boolean isShieldActive() {
        return shieldActive;
    }

    public boolean isBoosterActive() {
        return boosterActive;
    }

    public void clearState() {
        reset();
    }

    public void setRevivePending(boolean value) {
        revivePending = value;
    }

    public void setShieldActive(boolean value) {
        shieldActive = value;
    }

    public void setExtraLifeActive(boolean value) {
        extraLifeActive = value;
    }

    public void setBoosterActive(boolean value) {
        boosterActive = value;
    }

    public void setTrialActive(boolean value) {
        trialActive = value;
    }
}
