/*
 * Three ascending offsets, 0, 132322, 151694, one per record start.
 */
package cyredex;

public final class CharaMp5SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 151694
    };
}
