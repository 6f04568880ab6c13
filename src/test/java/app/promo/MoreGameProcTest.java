/*
 * Starts a local AppServer on the stub data and points the app at it through the app.server system
 * property. It then fetches the more-games list and polls until enough icons have downloaded.
 * Finally it checks one entry's package name and that its icon file was written.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvolia.zombieking.main.MainActivity;

import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGameProcTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();

    @Test
    public void theServedListAndItsIconsAreRead() throws Exception {
        // Port 0 lets the server take a free port, which getAddress then reports; the temporary
        // folder holds its state.
        AppServer server = new AppServer(0, Paths.get("stubs/server/data"), state.getRoot().toPath());
        System.setProperty("app.server", server.getAddress());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
            activity.initPackageName();
            MoreGameData.reset();
            MoreGameProc.fetchMoreList(activity);
            // Polls up to 100 times at 100 ms, about ten seconds, since the fetch completes off
            // the test thread.
            for (int i = 0; i < 100 && !MoreGameData.hasEnoughIcons(); i++) {
                Thread.sleep(100);
            }
            assertTrue(MoreGameData.hasEnoughIcons());
            // Index 11 is the twelfth entry, the one whose icon is game12.png.
            assertEquals("com.example.game12", MoreGameData.getPackage(11));
            assertTrue(AppUtils.fileExists(activity, "game12.png"));
        } finally {
            // Cleared and stopped in finally so neither the property nor the server outlives the
            // test.
            System.clearProperty("app.server");
            server.stop();
        }
    }
}
