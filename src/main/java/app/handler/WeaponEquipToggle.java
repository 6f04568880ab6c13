package app.handler;

import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import game.weapon.WeaponData;

/**
 * Toggles a weapon's equipped flag. Equipping moves the weapon to the end of the slot order;
 * unequipping moves it to the end of the equip order, but only when another weapon stays equipped.
 * The response carries the new flag.
 */
public class WeaponEquipToggle extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int weapon_id = buffer.readInt();

        SaveData d = PlayerData.getInstance();
        response.reset();

        WeaponData w = d.getStats().getWeaponById(weapon_id);
        if(!w.isEquipped()) {
            d.getStats().moveToSlotEnd(w.getId());
            w.setEquipped(true);
        } else {
            // at least one weapon has to stay equipped
            if(d.getStats().countEquipped() <= 1) {
                if(listener != null) {
                    setErrorMessage(Strings.getString(6,11));
                    listener.onComplete(this); // send complte
                }
                return;
            }

            // The move runs while the weapon is still flagged as equipped, and the flag is cleared
            // afterwards.
            d.getStats().moveToEquipEnd(w.getId());
            w.setEquipped(false);
        }

        SaveDataManager.getInstance().save(this);

        response.writeBoolean(w.isEquipped());
    }


    public void buildRequest(int weapon_id) {
        opcode = 1010;

        buffer.reset();
        buffer.writeInt(weapon_id);
    }

    @Override
    public void onSaveResult(int result) {
        if(listener != null) {
            succeeded = result > 0;
            listener.onComplete(this); // send complte
        }
    }
}
