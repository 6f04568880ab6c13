/*
 * Three ascending offsets, 0, 147910, 151551, one per record start.
 */
package cyredex;

public final class WeaponAT4Offsets {

    public static final int[] offsets = new int[] {
        0, 147910, 151551
    };
}
