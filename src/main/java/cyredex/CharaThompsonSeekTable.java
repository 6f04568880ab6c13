/*
 * Three ascending offsets, the same values as CharaAk47SeekTable.
 */
package cyredex;

public final class CharaThompsonSeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 148526
    };
}
