/*
 * Marks a stage's reward as received and grants it. The reward id and amount are looked up in
 * StageTable by area and stage index and dispatched through ActionHandler, and then the change is
 * saved.
 */
package app.handler;

import app.base.DebugLog;
import app.event.GameEvent;
import app.gameplay.ActionHandler;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.progress.StageTable;

public class StageRewardRequest extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int area_index = buffer.readInt();
        int stage_index = buffer.readInt();

        // The received flag is set before dispatch, so both are in the same saved state.
        PlayerData.getInstance().getWorldState().markRewardReceived(area_index, stage_index);
        DebugLog.debug("###", "send() area_index = " + area_index +", stage_index = "+ stage_index);
        // The reward id and amount are each looked up twice, once for this log and once for the
        // dispatch, with the same indexes, so both uses get the same values.
        DebugLog.debug("###", "send() getStageRewardID = " + StageTable.getStageRewardID(area_index, stage_index) +", getStageRewardCount = "+ StageTable.getRewardAmount(area_index, stage_index));
        ActionHandler rh =  new ActionHandler();
        rh.dispatch(StageTable.getStageRewardID(area_index, stage_index), StageTable.getRewardAmount(area_index, stage_index));

        response.reset();
        SaveDataManager.getInstance().save(this);
    }

    public void buildRequest(int area_index, int stage_index) {
        opcode = 1035;

        buffer.reset();

        buffer.writeInt(area_index);
        buffer.writeInt(stage_index);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
