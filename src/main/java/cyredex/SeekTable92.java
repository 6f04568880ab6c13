/*
 * Exposes one static int array, offsets, of three ascending values from 0 to 104051.
 */
package cyredex;

public final class SeekTable92 {

    public static final int[] offsets = new int[] {
        0, 47045, 104051
    };
}
