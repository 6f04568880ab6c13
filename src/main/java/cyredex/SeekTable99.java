/*
 * Exposes one static int array, offsets, of five ascending values from 0 to 395492.
 */
package cyredex;

public final class SeekTable99 {

    public static final int[] offsets = new int[] {
        0, 112015, 114833, 236217, 395492
    };
}
