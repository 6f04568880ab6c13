/*
 * Three ascending offsets, 0, 115758, 120383, one per record start.
 */
package cyredex;

public final class WeaponFamasOffsets {

    public static final int[] offsets = new int[] {
        0, 115758, 120383
    };
}
