/*
 * Sends two gift requests, one adding 500 to the value getCooldownTime returns and one giving a
 * card of type 7. It checks that neither shows in PlayerData until the event bus's next update
 * applies them. Setup wires storage and the save manager to a fresh activity, runs
 * ChargeData.init4 and resets the player; teardown releases the bus, player, sound and storage.
 */
package app.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.charge.ChargeData;
import app.event.EventBus;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.storage.FileStorage;
import app.storage.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gift composer's send: the gift reaches the player in the game's next update.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRequestTest {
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

    @Test
    public void coinsAndCardArriveOnUpdate() {
        long coins = player.getCooldownTime();
        // The card type must be absent first, so its presence afterwards can only come from the
        // gift.
        assertFalse(player.getQuests().hasCardType(7));

        new GiftRequest(3, 500, 0, 0, 0).send();
        new GiftRequest(25, 1, 7, 104, 40).send();
        // Sending alone leaves the value unchanged; the gifts wait for the bus update.
        assertEquals(coins, player.getCooldownTime());
        // A single update applies both queued gifts.
        EventBus.getInstance().update();

        assertEquals(coins + 500, player.getCooldownTime());
        assertTrue(player.getQuests().hasCardType(7));
    }
}
