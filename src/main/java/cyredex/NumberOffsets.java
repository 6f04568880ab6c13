/*
 * Eleven ascending offsets from 0 to 6829, one more than its sibling Number tables.
 */
package cyredex;

public final class NumberOffsets {

    public static final int[] offsets = new int[] {
        0, 593, 949, 1729, 2513, 3091, 3790, 4554, 5213, 6067, 6829
    };
}
