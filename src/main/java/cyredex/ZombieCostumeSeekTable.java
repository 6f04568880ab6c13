/*
 * Two ascending offsets, 0 and 7412, so there are two records.
 */
package cyredex;

public final class ZombieCostumeSeekTable {

    public static final int[] offsets = new int[] {
        0, 7412
    };
}
