/*
 * Grants a single reward. Types that the achievement set supports are added there with a two-day
 * limit; types 50 and 51 instead unlock and equip a fixed weapon and update special-weapon
 * progress. Other unsupported types change nothing but are still saved. If the save fails, the
 * listener gets an error message.
 */
package app.handler;

import app.achievement.AchievementSet;
import app.analytics.AcquireType;
import app.analytics.AnalyticsLogger;
import app.base.DebugLog;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import game.weapon.WeaponData;

public class RewardReceive extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        int reward_type = buffer.readInt();
        int reward_count = buffer.readInt();

        DebugLog.debug("GetRewradPacket", "reward_type = "+reward_type+", reward_count = "+reward_count);

        response.reset();

        AchievementSet as = PlayerData.getInstance().getAchievements();
        if(as.supports(reward_type)) {
            // 1000*3600*24*2 is 172,800,000 ms, which still fits in an int.
            as.addReward(reward_type, reward_count, 3, 1000 * 3600 * 24 * 2); // 2days
        } else { // extra reward
            if(reward_type == 51 || reward_type == 50) {
                // Type 51 gives weapon id 13 and type 50 gives weapon id 20; only the type-50
                // weapon also gets a bonus of 1.
                int id = reward_type == 51 ? 13 : 20;
                SaveData d = PlayerData.getInstance();
                WeaponData w = d.getStats().getWeaponById(id);
                w.setState(3);
                // The weapon goes to the end of the slot order before it is marked equipped, which
                // is the same order WeaponUnlock and WeaponEquipToggle use.
                d.getStats().moveToSlotEnd(w.getId());
                w.setEquipped(true);

                if(reward_type == 50) {
                    w.setBonus(1);
                }

                // The progress is set to the current count of special weapons rather than
                // incremented, so receiving the same reward twice does not count twice.
                d.getHistory().setProgress(26, d.getStats().countSpecial(), true);

                AnalyticsLogger.logWeaponAcquired(w.getName(), AcquireType.REWARD);
                AnalyticsLogger.logWeaponAdded(w.getName());
            }
        }

        SaveDataManager.getInstance().save(this);
    }


    /**
     * The second int is read back by process as reward_count.
     */
    public void buildRequest(int reward_type, int checksum) {
        opcode = 1018;

        buffer.reset();

        buffer.writeInt(reward_type);
        buffer.writeInt(checksum);
    }

    @Override
    public void onSaveResult(int result) {
        if(result > 0) {
            if(listener != null) {
                succeeded = true;
                listener.onComplete(this); // send complte
            }
        } else {
            if(listener != null) {
                setErrorMessage(Strings.getString(6,7));
                listener.onComplete(this); // send complte
            }
        }
    }
}
