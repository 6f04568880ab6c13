/*
 * Three ascending offsets, 0, 211081, 314537, one per record start.
 */
package cyredex;

public final class WeaponSPAS12Offsets {

    public static final int[] offsets = new int[] {
        0, 211081, 314537
    };
}
