package app.stats;

import app.state.Releasable;

/**
 * A mission reward on its way to the confirm window: the goal, the mission and the reward.
 */
public class RewardRecord extends Releasable {
    private final int goal;
    private final int missionId;
    private final int rewardType;
    private final int rewardAmount;

    public RewardRecord(int goal, int unused, int missionId, int rewardType, int rewardAmount) {
        this.goal = goal;
        this.missionId = missionId;
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
    }

    public int getGoal() {
        return goal;
    }

    public int getMissionId() {
        return missionId;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public void release() {
    }
}
