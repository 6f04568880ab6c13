/*
 * Three ascending offsets, 0, 114256, 221144, one per record start.
 */
package cyredex;

public final class WeaponRevolverOffsets {

    public static final int[] offsets = new int[] {
        0, 114256, 221144
    };
}
