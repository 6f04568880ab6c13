/*
 * Three ascending offsets, 0, 131890, 146960, one per record start.
 */
package cyredex;

public final class CharaMinigunSeekTable {

    public static final int[] offsets = new int[] {
        0, 131890, 146960
    };
}
