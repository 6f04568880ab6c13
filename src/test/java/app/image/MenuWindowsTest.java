package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.card.CardData;
import app.card.CardFactory;
import app.card.CardHandler;
import app.card.ItemSprite;
import app.cardbox.CardBoxBoard;
import app.cardbox.CardBoxWindow;
import app.cardbox.CardDetailPopup;
import app.cardbox.CardListWindow;
import app.cardbox.LevelUpWindow;
import app.game.ui.AttendanceWindow;
import app.index.IndexHelper;
import app.playgames.GameHelperHandler;
import app.promo.CrossPromotionWindow;
import app.promo.MoreGameWindow;
import app.ranking.LeaderboardScreen;
import app.ranking.RankingBoard;
import app.ranking.RankingPage;
import app.ranking.RankingRewardWindow;
import app.ranking.RankingWindow;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.splash.TitlePage;
import app.stage.StageListWindow;
import app.stage.StageSelectScreen;
import app.weapon.MainMenuWeaponWindow;
import engine.model.GameHost;
import game.ui.MessageScreen;
import homework.HomeworkWindow;

/**
 * The main menu's windows that read the menu image tables, opened by taps as their buttons open
 * them, each found with its content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MenuWindowsTest {
    private GameHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void menuWindowsOpenWithTheirContent() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        // A player past the first-run tutorial, whose pointer lets only its own button be tapped.
        host.skipTutorial();

        // Weapon list (tile 2): every weapon on its row; the top-right button closes it.
        tap(84, 685);
        assertNotNull(host.find(MainMenuWeaponWindow.class));
        assertEquals(IndexHelper.WEAPON_COUNT, count("MainMenuWeaponUnit #"));
        assertTrue(host.screen().contains("\"THOMPSON\""));
        tap(1203, 170);
        assertNull(host.find(MainMenuWeaponWindow.class));

        // Missions (tile 7): the mission list.
        tap(420, 685);
        assertNotNull(host.find(HomeworkWindow.class));
        assertTrue(count("MissionItem #") > 0);
        tap(1075, 163);
        assertNull(host.find(HomeworkWindow.class));

        // Signed out (options, its Play Games screen answering 10001), the survival ranking shows
        // the sign-in prompt; its button re-runs the title. The options' Play Games button, signed
        // out, re-runs it too, where the local player signs in.
        tap(1199, 430);
        host.tap(485, 716);
        host.frames(5);
        ShadowActivity.IntentForResult playGames = Shadows.shadowOf(host.activity).getNextStartedActivityForResult();
        Shadows.shadowOf(host.activity).receiveResult(playGames.intent, 10001, null);
        host.frames(5);
        assertFalse(GameHelperHandler.getInstance().isSignedIn());
        tap(1075, 36);
        tap(995, 722);
        closeMessages();
        tap(1025, 699);
        assertNotNull(host.find(LeaderboardScreen.class));
        host.tap(636, 493);
        assertNotNull(host.find(TitlePage.class));
        host.frames(200);
        assertEquals(GameHost.MAIN_MENU, host.page());
        tap(1199, 430);
        tap(485, 716);
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(host.activity).getNextStartedActivityForResult();
        Shadows.shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        host.frames(200);
        assertTrue(GameHelperHandler.getInstance().isSignedIn());
        assertEquals(GameHost.MAIN_MENU, host.page());

        // Survival (tile 12), then its ranking and its ranking rewards.
        tap(995, 722);
        // Its messages, read before the sign-in, stay read: its ranking rewards show at once.
        assertNotNull(host.find(RankingRewardWindow.class));
        tap(922, 113);
        closeMessages();
        tap(1025, 699);
        assertNotNull(host.find(RankingWindow.class));
        assertNotNull(host.find(LeaderboardScreen.class));
        assertNotNull(host.find(RankingBoard.class));
        tap(946, 113);
        assertNull(host.find(RankingWindow.class));
        tap(1173, 699);
        assertNotNull(host.find(RankingRewardWindow.class));
        assertNotNull(host.find(RankingPage.class));
        assertTrue(host.screen().contains("\"1,000 diamonds\""));
        tap(922, 113);
        back();

        // Card box (tile 5), its card list tab, and a card's level view.
        tap(252, 685);
        assertNotNull(host.find(CardBoxWindow.class));
        assertNotNull(host.find(CardBoxBoard.class));
        assertEquals(5, count("DeckUnit #"));
        tap(400, 30);
        assertNotNull(host.find(CardListWindow.class));
        assertNotNull(host.find(ItemSprite.class));
        tap(155, 265);
        assertNotNull(host.find(LevelUpWindow.class));
        assertTrue(host.screen().contains("\"My Card\""));
        assertTrue(host.screen().contains("\"Max Card\""));
        back();
        back();

        // A card drawn (the gacha's premium draw) shows in slot 1's list; its detail popup's
        // cancel closes it, its release gives the card back.
        tap(57, 442);
        tap(849, 613);
        host.frames(60);
        tap(618, 677);
        tap(1203, 70);
        CardHandler cards = PlayerData.getInstance().getQuests();
        assertEquals(1, cards.getCardCount());
        tap(252, 685);
        tap(139, 250);
        tap(587, 257);
        tap(768, 493);
        assertNotNull(host.find(CardDetailPopup.class));
        tap(784, 649);
        assertNull(host.find(CardDetailPopup.class));
        assertEquals(1, cards.getCardCount());
        tap(587, 257);
        tap(768, 493);
        tap(495, 649);
        assertNull(host.find(CardDetailPopup.class));
        assertEquals(0, cards.getCardCount());
        back();
        back();

        // Story mode, then play (tag 28): the stage map with its stages.
        tap(805, 722);
        tap(846, 698);
        assertNotNull(host.find(StageSelectScreen.class));
        assertNotNull(host.find(StageListWindow.class));
        assertTrue(count("StageUnit #") >= 4);
    }

    @Test
    public void menuPopupsOpenTheStoreAndPayReadyCards() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        host.skipTutorial();

        // The hub's more-games button (side button 6), then the window's "more": the store page.
        tap(1199, 555);
        assertNotNull(host.find(MoreGameWindow.class));
        tap(158, 733);
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(host.activity).getNextStartedActivity().getAction());

        // A game played, and a card whose daily reward a new day has made ready (state 1): the next
        // start's first menu pass opens the ready-card window over the cross-promotion page.
        PlayerData player = PlayerData.getInstance();
        player.adjustLastPvpTime(1);
        CardData card = CardFactory.createCard(8, 1, 0);
        player.getQuests().addCard(card);
        card.setState(1);
        SaveDataManager.getInstance().save(null);
        host.stop();
        host = new GameHost().start();
        host.runToMainMenu();
        host.frames(30);
        player = PlayerData.getInstance();
        int mails = player.getAchievements().size();
        assertNotNull(host.find(AttendanceWindow.class));
        assertNotNull(host.find(ItemSprite.class));
        // Its button sends the card's reward to the mailbox.
        tap(640, 661);
        assertNull(host.find(AttendanceWindow.class));
        assertFalse(player.getQuests().hasReadyCard());
        assertEquals(mails + 1, player.getAchievements().size());
        // The page's picture opens its game's store page and closes it.
        tap(640, 400);
        assertNull(host.find(CrossPromotionWindow.class));
        assertTrue(Shadows.shadowOf(host.activity).getNextStartedActivity().getDataString().contains("id=com.evvolia"));
    }

    private void tap(int x, int y) {
        host.tap(x, y);
        host.frames(60);
    }

    private void back() {
        host.back();
        host.frames(30);
    }

    private void closeMessages() {
        for (int i = 0; i < 10 && host.find(MessageScreen.class) != null; i++) tap(640, 650);
        assertNull(host.find(MessageScreen.class));
    }

    private int count(String widget) {
        return host.screen().split(widget, -1).length - 1;
    }
}
