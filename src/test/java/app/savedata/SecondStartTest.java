package app.savedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.help.HelpWindow;
import app.save.PlayerData;
import engine.model.GameHost;
import game.ui.MessageScreen;

/**
 * The player leaves and comes back while the process lives: a second MainActivity in the same JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SecondStartTest {
    private GameHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void secondStartReachesTheMainMenuWithTheFirstStartsSave() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        // The day's first start counts the attendance and shows its board; the tutorial begins.
        assertNotNull(host.find(HelpWindow.class));
        assertNotNull(host.find(MessageScreen.class));
        long startedAt = PlayerData.getInstance().getStartedAt();
        int streak = PlayerData.getInstance().getLoginStreak();
        // The player leaves during the tutorial, whose screens are closed as the game is released.
        host.stop();

        host = new GameHost().start();
        host.runToMainMenu();
        assertEquals(GameHost.MAIN_MENU, host.page());
        // The first start's save is read: the same first play, the day's attendance already counted.
        assertEquals(startedAt, PlayerData.getInstance().getStartedAt());
        assertEquals(streak, PlayerData.getInstance().getLoginStreak());
        assertNull(host.find(HelpWindow.class));
    }
}
