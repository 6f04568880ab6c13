/*
 * Starts the game host to its main menu and starts a purchase of a diamond product from the
 * activity. After five frames it checks that an UpgradeInfoWindow showing message 6, 68 is on
 * screen and that the getEndTime balance has not changed.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.image.Strings;
import app.save.PlayerData;
import app.upgrade.UpgradeInfoWindow;
import engine.model.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PurchaseTest {

    /** The payment library answers unpaid: the buyer is told the purchase did not complete, and gets nothing. */
    @Test
    public void aPurchaseStartedFromTheGameEndsUnpaid() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            long diamonds = PlayerData.getInstance().getEndTime();
            // There is no such window before the purchase, so the one found afterwards comes from
            // it.
            assertNull(host.find(UpgradeInfoWindow.class));
            host.activity.startPurchase("zhk_diamond_200", null);
            host.frames(5);
            // PurchaseCallback's failure path (result code 100) shows its message window.
            UpgradeInfoWindow message = host.find(UpgradeInfoWindow.class);
            assertNotNull(message);
            assertTrue(host.screen().contains(Strings.getString(6, 68)));
            assertEquals(diamonds, PlayerData.getInstance().getEndTime());
        } finally {
            // Stopped in finally so that a failed assertion still shuts the host down.
            host.stop();
        }
    }
}
