/*
 * Three ascending offsets, 0, 134882, 292826, one per record start.
 */
package cyredex;

public final class ZombieMale1Offsets {

    public static final int[] offsets = new int[] {
        0, 134882, 292826
    };
}
