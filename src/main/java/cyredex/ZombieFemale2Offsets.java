/*
 * Three ascending offsets, 0, 93932, 147641, one per record start.
 */
package cyredex;

public final class ZombieFemale2Offsets {

    public static final int[] offsets = new int[] {
        0, 93932, 147641
    };
}
