/*
 * Buys box slots with a boost pack. The pack's count, price type and price travel through the
 * buffer, and useItem charges the price. Result 1 adds the count as box slots and saves. On result
 * 0 an error is shown, but only when a listener exists. onSaveResult completes with success on a
 * positive result and sets an error message otherwise.
 */
package app.handler;

import app.charge.ChargeData;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

public class ItemUseResponse extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int itemCategory = buffer.readInt();
        // i2 is the pack's price type and i3 its price, matching the order written by
        // buildRequest.
        int i2 = buffer.readInt();
        int i3 = buffer.readInt();
        PlayerData playerData = PlayerData.getInstance();
        int result = playerData.useItem(i2, i3);
        if (result == 0) {
            if (this.listener != null) {
                showError(2003, Strings.getString(6, 0));
                this.listener.onComplete(this);
                return;
            }
            return;
        } else if (result == 1) {
            // itemCategory carries the pack's count, which becomes the number of box slots added.
            playerData.getQuests().addBoxSlots(itemCategory);
            SaveDataManager.getInstance().save(this);
            return;
        } else {
            return;
        }
    }
    
    public void buildRequest(int i)
    {
        this.opcode = 1004;
        this.buffer.reset();
        this.buffer.writeInt(ChargeData.getBoostPacks().getCount(i));
        this.buffer.writeInt(ChargeData.getBoostPacks().getPriceType(i));
        this.buffer.writeInt(ChargeData.getBoostPacks().getPrice(i));
    }
    
    @Override
    public void onSaveResult(int result) {
        if (result > 0) {
            if (this.listener != null) {
                this.succeeded = true;
                this.response.reset();
                this.listener.onComplete(this);
            }
        }
        else if (this.listener != null) {
            // A failed save reports through an error message, not through showError.
            this.setErrorMessage(Strings.getString(6, 7));
            this.listener.onComplete(this);
        }
    }

}
