package app.handler;

import app.analytics.AnalyticsLogger;
import app.base.DebugLog;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.stats.MissionHandler;
import app.index.IndexHelper;
import game.weapon.WeaponData;

/**
 * Buys a level-up for a weapon. The price type and amount come from the charge slot found by the
 * weapon's index and the chosen select_type. useItem's result picks the path: 0 shows error 2002,
 * and 1 tries levelUp, then on success updates missions and saves, or on failure sets an error
 * message. The listener is told directly on each error and through onSaveResult after a save.
 */
public class WeaponPurchase extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int weapon_id = buffer.readInt();
        int select_type = buffer.readInt();

        PlayerData d = PlayerData.getInstance();
        WeaponData w = d.getStats().getWeaponById(weapon_id);
        int index = IndexHelper.indexOf(weapon_id);
        // IndexHelper maps the weapon id to the slot index, and select_type picks the price within
        // that slot.
        int price_type = ChargeData.getSlot(index).getPriceType(select_type);
        int price = ChargeData.getSlot(index).getPrice(select_type);

        DebugLog.debug("TEST", "weapon_id = "+weapon_id+", index = "+index+", price_type = "+price_type+", price = "+price);

        int result = d.useItem(price_type, price);
        DebugLog.debug("TEST", "result = "+result);

        response.reset();
        // Only results 0 and 1 are handled; any other value returns with no save and no listener
        // call.
        if(result == 0) {
            if(listener != null) {
                showError(2002, Strings.getString(6,1));
                listener.onComplete(this); // send complte
            }
            return;
        } else if(result == 1) {
            if(w.levelUp()) {
                // Progress 28 counts a weapon reaching level 9; the check runs after levelUp, so
                // it sees the new level.
                if(d.getStats().getWeaponById(weapon_id).getLevel() == 9) {
                    d.getHistory().addProgress(28, 1, true);
                }

                // Missions are completed and progress 6 is added before save, so both are stored
                // with the upgrade.
                AchievementChecker ac = new AchievementChecker();
                ac.completeReadyMissions();
                ac.release();
                MissionHandler md = d.getHistory();
                if(md != null) {
                    md.addProgress(6, 1, true);
                }
                SaveDataManager.getInstance().save(this);

                // The analytics calls run after save is started and log the level read after the
                // upgrade.
                AnalyticsLogger.logWeaponUpgrade(w.getName(), w.getLevel());
                if(w.getLevel() == 9) {
                    AnalyticsLogger.logWeaponMaxLevel(w.getName());
                }
            } else {
                if(listener != null) {
                    setErrorMessage(Strings.getString(6,8));
                    listener.onComplete(this); // send complte
                }
                return;
            }
        }
    }

    public void buildRequest(int weapon_id, int select_type) {
        opcode = 1006;

        buffer.reset();

        buffer.writeInt(weapon_id);
        buffer.writeInt(select_type);
    }

    @Override
    public void onSaveResult(int result) {
        if(result > 0) {
            if(listener != null) {
                succeeded = true;
                listener.onComplete(this); // send complte
            }
        } else {
            // When the save fails, the listener is told with succeeded left unchanged and no error
            // message set.
            if(listener != null) {
                listener.onComplete(this); // send complte
            }
        }
    }
}
