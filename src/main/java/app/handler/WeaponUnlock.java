package app.handler;

import app.analytics.AcquireType;
import app.analytics.AnalyticsLogger;
import app.base.DebugLog;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.index.IndexHelper;
import game.weapon.WeaponData;

/**
 * Unlocks a weapon. Select type 1 is free: the weapon is set to state 2 and its id is echoed.
 * Select type 2 pays a reward-table price: the weapon is set to state 3, equipped, and counted
 * toward special-weapon progress. Both then complete ready missions, log the acquisition and save.
 */
public class WeaponUnlock extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int select_type = buffer.readInt();
        int weapon_id = buffer.readInt();

        PlayerData d = PlayerData.getInstance();
        // result starts at 1, so every select type other than 2 skips payment and takes the
        // success path.
        int result = 1;
        if(select_type == 2) {
            int index = IndexHelper.indexOf(weapon_id);
            // The price comes from the rewards table at the weapon's index, not from the charge
            // slot that WeaponPurchase uses.
            result = d.useItem(ChargeData.getRewards().getPriceType(index), ChargeData.getRewards().getPrice(index));
        }

        response.reset();

        // A result of 0 shows error 2003 and returns before the weapon is changed.
        if(result == 0) {
            if(listener != null) {
                showError(2003, Strings.getString(6,0));
                listener.onComplete(this); // send complte
            }

            return;
        } else if(result == 1) {
            WeaponData weapon = d.getStats().getWeaponById(weapon_id);
            // Select types other than 1 and 2 change no weapon state but still run missions,
            // analytics and save.
            if(select_type == 1) {
                weapon.setState(2);
                response.writeInt(weapon_id);
            } else if(select_type == 2) {
                weapon.setState(3);
                // As in RewardReceive, the weapon is moved to the end of the slot order before it
                // is flagged as equipped, and progress 26 is set to the current special count.
                d.getStats().moveToSlotEnd(weapon.getId());
                weapon.setEquipped(true);
                DebugLog.debug("WeaponListHandler", "makePacket()-checkAfterBuyWeapon()");
                d.getHistory().setProgress(26, d.getStats().countSpecial(), true);
            }

            AchievementChecker ac = new AchievementChecker();
            ac.completeReadyMissions();
            ac.release();

            AnalyticsLogger.logWeaponAcquired(weapon.getName(), AcquireType.SHOP);
            AnalyticsLogger.logWeaponAdded(weapon.getName());

            SaveDataManager.getInstance().save(this);
        }
    }

    public void buildRequest(int select_type, int weapon_id) {
        opcode = 1008;

        buffer.reset();

        buffer.writeInt(select_type);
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
