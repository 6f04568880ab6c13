package app.index;

import game.weapon.WeaponStats;

/**
 * Weapon id (1 to 20) to slot index (0 to 19) and back; WeaponStats.getImageIndex holds the
 * index-to-id half.
 */
public class IndexHelper {
    public static final int WEAPON_COUNT = 20;

    /** The slot index of a weapon id, -1 when unknown. */
    public static int indexOf(int weaponId) {
        for (int i = 0; i < WEAPON_COUNT; i++) {
            if (WeaponStats.getImageIndex(i) == weaponId) {
                return i;
            }
        }
        return -1;
    }

    public static int idAt(int index) {
        return WeaponStats.getImageIndex(index);
    }

    /** The kill-counter index of a zombie kind (ids start at 1). */
    public static int zombieIndex(int zombieId) {
        return zombieId - 1;
    }
}
