/*
 * Robolectric tests for the save path: a player's state must survive a round trip through
 * SaveDataManager, a save beside an existing one must keep new progress, and PlayerData.read must
 * refuse a truncated buffer. Each test starts from a fresh activity with file storage, an
 * initialised save manager, Play Games signed out and a reset PlayerData singleton. tearDown
 * releases these again. save and load report through a callback, and the tests require its code to
 * be 1.
 */
package app.savedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.achievement.AchievementSet;
import app.card.CardFactory;
import app.playgames.GameHelperHandler;
import app.save.PlayerData;
import app.storage.FileStorage;
import app.storage.StorageManager;
import engine.model.DataBuffer;
import game.weapon.WeaponData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveDataManagerTest {
    private PlayerData player;
    /**
     * Set to -1 before each save or load, so a value left unchanged shows that the callback never
     * ran.
     */
    private int result;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageManager.setStorage(new FileStorage(activity));
        SaveDataManager.init(activity);
        // Play Games is signed out before each test, so every save runs as it would for a
        // signed-out player.
        GameHelperHandler.createInstance(activity).getGameHelper().signOut();
        player = PlayerData.getInstance();
        player.reset();
    }

    @After
    public void tearDown() {
        player.dispose();
        GameHelperHandler.getInstance().destroy();
        SaveDataManager.getInstance().reset();
        StorageManager.releaseAll();
    }

    @Test
    public void newPlayerSavedAndLoadedBackIsEqual() {
        // The expected values are the reset player's values plus 12345 and 678. The setters below
        // are therefore expected to add to the current amount, not replace it.
        long coins = player.getCooldownTime() + 12345;
        long diamonds = player.getEndTime() + 678;
        player.setCooldownTime(12345);
        player.setEndTime(678);
        player.setStartTime(50000);
        WeaponData weapon = player.getStats().getWeaponById(12);
        weapon.setState(3);
        weapon.setLevel(4);
        player.getQuests().addCard(CardFactory.createCard(3, 2, 0));
        player.getAchievements().addReward(2, 500, 27, 172800000L);
        int level = player.getLevel();
        int cards = player.getQuests().getCardCount();
        int mails = player.getAchievements().size();

        result = -1;
        SaveDataManager.getInstance().save(r -> result = r);
        assertEquals(1, result);

        // Resetting between save and load proves the asserted values come from the file and not
        // from memory. The next assert confirms the reset took effect.
        player.reset();
        assertEquals(coins - 12345, player.getCooldownTime());
        result = -1;
        SaveDataManager.getInstance().load(r -> result = r);
        assertEquals(1, result);

        assertEquals(coins, player.getCooldownTime());
        assertEquals(diamonds, player.getEndTime());
        assertEquals(level, player.getLevel());
        weapon = player.getStats().getWeaponById(12);
        assertEquals(3, weapon.getState());
        assertEquals(4, weapon.getLevel());
        assertEquals(cards, player.getQuests().getCardCount());
        // The card added above is the last one, at index cards - 1.
        assertEquals(3, player.getQuests().getCard(cards - 1).getType());
        AchievementSet mail = player.getAchievements();
        assertEquals(mails, mail.size());
        assertEquals(500, mail.get(mails - 1).getRewardAmount());
        assertEquals(27, mail.get(mails - 1).getTextIndex());
    }

    @Test
    public void signedOutSaveBesideAnOlderSaveKeepsTheNewProgress() {
        SaveDataManager saves = SaveDataManager.getInstance();
        // The existing save file is written back with its own bytes, so the save below lands
        // beside an older save.
        byte[] older = saves.readSaveFile("bi_p_1.sav");
        SaveDataManager.writeFile("bi_p_1.sav", older, older.length);
        player.setCooldownTime(12345);
        long coins = player.getCooldownTime();

        result = -1;
        saves.save(r -> result = r);
        assertEquals(1, result);
        assertEquals(coins, player.getCooldownTime());
        player.reset();
        saves.load(r -> result = r);
        assertEquals(coins, player.getCooldownTime());
    }

    @Test
    public void saveCutShortIsRefused() {
        long coins = player.getCooldownTime() + 12345;
        player.setCooldownTime(12345);
        DataBuffer whole = new DataBuffer(player.getSerializedSize());
        player.write(whole);
        // write must fill the buffer to exactly getSerializedSize bytes.
        assertEquals(whole.capacity, whole.getLength());

        player.reset();
        // Dropping the last 10 bytes must make read fail and leave the reset values untouched. The
        // whole buffer must then read.
        DataBuffer cut = new DataBuffer(whole.getData(), 0, whole.getLength() - 10);
        assertFalse(player.read(cut));
        assertEquals(coins - 12345, player.getCooldownTime());
        assertTrue(player.read(new DataBuffer(whole.getData())));
        assertEquals(coins, player.getCooldownTime());
    }
}
