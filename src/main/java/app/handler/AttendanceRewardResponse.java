/*
 * Pays out attendance rewards. It walks every card in the player's quest handler, and each card in
 * state 1 becomes a reward entry on the achievement set and is then reset to state 0. After the
 * walk, the save manager is asked to persist the data, and onSaveResult later reports success to
 * the listener. buildRequest only sets the opcode and clears the buffer, so this request carries
 * no payload.
 */
package app.handler;

import app.achievement.AchievementSet;
import app.base.DebugLog;
import app.card.CardData;
import app.card.CardHandler;
import app.card.CardRules;
import app.event.GameEvent;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class AttendanceRewardResponse extends GameEvent implements SaveResultListener
{
    @Override
    public void process()
    {
        this.response.reset();
        final SaveData saveData = PlayerData.getInstance();
        CardHandler cardHandler = saveData.getQuests();
        AchievementSet achievementSet = saveData.getAchievements();
        
        int size = cardHandler.getCardCount();
        for (int index = 0; index < size; ++index) {
            CardData cardData = cardHandler.getCard(index);
            // Only cards in state 1 pay out. Because each paid card is set to 0 in the same pass,
            // a second call finds nothing left to grant for that card.
            if (cardData.getState() == 1) 
            {
                int type = cardData.getType();
                int level = cardData.getBonusLevel();
                int slot = cardData.getBonusTier();
                
                int itemType = CardRules.getItemIconIndex(type);
                // The reward amount is derived from the card's type, bonus level and bonus tier,
                // while the item kind comes from the type alone.
                int count = CardRules.computeIntStat(type, level, slot);
                
                DebugLog.debug("GetAttendanceRewardPacket",
                    "0811 type = " + type + ", reward_count = " + count
                );
                achievementSet.addReward(itemType, count, 8, 172800000L);
                cardData.setState(0);
            }
        }
        
        SaveDataManager.getInstance().save(this);
    }

    private final String packetName  = "GetAttendanceRewardPacket";

    public void buildRequest()
    {
        this.opcode = 1012;
        this.buffer.reset();
    }
    
    @Override
    public void onSaveResult(int result) {
        DebugLog.debug(packetName, "onSaveData() result = " + result);
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }

}
