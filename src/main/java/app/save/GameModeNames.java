/*
 * Maps a mode number to a display name: 2 is Survival, anything else PvP.
 */
package app.save;

public class GameModeNames {
    public static String getModeName(int mode) {
        if (mode == 2) {
            return "Survival";
        }
        return "PvP";
    }
}
