package app.weapon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.GeneralUtil;
import app.charge.ChargeData;
import app.index.IndexHelper;
import engine.model.GameHost;

/**
 * The weapon window's texts from the text table, opened from the main menu: the weapon's category
 * and description, and the level-up question with the name, the next level and the price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WeaponWindowTextTest {
    @Test
    public void weaponWindowShowsCategoryDescriptionAndThePricedLevelUpQuestion() throws Exception {
        GameHost host = new GameHost().start();
        try {
            host.runToMainMenu();
            // Past the first-run tutorial, which keeps the weapon tile covered.
            host.skipTutorial();
            host.tap(84, 685);
            host.frames(60);
            assertNotNull(host.find(MainMenuWeaponWindow.class));
            String screen = host.screen();
            assertTrue(screen, Pattern.compile("\"\\$5ed8ddTHOMPSON \\$e1cd45\\([^)]+\\)\"").matcher(screen).find());
            assertTrue(screen, Pattern.compile("\"\\$e1cd45[^\"]+\"").matcher(screen).find());

            host.tap(1121, 584);
            host.frames(40);
            Matcher question = Pattern.compile("OkCancelWindow[^\"]*\"([^\"]*)\"").matcher(host.screen());
            assertTrue(question.find());
            String price = GeneralUtil.formatWithCommas(ChargeData.getSlot(IndexHelper.indexOf(11)).getPrice(1));
            assertTrue(question.group(1), question.group(1).contains("THOMPSON") && question.group(1).contains("2")
                    && question.group(1).contains(price));
        } finally {
            host.stop();
        }
    }
}
