/*
 * Three ascending offsets, 0, 132322, 147428, one per record start.
 */
package cyredex;

public final class CharaK2SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 147428
    };
}
