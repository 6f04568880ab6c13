/*
 * Pays the entry cost for a stage and records the entry. A free entry uses item 100 with an amount
 * of 1 and skips useItem, so that amount itself becomes the result 1. Otherwise, stage 1 costs one
 * of item 6 while the experience value is positive, stage 2 costs one of item 8 while the rank is
 * positive, and anything else uses the monthly pack price. On success, the stage, item and flag
 * are echoed, the entry is tracked, mission 3 advances, and the data is saved.
 */
package app.handler;

import app.charge.ChargeData;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.tracking.StageTracker;

public class StageEnterResponse extends GameEvent implements SaveResultListener
{
    @Override
    public void process()
    {
        int stage = this.buffer.readInt();
        boolean isFree = this.buffer.readBoolean();
        int itemId = 0;
        int amount = 0;
        PlayerData playerData = PlayerData.getInstance();
        if (isFree) {
            itemId = 100;
            amount = 1;
        } 
        else {
            if (stage == 1 && playerData.getExp() > 0) {
                itemId = 6;
                amount = 1;
            } 
            else if (stage == 2 && playerData.getRank() > 0) {
                itemId = 8;
                amount = 1;
            } 
            else {
                int i = 0;
                // Monthly pack index 1 is used for stage 2, and index 0 for every other stage.
                if (stage != 1 && stage == 2) {
                    i = 1;
                }
                itemId = ChargeData.getMonthlyPack().getPriceType(i);
                amount = ChargeData.getMonthlyPack().getPrice(i);
            }
            // amount is reused to hold the useItem result, which the switch below reads.
            amount = playerData.useItem(itemId, amount);
        }
        this.response.reset();
        int result = amount;
        switch (result) {
            case 0:
                // Only item ids 2 and 3 get an error message; any other item just completes.
                if (itemId == 2) {
                    this.showError(2003, Strings.getString(6, 0));
                }
                else if (itemId == 3) {
                    this.showError(2002, Strings.getString(6, 1));
                }
                if (this.listener != null) {
                    this.listener.onComplete(this);
                }
                return;
            case 1:
                this.response.writeInt(stage);
                this.response.writeInt(itemId);
                this.response.writeBoolean(isFree);
                // The first argument is true only when the entry was paid with item 6.
                StageTracker.trackSpecial((itemId == 6), stage, playerData.getLevel());
                playerData.getHistory().addProgress(3, 1, true);
                SaveDataManager.getInstance().save(this);
                return;
            default:
                return;
        }
    }
    
    public void buildRequest(int stage_id, boolean is_combo)
    {
        this.opcode = 1029;
        this.buffer.reset();
        this.buffer.writeInt(stage_id);
        this.buffer.writeBoolean(is_combo);
    }
    
    @Override
    public void onSaveResult(int result) {
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
