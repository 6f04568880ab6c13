/*
 * Saves player data while signed in to the cloud helper and deletes both local save files. It then
 * checks that a load restores the saved values, which now can only come from the cloud copy. Setup
 * builds an activity, wires file storage and the save manager to it, signs in silently, and drains
 * the main looper so sign-in has finished. Teardown disposes the player, destroys the helper,
 * resets the save manager and releases storage.
 */
package app.playgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.storage.FileStorage;
import app.storage.FileStore;
import app.storage.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
    private PlayerData player;
    private GameHelperHandler cloud;
    /**
     * Set by the save and load callbacks; -1 means no callback has run yet.
     */
    private int result;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageManager.setStorage(new FileStorage(activity));
        SaveDataManager.init(activity);
        cloud = GameHelperHandler.createInstance(activity);
        cloud.getGameHelper().signInSilently();
        // Running the looper's queued work lets the silent sign-in complete before the test
        // asserts it.
        shadowOf(Looper.getMainLooper()).idle();
        player = PlayerData.getInstance();
        // Resets the shared player singleton so values from an earlier test do not carry over.
        player.reset();
    }

    @After
    public void tearDown() {
        player.dispose();
        cloud.destroy();
        SaveDataManager.getInstance().reset();
        StorageManager.releaseAll();
    }

    /**
     * The load callback may be posted to the main looper, so the looper is idled before result is
     * read; a return of -1 means the callback never ran.
     */
    private int load() {
        result = -1;
        SaveDataManager.getInstance().load(r -> result = r);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void cloudSaveIsReadBackEqual() {
        assertTrue(cloud.isSignedIn());
        String playerId = cloud.getPlayerId();
        assertNotNull(playerId);
        load();

        // The expected value after the save and load is the current value plus 4321, read before
        // setCooldownTime is called.
        long coins = player.getCooldownTime() + 4321;
        player.setCooldownTime(4321);
        player.getAchievements().addReward(2, 500, 27, 172800000L);
        int mails = player.getAchievements().size();
        result = -1;
        SaveDataManager.getInstance().save(r -> result = r);
        shadowOf(Looper.getMainLooper()).idle();
        // A save result of 1 is what this test requires, the same value the later load must
        // return.
        assertEquals(1, result);

        // Only the cloud copy is left to load from.
        FileStore.deleteFile(SaveDataManager.getInstance().buildFileName(playerId, 1));
        FileStore.deleteFile(SaveDataManager.getInstance().buildFileName(playerId, 2));
        // Memory is cleared as well, so the asserted values can only come from the loaded save.
        player.reset();
        assertEquals(1, load());
        assertEquals(coins, player.getCooldownTime());
        assertEquals(mails, player.getAchievements().size());
    }
}
