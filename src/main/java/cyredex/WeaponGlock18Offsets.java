/*
 * Three ascending offsets, 0, 126056, 130634, one per record start.
 */
package cyredex;

public final class WeaponGlock18Offsets {

    public static final int[] offsets = new int[] {
        0, 126056, 130634
    };
}
