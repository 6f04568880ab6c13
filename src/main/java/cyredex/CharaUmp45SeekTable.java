/*
 * Three ascending offsets, identical to the Famas and P90 seek tables.
 */
package cyredex;

public final class CharaUmp45SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 150992
    };
}
