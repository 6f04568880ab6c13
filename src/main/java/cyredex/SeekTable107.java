/*
 * Exposes one static int array, offsets, of six ascending values from 0 to 528934.
 */
package cyredex;

public final class SeekTable107 {

    public static final int[] offsets = new int[] {
        0, 86563, 172603, 233603, 371993, 528934
    };
}
