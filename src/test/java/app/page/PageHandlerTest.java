/*
 * Opens a set of window type numbers through PageHandler.sendStageEventWithData and checks that
 * the widget handed to the callback has the class expected for that number and carries the given
 * tag. Before each test a fresh host is started and run to the main menu; after it the host is
 * stopped.
 */
package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.boss.BossPanel;
import app.cardbox.CardDetailPopup;
import app.cardbox.LevelUpWindow;
import app.dialog.ConfirmDialog;
import app.game.ui.LevelDialog;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.SignOutWindow;
import app.game.ui2.ResultDialog;
import app.gacha.GachaWindow;
import app.popup.ModeSelectScreen;
import engine.model.GameHost;
import engine.model.Widget;

/**
 * PageHandler as the main menu's windows call it, in the program started by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PageHandlerTest {
    private GameHost host;

    @Before
    public void startAtMainMenu() throws Exception {
        host = new GameHost().start();
        host.runToMainMenu();
        assertEquals(GameHost.MAIN_MENU, host.page());
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Each window type, opened with a host as its senders open it, is the class they cast it to. */
    @Test
    public void windowTypesAreTheClassesTheirSendersCast() {
        // Each row pairs a window type number with the class its window must be an instance of.
        Object[][] cases = {
                {10048, OkCancelWindow.class}, {10049, OkWindow.class}, {10046, GachaWindow.class},
                {10060, BossPanel.class}, {10065, ConfirmDialog.class}, {10069, CardDetailPopup.class},
                {10071, ModeSelectScreen.class}, {10074, LevelDialog.class}, {10075, SignOutWindow.class},
                {10076, ResultDialog.class}, {10081, LevelUpWindow.class},
        };
        PageHandler page = host.pageHandler();
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            // A one-element array lets the lambda hand the opened window out, since a lambda
            // cannot assign a local variable.
            final Widget[] opened = new Widget[1];
            // Tag 7 is passed so the check below can see it reached the window; the callback's
            // window id and data are not used.
            page.sendStageEventWithData(0, type, 7, null, (window, windowId, data) -> opened[0] = window);
            // The message names the type number and what was opened, so a failure shows which row
            // broke; a null window also fails isInstance.
            assertTrue(type + " opened " + opened[0], ((Class<?>) c[1]).isInstance(opened[0]));
            assertEquals(7, opened[0].getTag());
            // Each window is reset before the next row opens its own, so the rows do not pile
            // windows on top of each other.
            opened[0].reset();
        }
    }
}
