package app.handler;

import app.analytics.AnalyticsLogger;
import app.base.PlayTimer;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.gameplay.LevelUpHandler;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

/**
 * Spends level points: it charges the level cost through applyItem, claims the level reward,
 * completes ready missions, logs the new level, stores the total play time and saves. The
 * LevelUpHandler is kept until after save and then released.
 */
public class PlayerStatusUpdate extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int level_point = buffer.readInt();

        LevelUpHandler lu = new LevelUpHandler();
        // The cost is worked out from the requested points before any player data changes.
        int needCoin = lu.getLevelCost(level_point);

        PlayerData d = PlayerData.getInstance();
        d.applyItem(3, needCoin);
        boolean r = lu.claimReward(level_point);

        response.reset();
        // The response carries only whether claimReward succeeded; the charge and the save go
        // ahead either way.
        response.writeBoolean(r);

        AchievementChecker ac = new AchievementChecker();
        ac.completeReadyMissions();
        ac.release();

        AnalyticsLogger.logPlayerLevel(d.getLevel());
        AnalyticsLogger.logPlayerLevelUp(d.getLevel());

        // The play time is copied in just before save so that the stored total is current.
        d.setTotalPlayTime(PlayTimer.getTotal());

        SaveDataManager.getInstance().save(this);
        lu.release();
    }

    public void buildRequest(int level_point) {
        opcode = 1023;

        buffer.reset();

        buffer.writeInt(level_point);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
