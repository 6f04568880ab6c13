/*
 * Ten ascending offsets from 0 to 40843, one per record start.
 */
package cyredex;

public final class NumberWaveBigOffsets {

    public static final int[] offsets = new int[] {
        0, 5165, 9384, 13913, 18451, 22414, 27260, 32148, 35909, 40843
    };
}
