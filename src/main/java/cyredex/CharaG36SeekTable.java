/*
 * Three ascending offsets; the third, 179898, is the largest among these Chara tables.
 */
package cyredex;

public final class CharaG36SeekTable {

    public static final int[] offsets = new int[] {
        0, 132322, 179898
    };
}
