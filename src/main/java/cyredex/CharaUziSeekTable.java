/*
 * Three ascending offsets, 0, 131890, 150914, one per record start.
 */
package cyredex;

public final class CharaUziSeekTable {

    public static final int[] offsets = new int[] {
        0, 131890, 150914
    };
}
