/*
 * Three ascending offsets, 0, 140476, 278636, one per record start.
 */
package cyredex;

public final class ZombieFemale1Offsets {

    public static final int[] offsets = new int[] {
        0, 140476, 278636
    };
}
