/*
 * Three ascending offsets, sharing 131890 with the M16, Minigun and Uzi tables.
 */
package cyredex;

public final class CharaGlock18SeekTable {

    public static final int[] offsets = new int[] {
        0, 131890, 163416
    };
}
