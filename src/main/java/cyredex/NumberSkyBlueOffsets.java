/*
 * Ten ascending offsets from 0 to 7761, one per record start.
 */
package cyredex;

public final class NumberSkyBlueOffsets {

    public static final int[] offsets = new int[] {
        0, 819, 1281, 2240, 3224, 4028, 4989, 5929, 6764, 7761
    };
}
