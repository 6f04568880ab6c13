/*
 * Twenty ascending offsets from 0 to 112890; most steps fall between roughly 3000 and 9000.
 */
package cyredex;

public final class InterfaceWeaponOffsets {

    public static final int[] offsets = new int[] {
        0, 4091, 8622, 12254, 15158, 18883, 28088, 33772, 41432, 48237, 54250, 62740, 66953, 74418, 81805, 91256, 95057, 99218, 104144, 112890
    };
}
