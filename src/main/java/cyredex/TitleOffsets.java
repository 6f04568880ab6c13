/*
 * Eighteen ascending offsets from 0 to 1637812, the largest last entry among these tables except
 * WeaponSeekTable.
 */
package cyredex;

public final class TitleOffsets {

    public static final int[] offsets = new int[] {
        0, 99738, 199512, 339270, 479108, 578144, 675268, 741136, 802664, 913918, 966522, 1032618, 1108396, 1249734, 1336218, 1451854, 1550026, 1637812
    };
}
