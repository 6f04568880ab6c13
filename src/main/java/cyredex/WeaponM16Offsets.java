/*
 * Three ascending offsets, 0, 120934, 204580, one per record start.
 */
package cyredex;

public final class WeaponM16Offsets {

    public static final int[] offsets = new int[] {
        0, 120934, 204580
    };
}
