/*
 * Three ascending offsets, 0, 99250, 194186, one per record start.
 */
package cyredex;

public final class WeaponKSG15Offsets {

    public static final int[] offsets = new int[] {
        0, 99250, 194186
    };
}
