/*
 * Three ascending offsets, 0, 118425, 166754, one per record start.
 */
package cyredex;

public final class ZombieMale4Offsets {

    public static final int[] offsets = new int[] {
        0, 118425, 166754
    };
}
