/*
 * Runs the game in a Korean locale to the main menu and opens the options window. Through its
 * button 34 it asks for the device reward twice, checking that only the first request adds one to
 * the value getEndTime returns. Each request must also show its own message: a formatted amount
 * the first time, a different string the second.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.ui.OkWindow;
import app.gift.AchievementRankingScreen;
import app.image.Strings;
import app.save.PlayerData;
import engine.model.GameHost;
import engine.model.Widget;

/**
 * The device reward of the Korean options window (button 34), asked of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-w1280dp-h800dp-land-mdpi")
public class DeviceRewardTest {
    private GameHost host;

    /**
     * Taps the widget's centre, its absolute position plus half its size (x 100 with width 40 taps
     * at 120), then runs 30 frames so the tap's result is on screen.
     */
    private void tap(Widget w) {
        host.tap(w.getAbsoluteX() + w.getWidth() / 2, w.getAbsoluteY() + w.getHeight() / 2);
        host.frames(30);
    }

    @Test
    public void theDeviceRewardIsGivenOnceAndSaidSo() throws Exception {
        host = new GameHost().start();
        try {
            host.runToMainMenu();
            host.skipTutorial();
            tap(host.find(AchievementRankingScreen.class).getChildByTag(5));
            tap(host.find(OptionWindow.class).getChildByTag(34));
            // Read before the first request, so both later checks compare against the same
            // starting value.
            long diamonds = PlayerData.getInstance().getEndTime();

            tap(host.find(ResultPanel.class).getChildByTag(4));
            // stubs/server/data/rewards.txt gives this game's devices 1.
            assertEquals(diamonds + 1, PlayerData.getInstance().getEndTime());
            // String 20,12 is a format string, filled here with the amount given.
            assertTrue(host.screen().contains(String.format(Strings.getString(20, 12), "1")));
            // The OK window is closed so the panel's button can be tapped again.
            tap(host.find(OkWindow.class).getChildByTag(2));

            tap(host.find(ResultPanel.class).getChildByTag(4));
            // The second request leaves the value at its first-request level and shows string
            // 20,11 instead.
            assertEquals(diamonds + 1, PlayerData.getInstance().getEndTime());
            assertTrue(host.screen().contains(Strings.getString(20, 11)));
        } finally {
            host.stop();
        }
    }
}
