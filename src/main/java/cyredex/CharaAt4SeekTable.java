/*
 * Three ascending offsets whose second entry, 132322, matches most other Chara tables.
 */
package cyredex;

public final class CharaAt4SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 148512
    };
}
