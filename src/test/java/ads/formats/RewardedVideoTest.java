package ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.PlayTimer;
import app.game.ui.GiftWindow;
import app.result.ResultPanel;
import app.save.PlayerData;
import app.save.SaveData;
import engine.model.GameHost;
import engine.model.Widget;
import game.stage.GameStage;

/**
 * The rewarded videos, each watched to the end as the ad stand-in plays it, pay what their buttons
 * offer: the free diamonds, the gacha's free draw and the result bonus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RewardedVideoTest {
    @Test
    public void watchedVideosPayTheirRewards() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.skipTutorial(); // the first-run tutorial holds every touch
            SaveData save = PlayerData.getInstance();

            // Free diamonds: the hub's badge opens the window, its button plays the video.
            long diamonds = save.getEndTime();
            host.tap(1228, 152);
            host.frames(30);
            assertNotNull(host.find(GiftWindow.class));
            host.tap(640, 645);
            host.frames(90);
            assertEquals(diamonds + 10, save.getEndTime());
            assertTrue(save.getTotalRevenue() > PlayTimer.getTotal());
            host.tap(615, 677); // the reward confirmed
            host.frames(30);
            host.tap(877, 118); // the window closed
            host.frames(30);
            host.tap(1228, 152); // during the cooldown the badge opens nothing
            host.frames(30);
            assertNull(host.find(GiftWindow.class));
            assertEquals(diamonds + 10, save.getEndTime());

            // The gacha's free draw: the card shop (tag 26), then its video button (tag 116).
            host.tap(57, 442);
            host.frames(30);
            int cards = save.getQuests().getCardCount();
            host.tap(449, 688);
            host.frames(90);
            assertEquals(1, save.getDailyCount());
            assertEquals(cards + 1, save.getQuests().getCardCount());
            host.tap(618, 677); // the card confirmed
            host.frames(30);
            host.tap(1203, 70); // the gacha closed
            host.frames(30);

            // The result bonus: story mode, play, stage 1 won by shooting each zombie; the result
            // drops in with its bonus video.
            host.tap(805, 722);
            host.frames(30);
            host.tap(846, 698);
            host.frames(30);
            host.tap(162, 429);
            host.frames(60);
            host.shoot(3000);
            host.frames(90);
            Widget bonus = host.find(ResultPanel.class).getChildByTag(1);
            long coins = save.getCooldownTime();
            host.tap(bonus.getAbsoluteX() + bonus.getWidth() / 2, bonus.getAbsoluteY() + bonus.getHeight() / 2);
            host.frames(90);
            assertEquals(coins + 4 * 100, save.getCooldownTime()); // stage 1's 100 coins at x4
            assertNull(host.find(ResultPanel.class).getChildByTag(1));
            host.tap(615, 677); // the bonus confirmed
            host.frames(30);
            host.tap(640, 400); // the result closes: on to the stage map
            host.frames(90);
            assertNull(host.find(GameStage.class));
            assertEquals(GameHost.MAIN_MENU, host.page());
        } finally {
            host.stop();
        }
    }
}
