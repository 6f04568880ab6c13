/*
 * Ten ascending offsets from 0 to 13537, one per record start.
 */
package cyredex;

public final class NumberWaveSmallOffsets {

    public static final int[] offsets = new int[] {
        0, 1734, 2301, 3918, 5552, 6645, 8295, 10165, 11440, 13537
    };
}
