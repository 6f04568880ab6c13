/*
 * Three ascending offsets, 0, 132322, 147824, one per record start.
 */
package cyredex;

public final class CharaRevolverSeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 147824
    };
}
