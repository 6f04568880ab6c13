/*
 * Sends shop and play requests through EventBus the way a window does, and checks the replies and
 * the save they act on. send queues a request with a listener that collects replies, asserts that
 * nothing arrives until EventBus.update runs, then takes the single reply. setUp builds an
 * activity, the file storage, the save manager and the charge tables, then resets the player;
 * tearDown releases the bus, the player, the sounds and the storage. Each test makes one request
 * fail, with an error code and no change to the balances it would spend, and most also make a
 * second one succeed.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.charge.ChargeData;
import app.handler.GemUseResponse;
import app.handler.ItemBuyResponse;
import app.handler.PlayStartResponse;
import app.handler.WeaponBuyResponse;
import app.handler.WeaponUpgradeResponse;
import app.item.EquipmentSet;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.storage.FileStorage;
import app.storage.StorageManager;
import game.weapon.WeaponData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests sent through the bus as a window sends them: the reply comes in the game's update.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusRequestTest {
    /**
     * Filled only by caller; send removes each reply, so the list is empty between requests.
     */
    private final List<GameEvent> replies = new ArrayList<GameEvent>();
    private final EventListener caller = new EventListener() {
        @Override
        public void onComplete(GameEvent event) {
            replies.add(event);
        }
    };
    private PlayerData player;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageManager.setStorage(new FileStorage(activity));
        SaveDataManager.init(activity);
        ChargeData.init4();
        player = PlayerData.getInstance();
        player.reset();
    }

    @After
    public void tearDown() {
        EventBus.getInstance().release();
        player.dispose();
        SoundEffects.getInstance().release();
        StorageManager.releaseAll();
    }

    private GameEvent send(GameEvent event) {
        EventBus.getInstance().send(event, caller);
        assertTrue("no reply before the update", replies.isEmpty());
        EventBus.getInstance().update();
        assertEquals(1, replies.size());
        return replies.remove(0);
    }

    @Test
    public void weaponBuyNeedsCoins() {
        int weaponId = 12;
        WeaponData weapon = player.getStats().getWeaponById(weaponId);
        // The price is read from the ChargeData slot at the index IndexHelper gives for the weapon
        // id, and the starting coins must be below it for the first buy to fail.
        int price = ChargeData.getSlot(app.index.IndexHelper.indexOf(weaponId)).getPrice(0);
        long coins = player.getCooldownTime();
        assertTrue(coins < price);

        WeaponBuyResponse poor = new WeaponBuyResponse();
        poor.buildRequest(weaponId);
        GameEvent reply = send(poor);
        assertFalse(reply.isSuccess());
        // Error 2002 for too few coins: the coins are unchanged and the weapon is not in state 3.
        assertEquals(2002, reply.getErrorCode());
        assertEquals(coins, player.getCooldownTime());
        assertFalse(weapon.getState() == 3);

        // Coins are set to exactly the price; the successful buy (event 1007) spends them and
        // leaves the weapon in state 3 and equipped.
        player.setCooldownTime(price);
        WeaponBuyResponse buy = new WeaponBuyResponse();
        buy.buildRequest(weaponId);
        reply = send(buy);
        assertTrue(reply.isSuccess());
        assertEquals(1007, reply.getEventId());
        assertEquals(coins, player.getCooldownTime());
        assertEquals(3, weapon.getState());
        assertTrue(weapon.isEquipped());
    }

    @Test
    public void deckSlotsNeedDiamonds() {
        int slots = player.getQuests().getDeckSlotCount();
        player.setTimestampOf(player.getEndTime());

        ItemBuyResponse poor = new ItemBuyResponse();
        poor.buildRequest(0);
        GameEvent reply = send(poor);
        // Error 2003 for too few diamonds, with getEndTime at 0 and the deck slot count unchanged.
        assertEquals(2003, reply.getErrorCode());
        assertEquals(0, player.getEndTime());
        assertEquals(slots, player.getQuests().getDeckSlotCount());

        // Diamonds are set to exactly pack 0's price: the buy takes them all, back to 0, and adds
        // pack 0's count to the deck slots.
        player.setEndTime(ChargeData.getTicketPacks().getPrice(0));
        ItemBuyResponse buy = new ItemBuyResponse();
        buy.buildRequest(0);
        reply = send(buy);
        assertTrue(reply.isSuccess());
        assertEquals(0, player.getEndTime());
        assertEquals(slots + ChargeData.getTicketPacks().getCount(0), player.getQuests().getDeckSlotCount());
    }

    @Test
    public void playStartNeedsHearts() {
        long hearts = player.getTimer().getHeartCount();

        GemUseResponse tooMany = new GemUseResponse();
        // Asking for one heart more than is held is refused with 2001 and the count is kept; a
        // start for 2 then takes exactly 2, so the player must begin with at least 2 hearts.
        tooMany.buildRequest((int) hearts + 1);
        GameEvent reply = send(tooMany);
        assertEquals(2001, reply.getErrorCode());
        assertEquals(hearts, player.getTimer().getHeartCount());

        GemUseResponse start = new GemUseResponse();
        start.buildRequest(2);
        reply = send(start);
        assertTrue(reply.isSuccess());
        assertEquals(hearts - 2, player.getTimer().getHeartCount());
    }

    @Test
    public void classUpgradePastTheTopKeepsThePrice() {
        WeaponData weapon = player.getStats().getWeaponById(12);
        // upgradeClass is called until it returns false, leaving the weapon at its last class.
        while (weapon.upgradeClass()) {
        }
        // The balances are high enough that a lack of funds cannot be why the upgrade fails.
        player.setCooldownTime(100000);
        player.setEndTime(10000);
        long coins = player.getCooldownTime();
        long diamonds = player.getEndTime();

        WeaponUpgradeResponse upgrade = new WeaponUpgradeResponse();
        upgrade.buildRequest(weapon.getId());
        GameEvent reply = send(upgrade);
        assertFalse(reply.isSuccess());
        assertEquals(coins, player.getCooldownTime());
        assertEquals(diamonds, player.getEndTime());
    }

    @Test
    public void itemPastItsCapKeepsThePrice() {
        int item = 4;
        // After this the count is expected to be MAX_LEVEL, so a buy at that count is refused and
        // neither the coins nor the count move.
        player.getEquipment().addCount(item, EquipmentSet.MAX_LEVEL);
        player.setCooldownTime(100000);
        long coins = player.getCooldownTime();

        PlayStartResponse buy = new PlayStartResponse();
        buy.buildRequest(item, player.getEquipment().getCount(item), false);
        GameEvent reply = send(buy);
        assertFalse(reply.isSuccess());
        assertEquals(coins, player.getCooldownTime());
        assertEquals(EquipmentSet.MAX_LEVEL, player.getEquipment().getCount(item));
    }
}
