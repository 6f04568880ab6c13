package engine.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start example: starts the game under Robolectric, runs it until the title has led to the main
 * menu and plays a touch script, printing the screen after each step. Run it with
 * mvn -q -B test -Dtest=StartExample -Dtouches="tap 1077 223; wait 30; tap 640 650; wait 30; tap 640 650; wait 30; tap 805 722; wait 30"
 * Steps, separated by ';': "tap X Y" (design coordinates, 1280x800), "wait N" (N frames),
 * "back" (the back key), "shoot N" (up to N frames of taps on the nearest zombie, until the stage ends),
 * "agree" (both boxes on the terms page that a Korean start (-Dlocale=ko) opens first),
 * "restart" (the player leaves and starts the game again in the same process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartExample {
    @Test
    public void run() throws Exception {
        // -Dlocale=ko starts the game on a device in that language.
        if (System.getProperty("locale") != null) RuntimeEnvironment.setQualifiers("+" + System.getProperty("locale"));
        GameHost host = new GameHost().start();
        try {
            // The title, then what the game shows once its start-up has run.
            host.frames(1);
            System.out.println("== start\n" + host.screen());
            // A terms page on the way (Korean locale) stays open for the script: "agree" or "back".
            int frames = host.runToMainMenu(false);
            System.out.println("== after " + frames + " frames\n" + host.screen());
            String script = System.getProperty("touches", "").trim();
            for (String step : script.isEmpty() ? new String[0] : script.split(";")) {
                String[] w = step.trim().split("\\s+");
                switch (w[0]) {
                    case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "wait": host.frames(Integer.parseInt(w[1])); break;
                    case "back": host.back(); break;
                    case "agree": host.agree(); host.runToMainMenu(); break;
                    case "restart": host.stop(); host.start(); host.runToMainMenu(false); break;
                    case "shoot": host.shoot(Integer.parseInt(w[1])); break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                System.out.println("== " + step.trim() + "\n" + host.screen());
            }
        } finally {
            host.stop();
        }
    }
}
