package app.handler;

import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import game.weapon.WeaponData;

public class WeaponEquipToggle extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int weapon_id = buffer.readInt();

        SaveData d = PlayerData.getInstance();
        response.clear();

        WeaponData w = d.getStats().getWeapon(weapon_id);
        if(!w.isEquipped()) {
            d.getStats().equip(w.getId());
            w.setEquipped(true);
        } else {
            // at least one weapon has to stay equipped
            if(d.getStats().getEquippedCount() <= 1) {
                if(listener != null) {
                    setErrorMessage(Strings.getString(6,11));
                    listener.onComplete(this); // send complte
                }
                return;
            }

            d.getStats().unequip(w.getId());
            w.setEquipped(false);
        }

        SaveDataManager.getInstance().save4(this);

        response.writeBoolean(w.isEquipped());
    }


    public void buildRequest(int weapon_id) {
        opcode = 1010;

        buffer.clear();
        buffer.writeInt(weapon_id);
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
