/*
 * Two ascending offsets, 0 and 61053, so there are two records.
 */
package cyredex;

public final class ZombieMale5Offsets {

    public static final int[] offsets = new int[] {
        0, 61053
    };
}
