/*
 * Three ascending offsets, 0, 141853, 146209, one per record start.
 */
package cyredex;

public final class WeaponG36KOffsets {

    public static final int[] offsets = new int[] {
        0, 141853, 146209
    };
}
