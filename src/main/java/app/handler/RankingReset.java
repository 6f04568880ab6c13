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
            // This version keeps the survival board's state in combo and its week in buyCount.
            d.setCombo(0);
            d.setBuyCount(0);

            GameHelperHandler.getInstance().setSurvivalRankingDone(false);
        } else if(ranking == 3) {
            // The PvP board's state is in guildPoints and its week in craftCount.
            d.setGuildPoints(0);
            d.setCraftCount(0);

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
