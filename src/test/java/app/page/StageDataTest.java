/*
 * Checks the stage setup that PageHandler.createStageData builds from the values setStageParams
 * stored, once for a story stage and once for survival. Before each test a fresh host is started
 * and run to the main menu; after it the host is stopped.
 */
package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gamedata.BillingWrapper;
import engine.model.GameHost;

/**
 * The stage setup PageHandler hands to the game, in the program started by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StageDataTest {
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

    /** The stage setup handed to the game follows the mode and stage number setStageParams chose. */
    @Test
    public void createStageDataBuildsTheSetupOfStoryAndSurvival() {
        PageHandler page = host.pageHandler();
        // Mode 1 with stage numbers 2 and 9; the remaining arguments are 0 and false.
        page.setStageParams(1, 0, 2, 9, false, false);
        // createStageData is given null; the test reads its result's public fields directly.
        BillingWrapper story = page.createStageData(null);
        assertEquals(1, story.mode);
        assertEquals(2, story.stageX);
        assertEquals(9, story.stageY);
        // Stage row 9 has 3 + 9 / 5 groups; area 2 gives difficulty 1.
        assertEquals(4, story.groups.length);
        assertEquals(1, story.difficulty);
        assertNotNull(story.stats);
        assertTrue(story.getUnits().size() > 0);

        // Mode 2 with every stage number 0, the same flags as the story call.
        page.setStageParams(2, 0, 0, 0, false, false);
        BillingWrapper survival = page.createStageData(null);
        assertEquals(2, survival.mode);
        assertNull(survival.groups);
        // Only a range is checked for survival's difficulty, 0 to 3 inclusive.
        assertTrue(survival.difficulty >= 0 && survival.difficulty <= 3);
        // valueA is the same in both setups; a delta of 0 makes this an exact floating-point
        // comparison.
        assertEquals(story.stats.valueA, survival.stats.valueA, 0);
    }
}
