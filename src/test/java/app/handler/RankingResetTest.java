/*
 * Checks that ranking reset packets for boards 2 and 3, sent through the event bus once the game
 * has reached its main menu, overwrite the ranking fields seeded in PlayerData. The reset helper
 * builds one packet, sends it, and records whether its reply succeeded. The test seeds two groups
 * of five fields and sends both resets. It then runs one frame so the replies can arrive, and
 * checks every field's new value.
 */
package app.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.event.EventBus;
import app.event.EventListener;
import app.event.GameEvent;
import app.save.PlayerData;
import engine.model.GameHost;

/**
 * The weekly ranking reset (packet 1034) that the ranking reward window sends once its reward is
 * taken: the board starts over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RankingResetTest {
    /**
     * Written by each reply's listener, so after both resets it holds the success of whichever
     * reply was handled last; it starts false, so no reply at all fails the check.
     */
    private boolean replied;

    /**
     * Builds the request for the given board number before sending it, so the bus gets a packet
     * that already carries its board.
     */
    private void reset(int board) {
        RankingReset packet = new RankingReset();
        packet.buildRequest(board);
        EventBus.getInstance().send(packet, new EventListener() {
            @Override
            public void onComplete(GameEvent event) {
                replied = event.isSuccess();
            }
        });
    }

    @Test
    public void bothBoardsStartOverAfterTheirReward() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            PlayerData d = PlayerData.getInstance();
            // Last week's boards: reward due (state 2), rank 25 of 200 with 900 points.
            d.setCombo(2);
            d.setBestTime(25);
            d.setLastBattleTime(200);
            d.setClearTime(900);
            d.setDungeonRuns(1);
            // The second group repeats the first group's values 2, 25, 200, 900 and 1 in the next
            // five fields, and adds 40 in the last one.
            d.setGuildPoints(2);
            d.setLastGiftTime(25);
            d.setLastTrainTime(200);
            d.setLastHelpTime(900);
            d.setBossKills(1);
            d.setRecoverPoints(40);

            reset(2);
            reset(3);
            // One frame runs so the bus can deliver both replies; the asserts below read
            // PlayerData only after it.
            host.frames(1);

            assertTrue(replied);
            // In both groups the fields seeded 2, 200 and 900 (and the one seeded 40) end at 0,
            // those seeded 25 end at -1, and those seeded 1 end at 3.
            assertEquals(0, d.getCombo());
            assertEquals(-1, d.getBestTime());
            assertEquals(0, d.getLastBattleTime());
            assertEquals(0, d.getClearTime());
            assertEquals(3, d.getDungeonRuns());
            assertEquals(0, d.getGuildPoints());
            assertEquals(-1, d.getLastGiftTime());
            assertEquals(0, d.getLastTrainTime());
            assertEquals(0, d.getLastHelpTime());
            assertEquals(3, d.getBossKills());
            assertEquals(0, d.getRecoverPoints());
        } finally {
            // Stops the host even when an assert fails, so a failed run does not leave it running.
            host.stop();
        }
    }
}
