/*
 * Three ascending offsets, 0, 132322, 151848, one per record start.
 */
package cyredex;

public final class CharaRemington870SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 151848
    };
}
