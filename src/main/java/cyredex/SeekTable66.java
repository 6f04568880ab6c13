/*
 * Exposes one static int array, offsets, holding the single value zero.
 */
package cyredex;

public final class SeekTable66 {

    public static final int[] offsets = new int[] {
        0
    };
}
