/*
 * Loads player stat rows from the Dat_Player.bar asset and answers stat lookups from them. Every
 * getter reads row 0 and passes index to that row, so loadPlayerData must run first, and after
 * releaseData the getters have nothing to read.
 */
package app.save;

import app.asset.AssetUtils;
import game.data.PlayerData;

public class PlayerStats {
    public static void loadPlayerData() {
        // A null parse result registers nothing.
        PlayerData[] entries = PlayerData.parse(AssetUtils.readBytes("Dat_Player.bar", 0));
        if (entries != null) {
            for (PlayerData entry : entries) {
                PlayerData.register(entry);
            }
        }
    }

    public static float getHp(int index) {
        return PlayerData.getAt(0).hpAt(index);
    }

    public static float getMp(int index) {
        return PlayerData.getAt(0).mpAt(index);
    }

    public static float getAtk(int index) {
        return PlayerData.getAt(0).atkAt(index);
    }

    public static float getGold(int index) {
        return PlayerData.getAt(0).goldAt(index);
    }

    public static float getAttackSpeed(int index) {
        return PlayerData.getAt(0).attackSpeedAt(index);
    }

    public static float getExp(int index) {
        return PlayerData.getAt(0).expAt(index);
    }

    public static float getDef(int index) {
        return PlayerData.getAt(0).defAt(index);
    }

    public static void releaseData() {
        PlayerData.clearRegistry();
    }
}
