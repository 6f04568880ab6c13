/*
 * Ten ascending offsets, 0 to 38741, with steps near 4500.
 */
package cyredex;

public final class NumberDamageOffsets {

    public static final int[] offsets = new int[] {
        0, 3750, 8207, 12867, 17426, 21717, 25635, 29762, 33959, 38741
    };
}
