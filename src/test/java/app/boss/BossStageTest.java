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
import app.timer.CountdownTimer;
import engine.model.GameHost;
import engine.model.PhysicsBody;
import engine.model.Widget;
import game.stage.GameStage;
import game.stage.Player2;
import game.stage.ZombieEntity;

/**
 * The boss path from the main menu: side button 4 opens the boss panel, its start spends a heart
 * and opens a boss stage; the stage lost, the boss event keeps running (the hub's boss icon shows)
 * and the boss keeps the health it was left with for the next run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BossStageTest {
    @Test
    public void bossPanelStartsABossStageAndALossKeepsTheEventAndTheBossHealth() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.skipTutorial();
            SaveData save = PlayerData.getInstance();
            long hearts = save.getTimer().getHeartCount();

            startBossRun(host);
            assertEquals(hearts - 1, save.getTimer().getHeartCount());
            GameStage stage = host.find(GameStage.class);
            assertNotNull(stage);
            Field data = GameStage.class.getDeclaredField("data");
            data.setAccessible(true);
            assertTrue(((BillingWrapper) data.get(stage)).boss);

            // Run 1: the boss comes at full health and is hit, then the zombies win. Its boss joins
            // the last wave, which a player with the starting pistol seldom lives to see: the
            // player is healed until then.
            ZombieEntity boss = meetBoss(host, stage);
            assertEquals(boss.maxHealth, boss.health, 0f);
            hitBoss(host, stage, boss);
            host.shoot(100);
            assertTrue(stage.getBackground().maxCombo > 0);
            finishRun(host, stage);
            CountdownTimer event = save.getItemStorage();
            float left = event.getCurrent();
            assertTrue(left > 0 && left < event.getTotal());
            assertEquals(boss.health, left, 0f);

            // Run 2: no shots, so the first wave never clears and the boss never comes; the
            // saved health stays.
            startBossRun(host);
            finishRun(host, host.find(GameStage.class));
            assertEquals(left, event.getCurrent(), 0f);

            // Run 3: the boss comes back with the health run 1 left it.
            startBossRun(host);
            stage = host.find(GameStage.class);
            boss = meetBoss(host, stage);
            assertEquals(left, boss.health, 0f);
            assertEquals(event.getTotal(), boss.maxHealth, 0f);
            hitBoss(host, stage, boss);
            finishRun(host, stage);
            assertEquals(boss.health, event.getCurrent(), 0f);
            assertTrue(event.getCurrent() < left);
            assertNotNull(host.find(GiftWindow.class).getChildByTag(13));
        } finally {
            host.stop();
        }
    }

    /** Side button 4, then the boss panel's start. */
    private static void startBossRun(GameHost host) {
        host.tap(1199, 305);
        host.frames(30);
        Widget start = host.find(BossPanel.class).getChildByTag(3);
        host.tap(start.getAbsoluteX() + start.getWidth() / 2, start.getAbsoluteY() + start.getHeight() / 2);
        host.frames(60);
    }

    /** Shoots with the player healed each frame until the boss shows; returns it untouched. */
    private static ZombieEntity meetBoss(GameHost host, GameStage stage) throws Exception {
        for (int i = 0; i < 20000; i++) {
            for (int b = 0; b < stage.countBodies(); b++) {
                PhysicsBody body = stage.findNthSingleBody(b);
                if (body instanceof ZombieEntity && body.typeId == 151) return (ZombieEntity) body;
            }
            heal(stage);
            host.shoot(1);
        }
        throw new AssertionError("no boss");
    }

    /** Taps the boss, the player healed, until a shot takes some of its health. */
    private static void hitBoss(GameHost host, GameStage stage, ZombieEntity boss) throws Exception {
        float health = boss.health;
        for (int i = 0; i < 300 && boss.health == health; i++) {
            heal(stage);
            float[] box = stage.projectBox(boss);
            host.tap((int) Math.min(Math.max((box[0] + box[2]) / 2, 0), 1279), (int) Math.min(Math.max((box[1] + box[3]) / 2, 0), 799));
        }
        assertTrue(boss.health < health);
    }

    private static void heal(GameStage stage) {
        Player2 player = stage.getPlayer();
        player.health = player.maxHealth;
    }

    /** The zombies win (the continue offer runs out); the result panel leads to the main menu. */
    private static void finishRun(GameHost host, GameStage stage) {
        for (int i = 0; i < 30 && stage.getChildByTag(GameStage.TAG_RESULT) == null; i++) host.frames(100);
        for (int i = 0; i < 5 && host.page() != GameHost.MAIN_MENU; i++) {
            host.tap(640, 400);
            host.frames(90);
        }
        assertEquals(GameHost.MAIN_MENU, host.page());
    }
}
