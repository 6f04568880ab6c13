/*
 * Three ascending offsets, 0, 179260, 363283, one per record start.
 */
package cyredex;

public final class WeaponThompsonOffsets {

    public static final int[] offsets = new int[] {
        0, 179260, 363283
    };
}
