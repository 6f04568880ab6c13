/*
 * Three ascending offsets, 0, 88092, 191280, one per record start.
 */
package cyredex;

public final class WeaponMP5Offsets {

    public static final int[] offsets = new int[] {
        0, 88092, 191280
    };
}
