package app.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.item.EquipmentSet;
import app.progress.ProgressStore;
import app.progress.StageTable;
import app.save.PlayerData;
import engine.model.AnimatedSprite;
import engine.model.GameHost;
import engine.model.Widget;
import game.stage.GameStage;
import game.stats.StageStats;

/**
 * Story mode as a new player plays it, by taps from the main menu: the tutorial's way to the stage
 * select, the ready-item shop, stage 1 won, and a stage left through the pause window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StoryModeTest {
    private final GameHost host = new GameHost();

    /** Item 9 (3,000 coins) in the story menu, its price and OK on the question; the answer's toast fades. */
    private void buyItem9() {
        host.tap(508, 658);
        host.frames(10);
        host.tap(1041, 236);
        host.frames(20);
        host.tap(905, 518);
        host.frames(70);
    }

    @Test
    public void storyStageOneWonAndAStageLeftThroughPauseIsLost() throws Exception {
        host.start();
        try {
            host.runToMainMenu();
            PlayerData save = PlayerData.getInstance();
            EquipmentSet items = save.getEquipment();
            ProgressStore progress = save.getWorldState();
            // Attendance board, the two tutorial messages, story mode, its play button: the stage
            // select, where back offers to skip the rest of the tutorial.
            for (int[] xy : new int[][] {{1077, 223}, {640, 650}, {640, 650}, {805, 722}, {846, 698}}) {
                host.tap(xy[0], xy[1]);
                host.frames(30);
            }
            assertNotNull(host.find(StageSelectScreen.class));
            host.back();
            host.frames(30);
            assertTrue(host.screen().contains("Skip the tutorial?"));
            host.tap(905, 518);
            host.frames(30);
            // The stage select's back button leads to the story menu and its ready items.
            host.tap(1203, 70);
            host.frames(30);
            long coins = save.getCooldownTime();
            buyItem9();
            assertEquals(coins - 3000, save.getCooldownTime());
            assertEquals(1, items.getCount(9));
            buyItem9();
            assertTrue(host.screen().contains("Not enough coins."));
            assertEquals(coins - 3000, save.getCooldownTime());
            assertEquals(1, items.getCount(9));
            host.tap(748, 518);
            host.frames(30);

            // Play, stage 1, and a player who shoots each zombie.
            host.tap(846, 698);
            host.frames(30);
            host.tap(162, 429);
            host.frames(60);
            coins = save.getCooldownTime();
            long exp = save.getStartTime();
            host.shoot(3000);
            GameStage stage = host.find(GameStage.class);
            StageStats result = stage.getBackground();
            assertTrue(result.success);
            int rank = stage.getRank();
            assertTrue(rank >= 1 && rank <= 5);
            // The result panel closes on a touch once it has dropped in (its video bonus button
            // passes the middle on the way); the stage map follows.
            host.frames(30);
            for (int i = 0; i < 10 && host.page() != GameHost.MAIN_MENU; i++) {
                host.tap(640, 400);
                host.frames(20);
            }
            host.frames(30);
            // Sub-page 20002 of the menu: the stage map.
            assertNotNull(host.find(StageSelectScreen.class));
            // The rank earned is saved; the first clear pays the kill gold and the stage's reward;
            // the exp is the stage's score, doubled by item 9, enough for level 2 and its popup.
            assertEquals(rank, progress.getStageProgress(0, 0).getBestStars());
            assertTrue(progress.getStageProgress(0, 1).getLevel() >= 0);
            assertEquals(coins + (long) result.score - 100 * result.kills + StageTable.getRewardCount(0, 0, 0),
                    save.getCooldownTime());
            assertEquals(exp + (long) (result.score * 2), save.getStartTime());
            assertTrue(host.screen().contains("You reached level 2."));
            host.back();
            host.frames(30);
            // The map pulses stage 2, the one to play next (its scale is 1 only at a turn of the
            // pulse, so it is read twice), and not the locked stage 3.
            Widget list = host.find(StageListWindow.class).getChildByTag(1);
            AnimatedSprite next = (AnimatedSprite) list.getChildByTag(101);
            float scale = next.getScaleX();
            host.frames(5);
            assertTrue(Math.max(scale, next.getScaleX()) > 1);
            assertEquals(1f, ((AnimatedSprite) list.getChildByTag(102)).getScaleX(), 0f);

            // Stage 2, left through the pause window's quit and its OK: nothing of it is kept.
            exp = save.getStartTime();
            coins = save.getCooldownTime();
            host.tap(411, 429);
            host.frames(60);
            host.shoot(200);
            host.tap(1220, 60);
            host.frames(30);
            host.tap(574, 424);
            host.frames(20);
            host.tap(905, 518);
            host.frames(60);
            assertEquals(GameHost.MAIN_MENU, host.page());
            assertEquals(0, progress.getStageProgress(0, 1).getBestStars());
            assertEquals(-1, progress.getStageProgress(0, 2).getLevel());
            assertEquals(exp, save.getStartTime());
            assertEquals(coins, save.getCooldownTime());
        } finally {
            host.stop();
        }
    }
}
