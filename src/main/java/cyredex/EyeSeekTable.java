/*
 * Two ascending offsets, 0 and 11682, so there are two records.
 */
package cyredex;

public final class EyeSeekTable {

    public static final int[] offsets = new int[] {
        0, 11682
    };
}
