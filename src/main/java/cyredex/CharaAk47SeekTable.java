/*
 * Three ascending offsets, 0, 132322, 148526, the same values as CharaThompsonSeekTable.
 */
package cyredex;

public final class CharaAk47SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 148526
    };
}
