package app.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gamedata.BillingWrapper;
import app.gift.GiftWindow;
import app.save.PlayerData;
import app.save.SaveData;
import engine.model.GameHost;
import engine.model.Widget;
import game.stage.GameStage;

/**
 * The boss path from the main menu: side button 4 opens the boss panel, its start spends a heart
 * and opens a boss stage; the stage lost, the boss event keeps running (the hub's boss icon shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BossStageTest {
    @Test
    public void bossPanelStartsABossStageAndALossKeepsTheEventRunning() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.skipTutorial();
            SaveData save = PlayerData.getInstance();
            long hearts = save.getTimer().getHeartCount();

            host.tap(1199, 305);
            host.frames(30);
            Widget start = host.find(BossPanel.class).getChildByTag(3);
            host.tap(start.getAbsoluteX() + start.getWidth() / 2, start.getAbsoluteY() + start.getHeight() / 2);
            host.frames(60);
            assertEquals(hearts - 1, save.getTimer().getHeartCount());
            GameStage stage = host.find(GameStage.class);
            assertNotNull(stage);
            // Its boss joins the last wave, which a player with the starting pistol seldom lives
            // to see: the stage's data holds it.
            Field data = GameStage.class.getDeclaredField("data");
            data.setAccessible(true);
            assertTrue(((BillingWrapper) data.get(stage)).boss);

            // A few hits (a running combo), then the zombies win: the continue offer runs out.
            host.shoot(100);
            assertTrue(stage.getBackground().maxCombo > 0);
            for (int i = 0; i < 30 && stage.getChildByTag(GameStage.TAG_RESULT) == null; i++) host.frames(100);
            for (int i = 0; i < 5 && host.page() != GameHost.MAIN_MENU; i++) {
                host.tap(640, 400);
                host.frames(90);
            }
            assertEquals(GameHost.MAIN_MENU, host.page());
            assertNotNull(host.find(GiftWindow.class).getChildByTag(13));
        } finally {
            host.stop();
        }
    }
}
