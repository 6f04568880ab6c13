package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import app.game.ui.SignOutWindow;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.ranking.RankingRewardWindow;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import engine.model.GameHost;
import game.stage.GameStage;
import game.ui.MessageScreen;

/**
 * PvP from the main menu of the program started by MainActivity: signed out, the start button asks
 * to sign in; signed in, the room stand-in matches its peer, the player plays the PvP stage and the
 * battle's time runs out onto the PvP result page, with the match in the save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PvpTest {
    private int result;

    @Test
    public void signedOutPvpAsksToSignInAndSignedInMatchWithThePeerEndsByTimeOutOnItsResultPage() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            // Past the first-run tutorial, whose overlay holds every button but the one it points at.
            host.skipTutorial();
            SaveData save = PlayerData.getInstance();
            int plays = save.getCount(3);
            long wealth = save.getEndTime() + save.getCooldownTime();

            // Signed out (options, hub tag 5: its button 32 opens the Play Games screen, whose
            // sign-out answers 10001), PvP (hub tag 15), its intro messages and start (tag 40)
            // show the sign-in prompt (10075).
            host.signOutOfPlayGames();
            assertFalse(GameHelperHandler.getInstance().isSignedIn());
            host.tap(1075, 36);
            host.frames(30);
            host.tap(1185, 722);
            host.frames(30);
            readMessages(host);
            host.tap(796, 698);
            host.frames(30);
            SignOutWindow prompt = host.find(SignOutWindow.class);
            assertNotNull(prompt);
            assertEquals(10075, prompt.getTag());

            // Its Google button leads through the title to the sign-in screen; the local player
            // signs in and the main menu is back.
            host.tap(639, 499);
            host.frames(60);
            ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
            shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
            host.frames(200);
            assertTrue(GameHelperHandler.getInstance().isSignedIn());

            // Signed in, PvP start: the wait window, the match, the peer's handshake, the PvP stage.
            host.tap(1185, 722);
            host.frames(30);
            // Its messages, read before the sign-in, stay read: its ranking rewards show at once.
            assertNotNull(host.find(RankingRewardWindow.class));
            host.tap(922, 113);
            host.frames(30);
            readMessages(host);
            host.tap(796, 698);
            for (int i = 0; i < 300 && host.page() != 10004; i++) {
                host.frames(1);
            }
            assertEquals(10004, host.page());
            GameStage stage = host.find(GameStage.class);
            assertEquals(GameStage.MODE_PVP, stage.getDifficulty());
            host.frames(40);
            BattleScene battle = host.find(BattleScene.class);
            // The peer is the rival: its panel (tag 4) stands opposite this player's.
            assertNotNull(battle.getChildByTag(4));

            // A tap once the versus overlay shows its hint sends the panels out; then the shots
            // are the stage's, and a zombie killed scores on this side's panel.
            host.frames(110);
            host.tap(640, 700);
            host.shoot(150);
            assertTrue(battle.getScore(0) > 0);
            assertEquals(0, battle.getScore(1));

            // The battle's 30 seconds run out before the player's last life: 100 to 0 wins.
            for (int i = 0; i < 1500 && host.page() == 10004; i++) {
                host.frames(1);
            }
            assertTrue(stage.getLives() > 0);
            assertTrue(stage.getBackground().success);
            assertEquals(battle.getScore(0), stage.getBackground().score, 0f);
            assertEquals(10003, host.page());
            assertEquals(20004, subPage(host.pageHandler()));
            // The match counted and the kill's reward paid, in the saved game too.
            assertEquals(plays + 1, save.getCount(3));
            assertTrue(save.getEndTime() + save.getCooldownTime() > wealth);
            save.reset();
            SaveDataManager.getInstance().load(r -> result = r);
            for (int i = 0; i < 60 && result == 0; i++) {
                host.frames(1);
            }
            assertEquals(1, result);
            assertEquals(plays + 1, save.getCount(3));
            assertTrue(save.getEndTime() + save.getCooldownTime() > wealth);
        } finally {
            host.stop();
        }
    }

    /** Taps through the messages on the screen (the PvP intro). */
    private static void readMessages(GameHost host) {
        for (int i = 0; i < 5 && host.find(MessageScreen.class) != null; i++) {
            host.tap(640, 650);
            host.frames(20);
        }
    }

    private static int subPage(PageHandler handler) throws ReflectiveOperationException {
        Field f = PageHandler.class.getDeclaredField("iSubPage");
        f.setAccessible(true);
        return f.getInt(handler);
    }
}
