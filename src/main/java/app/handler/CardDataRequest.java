/*
 * Handles a card received from a request: it decodes a CardData from the buffer, then either
 * applies its bonus exp to the player's card of the same type or adds it as a new card, and then
 * completes ready missions and saves. buildRequest writes the opcode and the card into the buffer,
 * and process decodes it through cd.load in the same layout that cd.save wrote. The save result
 * comes back through onSaveResult, which reports success to the listener.
 */
package app.handler;

import app.analytics.AnalyticsLogger;
import app.card.CardData;
import app.card.CardHandler;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class CardDataRequest extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        CardData cd = new CardData();
        cd.load(buffer);

        SaveData d = PlayerData.getInstance();
        CardHandler card = d.getQuests();
        // If a card of this type is already owned, the new card is folded into it and never added.
        // An unowned type is added as a new card.
        if(card.hasCardType(cd.getType())) {
            CardData existCard = card.findCardByType(cd.getType());

            // hasCardType can be true while findCardByType returns null; that case grants an
            // achievement reward instead of a bonus.
            if(existCard != null) {
                existCard.applyBonus(cd.getBonusExp());
                AnalyticsLogger.logCardObtained(existCard.getType(), existCard.getBonusLevel(), existCard.getBonusTier());
            } else {
                PlayerData.getInstance().getAchievements().addReward(3, 1000, 11, 1000*3600*24*2);
            }
        } else {
            card.addCard(cd);

            // The history progress is counted once per card type, because markOpened runs before
            // the next card of the same type can reach this check.
            if(!card.isOpened(cd.getType())) {
                card.markOpened(cd.getType());
                d.getHistory().addProgress(27, 1, true);
            }

            AnalyticsLogger.logCardObtained(cd.getType(), cd.getBonusLevel(), cd.getBonusTier());
        }

        // Missions run after the card change so they see the updated card set, and before the save
        // so that their results are stored too.
        AchievementChecker ac = new AchievementChecker();
        ac.completeReadyMissions();
        ac.release();

        response.reset();
        SaveDataManager.getInstance().save(this);
    }


    public void buildRequest(CardData cd) {
        opcode = 1014;

        cd.log("11 card_data");

        buffer.reset();
        cd.save(buffer);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
