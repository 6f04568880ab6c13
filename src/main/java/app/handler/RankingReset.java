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
            d.setSurvivalRankingEnabled(false);
            d.setSurvivalHighScore(0);
            d.setSurvivalScore(0);
            d.setSurvivalPlayTime(0);
            d.setSurvivalSubmitTime(0);
            d.setSurvivalStartTime(0);
            d.setSurvivalEndTime(0);

            d.setSurvivalResetCount(3);
            d.setSurvivalRank(-1);

            GameHelperHandler.getInstance().setSurvivalRankingDone(false);
        } else if(ranking == 3) {
            d.setPvpRankingEnabled(false);
            d.setPvpHighScore(0);
            d.setPvpScore(0);
            d.setPvpPlayTime(0);
            d.setPvpSubmitTime(0);
            d.setPvpStartTime(0);
            d.setPvpEndTime(0);

            d.setPvpResetCount(3);
            d.setPvpPoint(0); // reset
            d.setPvpRank(-1);

            GameHelperHandler.getInstance().setPvPRankingDone(false);
        }
        SaveDataManager.getInstance().save4(this);

        if(listener != null) {
            succeeded = true;
            listener.onComplete(this); // send complte
        }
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
