/*
 * Applies a typed reward or effect to the shared PlayerData. dispatchAction switches on the action
 * type in its first argument. It passes the amount to one setter or adder, to an equipment
 * counter, to the membership block, or to card handling. dispatch is the short form, with the
 * three card arguments set to 0. Unknown types do nothing.
 */
package app.gameplay;

import app.base.DateUtil;
import app.base.PlayTimer;
import app.card.CardData;
import app.card.CardFactory;
import app.card.CardHandler;
import app.card.ExpLevel;
import app.charge.ChargeData;
import app.save.PlayerData;
import app.sound.SoundPlayer;

public class ActionHandler {
    private PlayerData game = PlayerData.getInstance();

    public void dispatch(int i, int i2) {
        dispatchAction(i, i2, 0, 0, 0);
    }

    /**
     * Only type 25 reads i3, i4 and i5: i3 is the card type, and i4 and i5 feed
     * ExpLevel.expForLevel or CardFactory.createCard.
     */
    public void dispatchAction(int i, int amount, int i3, int i4, int i5) {
        switch (i) {
            case 2:
                this.game.setEndTime(amount);
                return;
            case 3:
                this.game.setCooldownTime(amount);
                return;
            case 4:
                this.game.setTimer(amount);
                return;
            case 6:
                this.game.addExp(amount);
                return;
            case 8:
                this.game.addRank(amount);
                return;
            // Types 11 to 16 give ready items 4 to 9 out of order; for example, type 12 adds item 8
            // and type 13 item 5.
            case 11:
                this.game.getEquipment().addCount(4, amount);
                return;
            case 12:
                this.game.getEquipment().addCount(8, amount);
                return;
            case 13:
                this.game.getEquipment().addCount(5, amount);
                return;
            case 14:
                this.game.getEquipment().addCount(9, amount);
                return;
            case 15:
                this.game.getEquipment().addCount(7, amount);
                return;
            case 16:
                this.game.getEquipment().addCount(6, amount);
                return;
            case 18:
                this.game.addRecoverPoints(amount);
                return;
            case 20:
                this.game.setHiddenCount(amount);
                return;
            case 21:
            case 22:
            case 23:
            case 24:
                this.game.setMembershipTier(0);
                // The value is the DateUtil.toMillis time for the current play date at hour 24,
                // plus 86400000 for each unit of ChargeData.getStartGems(0). For example, 3 units
                // add 259200000.
                long added = DateUtil.toMillis(DateUtil.yearAt(PlayTimer.getTotal()), DateUtil.monthAt(PlayTimer.getTotal()), DateUtil.dayOfMonthAt(PlayTimer.getTotal()), 24, 0, 0) + (ChargeData.getStartGems(0) * 86400000L);
                this.game.setCoins(added);
                this.game.setMembershipTier(0);
                this.game.incrementSanity();
                this.game.setEndTime(ChargeData.getStartPower(0));
                return;
            case 25:
                // If a card of type i3 already exists, a usable one receives
                // ExpLevel.expForLevel(i4, i5) as bonus. If none is usable, a fixed reward is
                // queued instead and no card is created. Only when no card of that type exists is
                // a new card built from the three arguments and added.
                CardHandler cardHandler = this.game.getQuests();
                if (cardHandler.hasCardType(i3)) {
                    CardData card = cardHandler.findUsableCard(i3);
                    if (card != null) {
                        card.applyBonus(ExpLevel.expForLevel(i4, i5));
                        SoundPlayer.play(card.getId(), card.getBonusLevel(), card.getBonusTier());
                        return;
                    }
                    PlayerData.getInstance().getAchievements().addReward(3, 1000, 11, 172800000L);
                    return;
                }
                CardData card2 = CardFactory.createCard(i3, i4, i5);
                cardHandler.addCard(card2);
                // Mission 27 advances only for the first card of a type, because markOpened blocks
                // repeats.
                if (!cardHandler.isOpened(i3)) {
                    cardHandler.markOpened(i3);
                    this.game.getHistory().addProgress(27, 1, true);
                }
                SoundPlayer.play(card2.getId(), card2.getBonusLevel(), card2.getBonusTier());
                return;
            default:
                return;
        }
    }

    /**
     * Drops the PlayerData reference, so dispatchAction can't be used afterwards.
     */
    public void release() {
        this.game = null;
    }
}
