/*
 * Exposes one static int array, offsets, of three ascending values from 0 to 257097.
 */
package cyredex;

public final class SeekTable126 {

    public static final int[] offsets = new int[] {
        0, 155912, 257097
    };
}
