/*
 * Three ascending offsets, 0, 191908, 297563, one per record start.
 */
package cyredex;

public final class WeaponK2Offsets {

    public static final int[] offsets = new int[] {
        0, 191908, 297563
    };
}
