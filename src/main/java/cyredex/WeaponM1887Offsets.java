/*
 * Three ascending offsets, 0, 133034, 279282, one per record start.
 */
package cyredex;

public final class WeaponM1887Offsets {

    public static final int[] offsets = new int[] {
        0, 133034, 279282
    };
}
