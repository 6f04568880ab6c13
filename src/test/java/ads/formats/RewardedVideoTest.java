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
import engine.model.PhysicsBody;
import engine.model.Widget;
import game.stage.GameStage;
import game.stage.ZombieEntity;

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
            host.tap(1077, 223); // the attendance board closed
            host.frames(30);
            host.back(); // the first-run tutorial, which holds every touch, skipped
            host.frames(30);
            host.tap(905, 518);
            host.frames(30);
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

            // The result bonus: a story stage started as the stage select starts one, its zombies
            // touched until the result drops in with its bonus video.
            host.pageHandler().setStageParams(1, 0, 0, 3, false, false);
            host.frames(60);
            ResultPanel result = null;
            for (int i = 0; i < 3000 && (result = host.find(ResultPanel.class)) == null; i++) {
                shootAZombie(host);
            }
            host.frames(90);
            Widget bonus = result.getChildByTag(1);
            long coins = save.getCooldownTime();
            host.tap(bonus.getAbsoluteX() + bonus.getWidth() / 2, bonus.getAbsoluteY() + bonus.getHeight() / 2);
            host.frames(90);
            assertTrue(save.getCooldownTime() > coins);
            assertNull(result.getChildByTag(1));
            host.tap(615, 677); // the bonus confirmed
            host.frames(30);
            host.tap(640, 400); // the result closes
            assertNull(host.find(ResultPanel.class));
        } finally {
            host.stop();
        }
    }

    /** Touches the first live zombie, or lets a frame pass. */
    private static void shootAZombie(GameHost host) {
        GameStage stage = host.find(GameStage.class);
        for (int i = 0; stage != null && i < stage.countBodies(); i++) {
            PhysicsBody b = stage.findNthSingleBody(i);
            if (b instanceof ZombieEntity && ((ZombieEntity) b).health > 0) {
                float[] box = stage.projectBox((ZombieEntity) b);
                host.tap((int) ((box[0] + box[2]) / 2), (int) ((box[1] + box[3]) / 2));
                return;
            }
        }
        host.frames(1);
    }
}
