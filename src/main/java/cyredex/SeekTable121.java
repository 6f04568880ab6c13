/*
 * Exposes one static int array, offsets, of twelve ascending values from 0 to 11065.
 */
package cyredex;

public final class SeekTable121 {

    public static final int[] offsets = new int[] {
        0, 169, 864, 1028, 1206, 1561, 3606, 3947, 7585, 8874, 9256, 11065
    };
}
