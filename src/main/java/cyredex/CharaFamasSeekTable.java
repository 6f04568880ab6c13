/*
 * Three ascending offsets, identical to CharaP90SeekTable and CharaUmp45SeekTable.
 */
package cyredex;

public final class CharaFamasSeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 150992
    };
}
