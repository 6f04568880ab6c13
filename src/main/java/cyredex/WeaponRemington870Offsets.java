/*
 * Three ascending offsets, 0, 150920, 244764, one per record start.
 */
package cyredex;

public final class WeaponRemington870Offsets {

    public static final int[] offsets = new int[] {
        0, 150920, 244764
    };
}
