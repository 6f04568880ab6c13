package app.savedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.help.HelpWindow;
import app.playgames.GameHelperHandler;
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

    @Test
    public void playerSignedInAtTheFirstStartIsOfferedSignInAgainOnceSignedOutOfPlayGames() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        assertTrue(GameHelperHandler.getInstance().isSignedIn());
        host.skipTutorial();
        host.signOutOfPlayGames();
        host.stop();

        // The next start's title offers the sign-in screen; the player signs in and reaches the menu.
        host = new GameHost().start();
        ShadowActivity.IntentForResult signIn = null;
        for (int i = 0; i < 300 && signIn == null && host.page() != GameHost.MAIN_MENU; i++) {
            host.frames(1);
            ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
            if (started != null && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.intent.getAction())) signIn = started;
        }
        assertNotNull(signIn);
        shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        host.runToMainMenu();
        assertEquals(GameHost.MAIN_MENU, host.page());
        assertTrue(GameHelperHandler.getInstance().isSignedIn());
    }
}
