/*
 * Exposes one static int array, offsets, of three ascending values from 0 to 144794.
 */
package cyredex;

public final class SeekTable114 {

    public static final int[] offsets = new int[] {
        0, 143288, 144794
    };
}
