package app.handler;

import app.base.DebugLog;
import app.event.GameEvent;
import app.image.Strings;
import app.playgames.GameHelperHandler;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class RankingReset extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int ranking = buffer.readInt();
        DebugLog.debug("@@@", "ranking_type = " + ranking);

        response.reset();

        PlayerData d = PlayerData.getInstance();
        if(ranking == 2) {
            // The survival board: state, score, previous score, total, week of the last submit,
            // previous total, previous rank; then the week's move count (3: no move again this
            // week) and the rank (-1: none).
            d.setCombo(0);
            d.setClearTime(0);
            d.setLastLogoutTime(0);
            d.setLastBattleTime(0);
            d.setBuyCount(0);
            d.setLastRewardTime(0);
            d.setLastLoginTime(0);

            d.setDungeonRuns(3);
            d.setBestTime(-1);

            GameHelperHandler.getInstance().setSurvivalRankingDone(false);
        } else if(ranking == 3) {
            // The PvP board in the same order, and the points sent to a PvP opponent.
            d.setGuildPoints(0);
            d.setLastHelpTime(0);
            d.setLastMailTime(0);
            d.setLastTrainTime(0);
            d.setCraftCount(0);
            d.setLastMineTime(0);
            d.setLastSignTime(0);

            d.setBossKills(3);
            d.setRecoverPoints(0); // reset
            d.setLastGiftTime(-1);

            GameHelperHandler.getInstance().setPvPRankingDone(false);
        }
        SaveDataManager.getInstance().save(this);
    }

    public void buildRequest(int ranking) {
        opcode = 1034;

        buffer.reset();
        buffer.writeInt(ranking);
    }

    @Override
    public void onSaveResult(int result) {
        if(result > 0) {
            if(listener != null) {
                succeeded = true;
                listener.onComplete(this); // send complte
            }
        } else {
            if(listener != null) {
                setErrorMessage(Strings.getString(6,7));
                listener.onComplete(this); // send complte
            }
        }
    }
}
