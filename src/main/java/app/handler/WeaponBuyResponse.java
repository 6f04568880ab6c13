/*
 * Buys a weapon. The weapon id maps through IndexHelper to a charge slot, whose entry 0 gives the
 * price type and price for useItem. On success the weapon is set to state 3, moved to the end of
 * the slot order and equipped, mission 26 is set to the current special count, the purchase is
 * tracked, and the data is saved. On failure an error is shown and the listener completes.
 */
package app.handler;

import app.base.DebugLog;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.index.IndexHelper;
import app.tracking.StageTracker;
import app.tracking.TrackerCodes;
import game.weapon.WeaponData;

public class WeaponBuyResponse extends GameEvent implements SaveResultListener
{
    @Override
    public void process()
    {
        final int itemType = this.buffer.readInt();
        final PlayerData playerData = PlayerData.getInstance();

        int index = IndexHelper.indexOf(itemType);

        int result = playerData.useItem(
            ChargeData.getSlot(index).getPriceType(0),
                ChargeData.getSlot(index).getPrice(0)
        );
        DebugLog.debug("", "result = " + result);
        this.response.reset();
        switch (result)
        {
        case 0:
            if (this.listener != null)
            {
                this.showError(2002, Strings.getString(6, 1));
                this.listener.onComplete(this);
            }
            return;

        case 1:
            // The weapon is looked up only after payment succeeds, so a failed charge leaves the
            // weapon list untouched.
            WeaponData weaponData = playerData.getStats().getWeaponById(itemType);
            weaponData.setState(3);

            playerData.getStats().moveToSlotEnd(weaponData.getId());
            weaponData.setEquipped(true);

            DebugLog.debug("WeaponListHandler", "makePacket()-checkAfterBuyWeapon()");
            // setProgress writes an absolute value instead of adding, so mission 26 always equals
            // the current count of special weapons.
            playerData.getHistory().setProgress(26, playerData.getStats().countSpecial(), true);

            StageTracker.trackWeaponBuy(weaponData.getName(), TrackerCodes.WEAPON_BUY);
            StageTracker.trackWeaponName(weaponData.getName());
            SaveDataManager.getInstance().save(this);
            break;
        }
    }

    public void buildRequest(int purchaseItem)
    {
        this.opcode = 1007;
        this.buffer.reset();
        this.buffer.writeInt(purchaseItem);
    }
    
    @Override
    public void onSaveResult(int result) {
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
