/*
 * Two offsets only, 0 and 132756, so it has two records.
 */
package cyredex;

public final class CharaCommonSeekTable {

    public static final int[] offsets = new int[] {
        0, 132756
    };
}
