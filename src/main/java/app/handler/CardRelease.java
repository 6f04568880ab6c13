/*
 * Deletes a card by id and returns a partial price to the player. The price type and amount come
 * from the bonus-pack table, looked up by the card's bonus level minus 100, and the change is then
 * saved.
 */
package app.handler;

import app.card.CardData;
import app.card.CardHandler;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class CardRelease extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int id = buffer.readInt();

        PlayerData d = PlayerData.getInstance();
        CardHandler ch = d.getQuests();

        CardData cd = ch.findCardById(id);
        if(cd != null) {
            // For example, a bonus level of 103 gives index 3 into the bonus-pack price table.
            int returnRate = cd.getBonusLevel() - 100;
            d.applyItem(ChargeData.getBonusPacks().getPriceType(returnRate), ChargeData.getBonusPacks().getPrice(returnRate));
        }

        // Both removals run even when no card matched the id, so a stale box entry is still
        // cleared.
        ch.removeFromBox(id);
        ch.removeCardById(id);

        response.reset();
        SaveDataManager.getInstance().save(this);
    }


    public void buildRequest(int id) {
        opcode = 1013;

        buffer.reset();
        buffer.writeInt(id);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
