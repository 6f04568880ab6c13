/*
 * Three ascending offsets, 0, 132322, 150200, one per record start.
 */
package cyredex;

public final class CharaM4superSeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 150200
    };
}
