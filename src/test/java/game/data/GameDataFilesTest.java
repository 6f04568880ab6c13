/*
 * Loads the shipped player and weapon tables after pointing AssetUtils at the Robolectric
 * application, and checks values read at chosen levels. Each test releases its tables in finally,
 * so the next one starts unloaded; the weapon test then checks what a lookup answers once the
 * tables are gone.
 */
package game.data;

import static org.junit.Assert.assertEquals;

import app.asset.AssetUtils;
import app.save.PlayerStats;
import game.weapon.WeaponStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataFilesTest {

    @Test
    public void playerStatsComeFromDatPlayer() {
        AssetUtils.init(RuntimeEnvironment.getApplication());
        PlayerStats.loadPlayerData();
        try {
            // The shipped player: hp 0..500 and def 100..400 over levels 1..99.
            assertEquals(0f, PlayerStats.getHp(1), 0.001f);
            assertEquals(500f, PlayerStats.getHp(99), 0.001f);
            // 250 at level 50 is halfway along: 100 + 300 × 49/98.
            assertEquals(250f, PlayerStats.getDef(50), 0.001f);
            assertEquals(0f, PlayerStats.getGold(99), 0.001f);
        } finally {
            PlayerStats.releaseData();
        }
    }

    @Test
    public void weaponStatsComeFromDatWeaponAndFallBackWhenUnloaded() {
        AssetUtils.init(RuntimeEnvironment.getApplication());
        WeaponStats.loadAll();
        try {
            // M16 (2): attack 14..140, magazine 20..40, reload 45..30 over levels 1..9.
            assertEquals(14f, WeaponStats.getDamage(2, 1), 0.001f);
            assertEquals(140f, WeaponStats.getDamage(2, 9), 0.001f);
            // Level 5 is halfway from 1 to 9, so the magazine is 20 + 20 × 4/8 = 30.
            assertEquals(30, WeaponStats.getMagazineSize(2, 5));
            assertEquals(45, WeaponStats.getReloadTime(2, 1));
            assertEquals(500, WeaponStats.getBurstCount(5, 9));
            // The pistol's reserve is unlimited (-1) at every level.
            assertEquals(-1, WeaponStats.getBurstCount(1, 5));
            assertEquals(100f, WeaponStats.getAccuracy(20, 3), 0.001f);
            assertEquals(20, WeaponData.count());
        } finally {
            WeaponStats.unloadAll();
        }
        // Unloaded, the M16's level 1 damage falls back to 100 instead of the table's 14.
        assertEquals(100f, WeaponStats.getDamage(2, 1), 0.001f);
    }
}
