/*
 * Three ascending offsets, 0, 132322, 154334, one per record start.
 */
package cyredex;

public final class CharaM1887SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 154334
    };
}
