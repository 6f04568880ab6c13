/*
 * Three ascending offsets, 0, 97947, 239794, one per record start.
 */
package cyredex;

public final class WeaponM4SuperOffsets {

    public static final int[] offsets = new int[] {
        0, 97947, 239794
    };
}
