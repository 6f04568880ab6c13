/*
 * Three ascending offsets, identical to CharaFamasSeekTable and CharaUmp45SeekTable.
 */
package cyredex;

public final class CharaP90SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 150992
    };
}
