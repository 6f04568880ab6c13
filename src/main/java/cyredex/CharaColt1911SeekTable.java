/*
 * Three ascending offsets, 0, 132322, 147866, one per record start.
 */
package cyredex;

public final class CharaColt1911SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 147866
    };
}
