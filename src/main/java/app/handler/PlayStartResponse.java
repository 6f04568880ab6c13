/*
 * Starts a play with a chosen character. It charges the weekly-pack price for the character's
 * slot, echoes the request values into the response, then consumes one of that character from
 * equipment. A free start charges a count of zero. A leveled character's price depends on the
 * stage, while other characters use a flat price. If the charge succeeds but equipment cannot
 * supply one, the charge is returned through applyItem and an error message is set instead of
 * saving.
 */
package app.handler;

import app.base.DebugLog;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.image.Strings;
import app.item.ItemRules;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.stats.MissionHandler;
import app.tracking.StageTracker;

public class PlayStartResponse extends GameEvent implements SaveResultListener 
{
    @Override
    public void process()
    {
        int characterId = this.buffer.readInt();
        int stage = this.buffer.readInt();
        boolean isFree = this.buffer.readBoolean();

        PlayerData playerData = PlayerData.getInstance();
        
        // slot_id selects both the price type here and the price below from the weekly pack.
        int slot_id = ItemRules.indexOf(characterId);
        int itemId = ChargeData.getWeeklyPack().getPriceType(slot_id);
        int counts = 0;
        boolean is_weapon = ItemRules.isLeveled(characterId);
        
        if (isFree) 
        {
            // A free start still goes through useItem, with a count of zero.
            counts = 0;
        } 
        else 
        {
            if (is_weapon) 
            {
                counts = ChargeData.getWeeklyPack().getPriceFor(slot_id, stage);
            } 
            else 
            {
                counts = ChargeData.getWeeklyPack().getPrice(slot_id);
            }
        }
        
        int result = playerData.useItem(itemId, counts);
        
        DebugLog.debug("", "result = " + result);
        
        this.response.reset();
        this.response.writeInt(characterId);
        this.response.writeInt(stage);
        this.response.writeBoolean(isFree);
        int result2 = result;
        
        switch (result2) 
        {
            case 0: // error
                if (this.listener != null) {
                    this.showError(2002, Strings.getString(6, 1));
                    this.listener.onComplete(this);
                }
                return;

            case 1: // ok
                // When consume returns false, the price charged above is given back before the
                // failure is reported.
                if (playerData
                		.getEquipment()
                		.consume(characterId, 1)) 
                {
                    AchievementChecker checker = new AchievementChecker();
                    checker.completeReadyMissions();
                    checker.release();

                    StageTracker.trackPlay(characterId, stage);
                    // Mission 5 advances only for leveled characters.
                    if (is_weapon) {
                        MissionHandler mhist = playerData.getHistory();
                        if (mhist != null) {
                            mhist.addProgress(5, 1, true);
                        }
                    }
                    SaveDataManager.getInstance().save(this);
                    return;
                } 
                // Returns the same item id and count that useItem charged.
                playerData.applyItem(itemId, counts);
                if (this.listener != null) 
                {
                    if (is_weapon) {
                        this.setErrorMessage(Strings.getString(6, 8));
                    } else {
                        this.setErrorMessage(Strings.getString(6, 9));
                    }
                    this.listener.onComplete(this);
                }
                return;
        }
    }

    public void buildRequest(int c, int s, boolean isFree)
    {
        this.opcode = 1009;
        this.buffer.reset();
        this.buffer.writeInt(c);
        this.buffer.writeInt(s);
        this.buffer.writeBoolean(isFree);
    }
    
    @Override
    public void onSaveResult(int result) {
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
