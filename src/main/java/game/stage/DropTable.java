/*
 * Holds a pending list of enemies to spawn and draws them one at a time at random, weighted by how
 * many of each remain. addReward fills up to 100 slots keyed by type, scaled level, flag and
 * stage; nextDrop, paced by a delay and an interval counter, or pickReward picks a slot, runs the
 * roll methods to decide extra traits, builds a ZombieEntity at a random position and decrements
 * the slot. Two static miss counters raise later primary and tertiary chances after failures and
 * are shared by every DropTable.
 */
package game.stage;

import app.media.MathUtils;
import app.media.RandomUtils;

public class DropTable {
    /**
     * Parallel arrays indexed by slot; an id of -1 marks a free slot, and a slot whose count
     * reaches 0 keeps its id and key, so it is merged into again rather than reused.
     */
    public int[] slotIds;
    private int[] slotCounts;
    private int[] slotLevels;
    private boolean[] slotLocked;
    private int[] slotRolls;

    private int level;
    private int bonusLevel;
    private int divisor;
    private int mode;
    private int resetInterval;
    private int tier;

    private int intervalCounter;
    private int delayTicks;
    private int totalPending;

    /**
     * Static, so misses on one table carry over to any other until a success resets them.
     */
    private static float missBonus = 0;
    private static float missBonusE = 0;

    public DropTable(int mode, int level, int tier, int intervalReset, int intervalBonus, int divisor) {
        this.mode = mode; this.level = level; this.tier = tier;
        this.resetInterval = intervalReset; this.bonusLevel = intervalBonus; this.divisor = divisor;

        this.slotIds = new int[100];
        this.slotCounts = new int[100];
        this.slotLevels = new int[100];
        this.slotLocked = new boolean[100];
        this.slotRolls = new int[100];

        for (int i = 0; i < 100; i++) {
            this.slotIds[i] = -1;
            this.slotCounts[i] = 0;
            this.slotLevels[i] = 0;
            this.slotLocked[i] = false;
            this.slotRolls[i] = 0;
        }
    }

    public void addReward(int enemyTypeId, int quantity, int enemyLevel, boolean isEnhanced, int stage) {
        int adjustedLevel = scaleLevel(enemyLevel);
        // Merging matches all four key parts; a level passed through scaleLevel can collapse
        // different enemy levels into one slot.
        for (int i = 0; i < 100; i++) {
            if (slotIds[i] == enemyTypeId && slotLevels[i] == adjustedLevel && slotLocked[i] == isEnhanced && slotRolls[i] == stage) {
                slotCounts[i] += quantity;
                totalPending += quantity;
                return;
            }
        }
        // When all 100 slots hold other keys the reward is dropped without error and totalPending
        // is unchanged.
        for (int i = 0; i < 100; i++) {
            if (slotIds[i] == -1) {
                slotIds[i] = enemyTypeId;
                slotCounts[i] = quantity;
                slotLevels[i] = adjustedLevel;
                slotLocked[i] = isEnhanced;
                slotRolls[i] = stage;
                totalPending += quantity;
                return;
            }
        }
    }

