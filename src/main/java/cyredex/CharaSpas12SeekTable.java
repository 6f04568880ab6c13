/*
 * Three ascending offsets; its second entry, 132572, matches CharaKsg15SeekTable.
 */
package cyredex;

public final class CharaSpas12SeekTable {

    public static final int[] offsets = new int[] {
        0, 132572, 153000
    };
}
