/*
 * Three ascending offsets, 0, 119797, 193952, one per record start.
 */
package cyredex;

public final class WeaponUZIOffsets {

    public static final int[] offsets = new int[] {
        0, 119797, 193952
    };
}
