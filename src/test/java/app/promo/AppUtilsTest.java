package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.achievement.AchievementSet;
import app.image.Strings;
import app.popup.CodeEntryPanel;
import app.save.PlayerData;
import engine.model.GameHost;
import engine.model.Widget;

/**
 * The coupon window (10077) asking the replacement server about a code: what the game does with
 * each answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppUtilsTest {
    private GameHost host;

    private void tap(Widget w) {
        host.tap(w.getAbsoluteX() + w.getWidth() / 2, w.getAbsoluteY() + w.getHeight() / 2);
        host.frames(2);
    }

    /** Pastes the code into the window and sends it; returns the screen that answers, then lets the answer close. */
    private String send(String code) {
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
        CodeEntryPanel panel = host.find(CodeEntryPanel.class);
        tap(panel.getChildByTag(6));
        tap(panel.getChildByTag(4));
        String screen = host.screen();
        host.frames(70);
        return screen;
    }

    @Test
    public void aCouponGivesItsRewardsOnceAndEachRefusalSaysWhy() throws Exception {
        host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.tap(1077, 223); // closes the attendance board
            // No menu opens the coupon window: it is opened by its number.
            host.pageHandler().sendStageEvent(0, 10077);
            host.frames(30);
            AchievementSet mailbox = PlayerData.getInstance().getAchievements();
            int mails = mailbox.size();

            assertTrue(send("ZOMBIE100").contains(Strings.getString(11, 28)));
            assertEquals(mails + 3, mailbox.size());
            assertEquals(500, mailbox.get(mails + 1).getRewardAmount());

            assertTrue(send("ZOMBIE100").contains(Strings.getString(20, 24)));
            assertTrue(send("NOSUCHCODE").contains(Strings.getString(20, 23)));
            assertTrue(send("SPRING2020").contains(Strings.getString(20, 25)));
            assertEquals(mails + 3, mailbox.size());
        } finally {
            host.stop();
        }
    }
}
