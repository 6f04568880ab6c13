/*
 * Three ascending offsets, 0, 157644, 210904, one per record start.
 */
package cyredex;

public final class ZombieSummonerOffsets {

    public static final int[] offsets = new int[] {
        0, 157644, 210904
    };
}
