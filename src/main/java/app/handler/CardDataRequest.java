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
        cd.read(buffer);

        SaveData d = PlayerData.getInstance();
        CardHandler card = d.getCardHandler();
        if(card.hasCard(cd.getCardId())) {
            CardData existCard = card.getCard(cd.getCardId());

            if(existCard != null) {
                existCard.merge(cd.getAmount());
                AnalyticsLogger.logCardObtained(existCard.getType(), existCard.getGrade(), existCard.getLevel());
            } else {
                PlayerData.getInstance().getAchievements().add(3, 1000, 11, 1000*3600*24*2);
            }
        } else {
            card.addCard(cd);

            if(!card.isCollected(cd.getCardId())) {
                card.markCollected(cd.getCardId());
                d.getHistory().addProgress(27, 1, true);
            }

            AnalyticsLogger.logCardObtained(cd.getType(), cd.getGrade(), cd.getLevel());
        }

        AchievementChecker ac = new AchievementChecker();
        ac.check();
        ac.commit();

        response.clear();
        SaveDataManager.getInstance().save4(this);
    }


    public void buildRequest(CardData cd) {
        opcode = 1014;

        cd.dump("11 card_data");

        buffer.clear();
        cd.write(buffer);
    }

    @Override
    public void onSaveResult(int result) {
        if(result > 0) {
            if(listener != null) {
                succeeded = true;
                listener.onComplete(this); // send complte
            }
        }
    }
}
