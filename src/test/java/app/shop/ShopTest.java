package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.board.ListBoard;
import app.image.Strings;
import app.page.PageHandler;
import app.save.PlayerData;
import engine.model.GameHost;
import engine.model.Widget;

/**
 * The shops as a new player reaches them from the main menu: the top bar's counters and the shop
 * tile. The Korean locale, with the terms agreed on an earlier start, shows the offer's refund link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-w1280dp-h800dp-land-mdpi")
public class ShopTest {

    @Test
    public void eachTileSellsItsOwnPackForDiamondsOrTheStore() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.skipTutorial();
            PageHandler page = host.pageHandler();
            PlayerData player = PlayerData.getInstance();
            player.setEndTime(50);
            long coins = player.getCooldownTime();
            long hearts = player.getTimer().getHeartCount();

            // Diamond bar: the daily free pack and six store packs, each on its own tile.
            host.tap(394, 73); host.frames(30);
            ListBoard board = (ListBoard) page.getChildByTag(10020).getChildByTag(3);
            assertEquals(7, board.getItemCount());
            for (int i = 1; i < 7; i++) {
                assertTrue(board.getItem(i).getAbsoluteX() >= board.getItem(i - 1).getAbsoluteX() + 193);
            }
            // A store pack: the store answers unpaid, once, and no diamonds come.
            host.tap(434, 552); host.frames(5);
            String failed = Strings.getString(6, 68);
            assertEquals(host.screen().indexOf(failed), host.screen().lastIndexOf(failed));
            assertTrue(host.screen().contains(failed));
            assertEquals(150, player.getEndTime());
            close(host, page, 10020);

            // Coin bar: 10,000 coins for 100 diamonds.
            host.tap(744, 73); host.frames(30);
            host.tap(221, 552); host.frames(5);
            assertTrue(host.screen().contains(Strings.getString(6, 4)));
            assertEquals(50, player.getEndTime());
            assertEquals(coins + 10000, player.getCooldownTime());
            close(host, page, 10021);

            // Heart bar: five heart packs; 5 hearts for 50 diamonds.
            host.tap(1094, 73); host.frames(30);
            assertEquals(5, ((ListBoard) page.getChildByTag(10022).getChildByTag(3)).getItemCount());
            host.tap(221, 552); host.frames(5);
            assertTrue(host.screen().contains(Strings.getString(6, 5)));
            assertEquals(0, player.getEndTime());
            assertEquals(hearts + 5, player.getTimer().getHeartCount());

            // With no diamonds left: the message, and OK leads to the diamond shop (no daily pack).
            host.tap(640, 200); host.frames(5);
            host.tap(221, 552); host.frames(30);
            assertTrue(host.screen().contains(Strings.getString(6, 0)));
            host.tap(905, 518); host.frames(30);
            assertEquals(6, ((ListBoard) page.getChildByTag(10023).getChildByTag(3)).getItemCount());
            assertEquals(hearts + 5, player.getTimer().getHeartCount());
            close(host, page, 10023);
            close(host, page, 10022);

            // The shop tile leads with the special offer, which opens filled: buy and refund.
            host.tap(588, 685); host.frames(30);
            assertTrue(((ListBoard) page.getChildByTag(10020).getChildByTag(3)).getItem(0) instanceof SpecialUnit);
            host.tap(221, 400); host.frames(30);
            Widget offer = page.getChildByTag(10062);
            assertNotNull(offer.getChildByTag(5));
            assertNotNull(offer.getChildByTag(15));
            host.tap(1099, 584); host.frames(5);
            assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(host.activity).getNextStartedActivity().getAction());
        } finally {
            host.stop();
        }
    }

    /** A tap lets a message go; the window's close button closes it. */
    private static void close(GameHost host, PageHandler page, int window) {
        host.tap(640, 200); host.frames(5);
        host.tap(1127, 183); host.frames(30);
        assertNull(page.getChildByTag(window));
    }
}
