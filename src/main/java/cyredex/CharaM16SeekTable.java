/*
 * Three ascending offsets, 0, 131890, 146036, one per record start.
 */
package cyredex;

public final class CharaM16SeekTable {

    public static final int[] offsets = new int[] {
        0, 131890, 146036
    };
}
