package app.progress;

/**
 * The story stages' reward table, over ProgressStore's areas and stages. An uncleared stage
 * shows, and its first clear gives, one reward (type as ActionHandler/applyItem number them, and
 * amount). Every 4 stages end with a chest that gives coins (type 3).
 */
public class StageTable {
    private static final int REWARD_COINS = 3;
    private static final int REWARD_GEMS = 2;

    public static int getStageCount(int area) {
        if (area < 0 || area >= ProgressStore.AREA_COUNT) return 0;
        return ProgressStore.STAGE_COUNT;
    }

    /**
     * The reward of one stage. mode is the player's slot, which does not change the reward. The
     * last stage of each group of 4 gives gems, the others coins.
     */
    public static int getRewardType(int mode, int area, int stage) {
        return stage % 4 == 3 ? REWARD_GEMS : REWARD_COINS;
    }

    public static int getRewardCount(int mode, int area, int stage) {
        if (stage % 4 == 3) return 5 * (area + 1);
        return 100 * (area + 1) + 10 * stage;
    }

    /**
     * The chest after the group of 4 stages ending at stage (1-based: 4, 8, ...).
     */
    public static int getStageRewardID(int area, int stage) {
        return REWARD_COINS;
    }

    public static int getRewardAmount(int area, int stage) {
        return 500 * (area + 1) * (stage / 4);
    }
}
