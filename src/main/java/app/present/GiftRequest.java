package app.present;

import app.event.EventBus;
import app.event.GameEvent;
import app.gameplay.ActionHandler;
import app.image.Strings;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

/**
 * A gift composed in RankingRewardDialog: a reward type and count and, for a card (type 25), the
 * card type, grade and count. Like the reward packets, it is applied to the player through
 * ActionHandler and the save data is written.
 */
public class GiftRequest extends GameEvent implements SaveResultListener {
    public GiftRequest(int type, int count, int cardType, int cardGrade, int cardCount) {
        buffer.reset();
        buffer.writeInt(type);
        buffer.writeInt(count);
        buffer.writeInt(cardType);
        buffer.writeInt(cardGrade);
        buffer.writeInt(cardCount);
    }

    public void send() {
        EventBus.getInstance().send(this, null);
    }

    @Override
    public void process() {
        int type = buffer.readInt();
        int count = buffer.readInt();
        int cardType = buffer.readInt();
        int cardGrade = buffer.readInt();
        int cardCount = buffer.readInt();
        new ActionHandler().dispatchAction(type, count, cardType, cardGrade, cardCount);

        response.reset();
        SaveDataManager.getInstance().save(this);
    }

    @Override
    public void onSaveResult(int result) {
        if (result > 0) {
            succeeded = true;
        } else {
            setErrorMessage(Strings.getString(6, 7));
        }
        if (listener != null) {
            listener.onComplete(this);
        }
    }
}
