/*
 * Three ascending offsets; its second entry, 132572, matches CharaSpas12SeekTable.
 */
package cyredex;

public final class CharaKsg15SeekTable {

    public static final int[] offsets = new int[] {
        0, 132572, 148984
    };
}
