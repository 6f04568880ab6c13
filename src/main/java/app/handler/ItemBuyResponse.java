/*
 * Buys deck slots with a ticket pack. buildRequest writes the pack's count, price type and price
 * for the given index, and process reads them back and charges the price through useItem. Result 1
 * adds the count as deck slots and saves; result 0 shows an error and completes at once.
 * onSaveResult marks success only for a positive result but notifies the listener either way.
 */
package app.handler;

import app.base.DebugLog;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class ItemBuyResponse extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int itemCategory = buffer.readInt();
        int itemId = buffer.readInt();
        int price = buffer.readInt();
        PlayerData playerData = PlayerData.getInstance();
        int result = playerData.useItem(itemId, price);
        DebugLog.debug("", "result = " + result);
        if (result == 0) {
            showError(2003, Strings.getString(6, 0));
            if (listener != null) listener.onComplete(this);
        } else if (result == 1) {
            // itemCategory holds the pack's count as written first by buildRequest, and that
            // number of slots is added.
            playerData.getQuests().addDeckSlots(itemCategory);
            SaveDataManager.getInstance().save(this);
        }
    }

    public void buildRequest(int i)
    {
        this.opcode = 1003;
        this.buffer.reset();
        this.buffer.writeInt(ChargeData.getTicketPacks().getCount(i));
        this.buffer.writeInt(ChargeData.getTicketPacks().getPriceType(i));
        this.buffer.writeInt(ChargeData.getTicketPacks().getPrice(i));
    }

    @Override
    public void onSaveResult(int result) {
        if (result > 0) {
            response.reset();
            if (listener != null) {
                succeeded = true;
                listener.onComplete(this);
            }
        } else if (listener != null) {
            listener.onComplete(this);
        }
    }
}
