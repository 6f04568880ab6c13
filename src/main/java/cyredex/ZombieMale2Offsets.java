/*
 * Two ascending offsets, 0 and 201611, so there are two records.
 */
package cyredex;

public final class ZombieMale2Offsets {

    public static final int[] offsets = new int[] {
        0, 201611
    };
}
