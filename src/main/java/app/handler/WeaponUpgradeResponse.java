/*
 * Raises a weapon's class. The weapon's charge slot, found through IndexHelper, holds two price
 * entries: entry 0 is used when isUpgrade reports true, and entry 1 otherwise. After useItem
 * charges that price, upgradeClass is attempted. On success the weapon's level is set to 1 and the
 * data is saved. On failure the charge is returned with applyItem and an error message is set.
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
import game.weapon.WeaponData;
import game.weapon.WeaponHandler;

public class WeaponUpgradeResponse extends GameEvent implements SaveResultListener
{
        @Override
        public void process()
        {
            int selectedId = this.buffer.readInt();
            PlayerData playerData = PlayerData.getInstance();

            WeaponData weaponData = playerData.getStats().getWeaponById(selectedId);
            WeaponHandler weaponHandler = PlayerData.getInstance().getStats();
            boolean result = weaponHandler.isUpgrade(weaponData);

            int itemId;
            int price;
            int i;
            
            // Both branches compute the same index i and differ only in which price entry they
            // read.
            if(result)
            {
            	i = IndexHelper.indexOf(weaponData.getId());
            	itemId = ChargeData.getBonusSlot(i).getPriceType(0);
                price = ChargeData.getBonusSlot(i).getPrice(0);
            }
            else
            {
            	i = IndexHelper.indexOf(weaponData.getId());
            	itemId = ChargeData.getBonusSlot(i).getPriceType(1);
                price = ChargeData.getBonusSlot(i).getPrice(1);
            }
            
            int def = playerData.useItem(itemId, price);
            DebugLog.debug("WeaponeHandler", "result = " + def);
            
            this.response.reset();
            switch (def)
            {
            case 0:
                if (this.listener != null)
                {
                    // Item id 3 gets code 2002 and its message; every other id gets 2003.
                    if (itemId == 3)
                    {
                        this.showError(2002, Strings.getString(6, 1));
                    }
                    else
                    {
                        this.showError(2003, Strings.getString(6, 0));
                    }
                    this.listener.onComplete(this);
                }
                return;

            case 1:
                if (weaponData.upgradeClass())
                {
                    // A successful class upgrade sets the level back to 1.
                    weaponData.setLevel(1);
                    SaveDataManager.getInstance().save(this);
                    // The weapon list is dumped for debugging after the save request, so it shows
                    // the upgraded values.
                    weaponHandler.dumpWeapons("WeaponHandler");
                    break;
                }
                // Returns the same item id and price charged above when the class cannot be
                // raised.
                playerData.applyItem(itemId, price);
                if (this.listener != null)
                {
                    this.setErrorMessage(Strings.getString(6, 8));
                    this.listener.onComplete(this);
                }
                break;

            default:
                break;
            }
        }

        public void buildRequest(int upgradeID)
        {
            this.opcode = 1028;
            this.buffer.reset();
            this.buffer.writeInt(upgradeID);
        }
        
        @Override
        public void onSaveResult(int result) {
            if (this.listener != null) {
                this.succeeded = result > 0;
                this.listener.onComplete(this);
            }
        }
}
