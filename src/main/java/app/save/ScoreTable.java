/*
 * Converts scores to levels through a cost curve with ten levels per tier, each tier's step size
 * fixed in getStepScore.
 */
package app.save;

public class ScoreTable {
    /**
     * Sums nine steps for each completed tier, then the step for value's place within its own
     * tier; e.g. 1 gives 3000, and 12 gives 27000 + 5000×3 = 42000.
     */
    public static int getLevelCost(int value) {
        int tier = value / 10;
        int total = 0;
        for (int index = 0; index < tier; index++) {
            total = (int) (total + getStepScore(index, 9));
        }
        return (int) (total + getStepScore(tier, value % 10));
    }

    /**
     * Percentage through the current level; e.g. score 5000 is level 2, which costs 6000, and sits
     * 2000 past level 1's 3000, so 33.
     */
    public static int getLevelProgress(int score) {
        int level = getLevelForScore(score);
        int cost = getLevelCost(level);
        int progress = score - getTotalCost(level - 1);
        return cost == 0 ? 0 : (progress * 100) / cost;
    }

    /**
     * Returns the first level whose cumulative cost exceeds score; 0 gives 1, and 5000 gives 2
     * since getTotalCost(2) is 9000.
     */
    public static int getLevelForScore(float score) {
        int level = 0;
        do {
            level++;
        } while (score >= getTotalCost(level));
        return level;
    }

    private static float getStepScore(int stage, float multiplier) {
        switch (stage) {
            case 0:
                return 3000.0f * multiplier;
            case 1:
                return 5000.0f * (multiplier + 1.0f);
            case 2:
                return 10000.0f * (multiplier + 1.0f);
            case 3:
                return 20000.0f * (multiplier + 1.0f);
            case 4:
                return 40000.0f * (multiplier + 1.0f);
            case 5:
                return 80000.0f * (multiplier + 1.0f);
            case 6:
                return 160000.0f * (multiplier + 1.0f);
            // Tiers past 6 add nothing, so from level 70 on every level costs the same.
            default:
                return 0.0f;
        }
    }

    public static int getTotalCost(int target) {
        int total = 0;
        for (int level = 1; target >= level; level++) {
            total += getLevelCost(level);
        }
        return total;
    }
}
