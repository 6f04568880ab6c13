/*
 * Three ascending offsets, 0, 129114, 244978, one per record start.
 */
package cyredex;

public final class WeaponP90Offsets {

    public static final int[] offsets = new int[] {
        0, 129114, 244978
    };
}
