/*
 * Puts a card id into a box slot. A slot of -1 asks for the first empty slot. The chosen slot and
 * the id are echoed in the response, and the result is saved.
 */
package app.handler;

import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.card.CardHandler;

public class CardSlotUpdate extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int slot = buffer.readInt();
        int id = buffer.readInt();

        CardHandler ch = PlayerData.getInstance().getQuests();

        // When -1 is sent and findEmptyBoxSlot also returns -1, no slot is free, so error 2000 is
        // shown and the listener is told right away without a save.
        if(slot == -1) {
            slot = ch.findEmptyBoxSlot();
            if(slot == -1) {
                if(listener != null) {
                    showError(2000, Strings.getString(6,59));
                    listener.onComplete(this); // send complte
                    return;
                }
            }
        }

        ch.setBoxCardId(slot, id);

        // The slot is written back because the caller may not know it when it sent -1.
        response.reset();
        response.writeInt(slot);
        response.writeInt(id);

        SaveDataManager.getInstance().save(this);
    }

    public void buildRequest(int slot, int id) {
        opcode = 1005;

        buffer.reset();

        buffer.writeInt(slot);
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
