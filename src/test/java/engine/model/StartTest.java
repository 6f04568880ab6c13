/*
 * Starts the game through GameHost, checks that the first frame shows the title page (page 10002,
 * with a TitlePage present) and that running on reaches the main menu; stop sits in finally so the
 * host is torn down even when an assertion fails.
 */
package engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gift.MainMenuScreen;
import app.splash.TitlePage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    @Test
    public void mainActivityShowsTheTitleAndThenReachesTheMainMenu() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.frames(1);
            assertEquals(10002, host.page());
            assertNotNull(host.find(TitlePage.class));
            host.runToMainMenu();
            assertEquals(GameHost.MAIN_MENU, host.page());
            assertNotNull(host.find(MainMenuScreen.class));
        } finally {
            host.stop();
        }
    }
}
