/*
 * Three ascending offsets, 0, 103737, 161259, one per record start.
 */
package cyredex;

public final class WeaponUMP45Offsets {

    public static final int[] offsets = new int[] {
        0, 103737, 161259
    };
}