    public boolean rollPrimary(int enemyId) {
        int threshold = 0;
        if (level == 0 && tier == 0) return false;
        if (GameStage.debugMode) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: return RandomUtils.chance(20);
            }
        }
        if (mode == 1) {
            // In mode 1 with level 0 and tier below 7, threshold stays 0 and every enemy id falls
            // through to a zero-threshold roll instead of returning false.
            if (level >= 1 || tier >= 7) {
                switch (enemyId) {
                    case 107: case 108: case 109: case 110: case 111:
                    case 101: case 102: threshold = level + 5; if (threshold > 15) threshold = 15; break;
                    default: return false;
                }
            }
        } else {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: threshold = level + 2; if (threshold > 15) threshold = 15; break;
                default: return false;
            }
        }
        // Compound assignment truncates back to int: 15 becomes 22, 5 becomes 7.
        if (mode == 1 && level >= 2 && (tier == 8 || tier == 18)) threshold *= 1.5f;
        // Integer division: level 3 in mode 0 gives threshold 5; with missBonus 1.5 (added as 1)
        // and divisor 1 the chance argument is 6/2 = 3. A divisor of -1 divides by zero.
        boolean success = RandomUtils.chance((threshold + (int) missBonus) / (divisor + 1));
        if (success) { missBonus = 0; missBonusE = 0; } else missBonus += 0.5f;
        return success;
    }

    public boolean rollSecondary(int enemyId) {
        int threshold = 0;
        // bossDefeated is checked before the level and tier guard, so it applies even when both
        // are 0.
        if (GameStage.bossDefeated) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: case 103: return RandomUtils.chance(15);
                default: return false;
            }
        }
        if (level == 0 && tier == 0) return false;
        // Below level 2 threshold stays 0 for any id, so the call below receives 0; this roll has
        // no miss counter.
        if (level >= 2) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: case 103: threshold = level - 1; if (threshold > 4) threshold = 4; break;
                default: return false;
            }
        }
        return RandomUtils.chance(threshold / (divisor + 1));
    }

    public boolean rollTertiary(int enemyId) {
        if (level == 0 && tier == 0) return false;
        if (GameStage.debugMode) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: case 103: case 104: case 105: case 106: return RandomUtils.chance(20);
            }
        }
        int threshold = 0;
        switch (enemyId) {
            case 107: case 108: case 109: case 110: case 111:
            case 101: case 102: case 103: case 104: case 105: case 106:
                threshold = level + 1; if (threshold > 15) threshold = 15;
                if (mode == 1 && level >= 2 && (tier == 8 || tier == 18)) threshold *= 1.5f;
                boolean success = RandomUtils.chance((threshold + (int) missBonusE) / (divisor + 1));
                // Failure adds only 0.2 here, and the int cast means the bonus adds 1 only once
                // the float sum reaches 1.0, after about five misses.
                if (success) { missBonusE = 0; missBonus = 0; } else missBonusE += 0.2f;
                return success;
            default: return false;
        }
    }

    public boolean rollQuaternary(int enemyId) {
        int threshold = 0;
        if (level == 0 && tier == 0) return false;
        if (GameStage.debugMode) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: case 103: return RandomUtils.chance(20);
            }
        }
        // True for every non-negative level; only a negative level leaves threshold 0. Unlike the
        // other rolls, no divisor is applied.
        if (level >= 0) {
            switch (enemyId) {
                case 107: case 108: case 109: case 110: case 111:
                case 101: case 102: case 103: threshold = level + 1; if (threshold > 15) threshold = 15; break;
                default: return false;
            }
        }
        return RandomUtils.chance(threshold);
    }

    public int scaleLevel(int baseLevel) {
        // Mode 1 at level 4 or more ignores baseLevel: level 6, tier 18 gives 10 + 4 + 1 = 15.
        if (mode == 1 && level >= 4) return 10 + (level - 4) * 2 + (tier / 10);
        return baseLevel;
    }

    public ZombieEntity pickReward() {
        int total = 0;
        for (int i = 0; i < 100; i++) if (slotIds[i] != -1) total += slotCounts[i];
        if (total > 0) {
            // Counts 3 and 1 give total 4; rolls 0 to 2 land in the first slot and 3 in the
            // second. A roll not below any running sum returns null.
            int roll = RandomUtils.nextIntInRange(0, total);
            int current = 0;
            for (int i = 0; i < 100; i++) {
                if (slotIds[i] != -1 && slotCounts[i] > 0) {
                    current += slotCounts[i];
                    if (roll < current) {
                        // All three rolls run before the enemy is built, and rollTertiary may
                        // update the shared miss counters.
                        boolean quaternary = rollQuaternary(slotIds[i]);
                        boolean tertiary = rollTertiary(slotIds[i]);
                        boolean secondary = rollSecondary(slotIds[i]);
                        int dz = RandomUtils.nextIntInRange(-1800, -1000);
                        int dx = RandomUtils.nextIntInRange(-150, 150);
                        int dy = (slotIds[i] == 901 || slotIds[i] == 902) ? -300 : 0;
                        if (slotIds[i] == 901 || slotIds[i] == 902) dz = RandomUtils.nextIntInRange(-350, -400);
                        // Overrides the depth for every id, including the 901/902 range set just
                        // above.
                        if (GameStage.bossDefeated) dz = RandomUtils.nextIntInRange(-2500, -1600);
                        ZombieEntity enemy = new ZombieEntity(slotIds[i], dx, dy, dz, slotLevels[i]);
                        if (quaternary) enemy.equipHead(new Effect(1001, 0, 0, 0, randomMultiplier()));
                        if (tertiary) enemy.addEffect(2, 99999999, 0, 0);
                        if (secondary) enemy.enrage();
                        // Enraged enemies get scaleTimers(10), tertiary-only ones 5, and the
                        // mode-1 boost then multiplies again by 1.5.
                        if (secondary) enemy.scaleTimers(10f);
                        else if (tertiary) enemy.scaleTimers(5f);
                        if (mode == 1 && level >= 2 && (tier == 8 || tier == 18)) enemy.scaleTimers(1.5f);
                        slotCounts[i]--; totalPending--;
                        return enemy;
                    }
                }
            }
        }
        return null;
    }

    public void clearSlots() {
        // After this every slot-reading method, including addReward and nextDrop, throws
        // NullPointerException.
        slotIds = null; slotCounts = null; slotLevels = null; slotLocked = null; slotRolls = null;
    }

    public void setIntervals(int reset, int bonus) { resetInterval = reset; bonusLevel = bonus; }

    public ZombieEntity nextDrop() {
        // Delay ticks are spent first, one per call. Then with resetInterval 3 a spawn attempt
        // happens on every fourth call, since the counter reloads to 3 and must count down to 0.
        if (delayTicks > 0) { delayTicks--; return null; }
        if (intervalCounter <= 0) {
            // The counter reloads even when nothing is pending, so an empty table still waits a
            // full interval.
            intervalCounter = resetInterval;
            int total = 0;
            for (int i = 0; i < 100; i++) if (slotIds[i] != -1) total += slotCounts[i];
            if (total > 0) {
                int roll = RandomUtils.nextIntInRange(0, total);
                int current = 0;
                for (int i = 0; i < 100; i++) {
                    if (slotIds[i] != -1 && slotCounts[i] > 0) {
                        current += slotCounts[i];
                        if (roll < current) {
                            // rollPrimary runs first here, so its success clears missBonusE before
                            // rollTertiary reads it.
                            boolean primary = rollPrimary(slotIds[i]);
                            boolean quaternary = rollQuaternary(slotIds[i]);
                            boolean tertiary = rollTertiary(slotIds[i]);
                            boolean secondary = rollSecondary(slotIds[i]);
                            int dz = RandomUtils.nextIntInRange(-1300, -800);
                            int dx = RandomUtils.nextIntInRange(-150, 150);
                            int dy = 0;
                            if (slotIds[i] == 901 || slotIds[i] == 902) { dz = RandomUtils.nextIntInRange(-350, -400); dy = -300; }
                            // primary-only drops spawn close in front, raised
                            if (primary && !secondary) { dz = -175; dx = RandomUtils.nextIntInRange(-70, 70); dy = -300; }
                            ZombieEntity enemy = new ZombieEntity(slotIds[i], dx, dy, dz, slotLevels[i]);
                            if (quaternary) enemy.equipHead(new Effect(1001, 0, 0, 0, randomMultiplier()));
                            if (tertiary) enemy.addEffect(2, 99999999, 0, 0);
                            if (secondary) enemy.enrage();
                            if (secondary) enemy.scaleTimers(10f);
                            else if (tertiary) enemy.scaleTimers(5f);
                            else if (primary) enemy.scaleTimers(4f);
                            if (mode == 1 && level >= 2 && (tier == 8 || tier == 18)) enemy.scaleTimers(1.5f);
                            slotCounts[i]--; totalPending--;
                            // Primary-only drops also get action 415, after the timer scaling of 4
                            // above.
                            if (primary && !secondary) enemy.setAction(415);
                            if (MathUtils.absInt(dx) > 300) enemy.startFlank();
                            return enemy;
                        }
                    }
                }
            }
            return null;
        } else { intervalCounter--; return null; }
    }

    public void addRewardDefault(int id, int qty, int level, boolean locked) { addReward(id, qty, level, locked, 0); }
    public int getTotalPending() { return totalPending; }
    /**
     * The int range is returned as a float multiplier for the head effect.
     */
    public float randomMultiplier() { return RandomUtils.nextIntInRange(1, 4); }
    public int getBonusLevel() { return bonusLevel; }
    /**
     * Makes the next call past any delay attempt a spawn immediately.
     */
    public void resetCounter() { intervalCounter = 0; }
    public void setDelayTicks(int delay) { delayTicks = delay; }
}
