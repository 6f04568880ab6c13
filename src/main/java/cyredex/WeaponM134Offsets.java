/*
 * Three ascending offsets, 0, 117125, 219926, one per record start.
 */
package cyredex;

public final class WeaponM134Offsets {

    public static final int[] offsets = new int[] {
        0, 117125, 219926
    };
}
