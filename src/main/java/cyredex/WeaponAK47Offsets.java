/*
 * Three ascending offsets, 0, 127113, 130707, one per record start.
 */
package cyredex;

public final class WeaponAK47Offsets {

    public static final int[] offsets = new int[] {
        0, 127113, 130707
    };
}
