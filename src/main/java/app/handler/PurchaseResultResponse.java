/*
 * Completes a store purchase. The item type selects one of four charge tables, and the pack at the
 * given index supplies the count, price type, price and product name. When FlagHolder.enabled is
 * set, the purchase succeeds without charging; otherwise useItem charges the price. On success,
 * type 2 sets the end time to the count, type 3 sets the cooldown time, type 4 adds hearts, and
 * type 5 grants a membership with an expiry and a set of start rewards. Named purchases are then
 * tracked and counted, missions are checked, and the data is saved.
 */
package app.handler;

import ads.render.FlagHolder;
import app.base.DateUtil;
import app.base.DebugLog;
import app.base.PlayTimer;
import app.charge.ChargeData;
import app.charge.ChargeTable;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.image.Strings;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.tracking.ItemTracker;
import app.tracking.StageTracker;

public class PurchaseResultResponse extends GameEvent implements SaveResultListener 
{

    @Override
    public void process()
    {
DebugLog.debug("aaa", "OnAcmePurchaseResult 501");        
        int itemType = this.buffer.readInt();
        int index = this.buffer.readInt();
        this.buffer.skip();

        PlayerData playerData = PlayerData.getInstance();

        // Stays null for any other item type. Count, price type and price then stay 0 and info
        // stays null, so useItem is called with 0 and 0.
        ChargeTable chargeTable = null;

        switch (itemType)
        {
            case 2:
                chargeTable = ChargeData.getDiamondPacks();
                break;

            case 3:
                chargeTable = ChargeData.getCoinPacks();
                break;
                
            case 4:
                chargeTable = ChargeData.getCrystalPacks();
                break;

            case 5:
                chargeTable = ChargeData.getMembership();
                break;
        }

        int count = 0;
        int bonus = 0;
        int price = 0;
        String info = null;
        if (chargeTable != null)
        {
            count = chargeTable.getCount(index);
            bonus = chargeTable.getPriceType(index);
            price = chargeTable.getPrice(index);
            info = chargeTable.getProductName(index);
        }
        
        int result = 0;
        
        // With the flag set, result is forced to 1 and nothing is charged.
        if(FlagHolder.enabled)
        {
        	result = 1;
        }
        else
        {
        	result = playerData.useItem(bonus, price);
        }
        

        this.response.reset();

DebugLog.debug("aaa", "OnAcmePurchaseResult 502 : " + itemType + ", index = " + index + ", count = " + count + ", price = " + price + ", " + info);

        DebugLog.debug("",
            "item_type = " + itemType + ", index = " + index + ", count = " + count + ", price = " + price
        );
        switch (result)
        {
            case 0:
                // An error is shown only for types 3 and 4, but the listener is notified for any
                // type.
                if (itemType == 3 || itemType == 4)
                {
                    this.showError(2003, Strings.getString(6, 0));
                }
                if (this.listener != null) 
                {
                    this.listener.onComplete(this);
                }
                break;

            case 1:
                // The type and index are echoed into the response only on success.
                this.response.writeInt(itemType);
                this.response.writeInt(index);
                
                switch (itemType)
                {
                    case 2:
                        playerData.setEndTime(count);
                        ItemTracker.trackPurchase(itemType, count, price, playerData.getLevel());
                        ItemTracker.trackCount(count, playerData.getLevel());
                        break;

                    case 3:
                        playerData.setCooldownTime(count);
                        ItemTracker.trackCoinSpend(price, count, playerData.getLevel());
                        break;

                    case 4:
                        playerData.getTimer().addHearts(count);
                        ItemTracker.trackGemSpend(price, count, playerData.getLevel());
                        break;
                        
                    case 5:
                    {
                        // to_millis is hour 24 of the current day, with the year, month and day
                        // taken from PlayTimer.getTotal().
                        long to_millis = DateUtil.toMillis(
                        		DateUtil.yearAt(PlayTimer.getTotal()), 
                        			DateUtil.monthAt(PlayTimer.getTotal()), 
                        				DateUtil.dayOfMonthAt(PlayTimer.getTotal()), 24, 0, 0);
                        
                        // (n - 1) whole days of 86400000 ms are added in long arithmetic, so with
                        // n = 30 the expiry lands 29 days after that hour-24 point.
                        long time1 = (long)(ChargeData.getStartGems(index) - 1) * 86400000L;
                        // The computed expiry is stored through setCoins.
                        playerData.setCoins(to_millis + time1);

                        playerData.setMembershipTier(index);
                        playerData.incrementSanity();


                        // Each grant takes its amount from the charge data for this membership
                        // index. The kind-3 grant is added only when its amount is positive; the
                        // others are added even when zero.
                        playerData.getAchievements().addReward(
                            2,
                                ChargeData.getStartPower(index), 2,
                                    172800000L
                        );
                        playerData.getAchievements().addReward(
                            2,
                                ChargeData.getStartBonus(index), 1,
                                    172800000L
                        );
                        playerData.getAchievements().addReward(
                            20,
                                ChargeData.getStartDays(index), 1,
                                    172800000L
                        );
                        if (ChargeData.getStartCoins(index) > 0)
                        {
                            playerData.getAchievements().addReward(
                                3,
                                    ChargeData.getStartCoins(index), 1,
                                        172800000L
                            );
                        }
                        playerData.getAchievements().addReward(
                            11,
                                ChargeData.getStartLives(index), 1,
                                    172800000L
                        );
                        playerData.getAchievements().addReward(
                            16,
                                ChargeData.getStartTokens(index), 1,
                                    172800000L
                        );
                        playerData.getAchievements().addReward(
                            14,
                                ChargeData.getStartShield(index), 1,
                                    172800000L
                        );

                        // For type 5, the index is passed where the other types pass the count.
                        ItemTracker.trackPurchase(itemType, index, price, playerData.getLevel());
                        ItemTracker.trackAchievement(index, playerData.getLevel());
                        break;
                    }
                }
                // info is null when the type matched no table, which can still reach here when the
                // flag forced result to 1.
                if (info != null)
                {
                    StageTracker.trackSpend(info, playerData.getLevel());
                    // A stamina of 0, read before the increment below, selects buy tracking; any
                    // other value selects sell tracking.
                    if (playerData.getStamina() == 0)
                    {
                        StageTracker.trackBuy(info);
                    }
                    else
                    {
                        StageTracker.trackSell(info);
                    }
                    playerData.incrementStamina();
                    playerData.setEventTime(PlayTimer.getTotal());
                }
                // Missions are checked after the grants above, so the newly granted values count
                // toward them.
                AchievementChecker checker = new AchievementChecker();
                checker.completeReadyMissions();
                checker.release();
                SaveDataManager.getInstance().save(this);
                break;
            default:
                break;
        }
DebugLog.debug("aaa", "OnAcmePurchaseResult 599");
    }

    /**
     * Writes two ints, which process reads back as itemType and then index.
     */
    public void buildRequest(int purchaseCode, int itemType)
    {
    	DebugLog.debug("aaa", "OnAcmePurchaseResult 500");
    	
    	this.opcode = 1032;
        this.buffer.reset();
        this.buffer.writeInt(purchaseCode);
        this.buffer.writeInt(itemType);

    }

    @Override
    public void onSaveResult(int result) {
        // The listener is notified only for a positive result, and it then sees success.
        if (result > 0) {
            if (this.listener != null) {
                this.succeeded = true;
                this.listener.onComplete(this);
            }
        }
    }
}
