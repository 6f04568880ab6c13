package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.ui.RewardDialog;
import engine.model.GameHost;

/**
 * The back key on the main menu of the program started by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BackKeyTest {
    private GameHost host;

    @Before
    public void startAtMainMenu() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        assertEquals(GameHost.MAIN_MENU, host.page());
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void backKeyOnMainMenuOpensTheExitConfirmation() {
        assertNull(host.find(RewardDialog.class));
        // Past the first-run tutorial, during which back offers to skip it instead.
        host.skipTutorial();
        // The back key reaches the callback MainActivity registered, which queues a step for the
        // renderer; the next frame runs it.
        host.back();
        assertNotNull(host.find(RewardDialog.class));
        assertEquals(GameHost.MAIN_MENU, host.page());
        assertFalse(host.activity.isFinishing());
        // The dialog's exit button (tag 3) finishes the activity.
        host.frames(10);
        host.tap(498, 596);
        assertTrue(host.activity.isFinishing());
    }
}
