/*
 * Holds one fixed table of int offsets in a public static array.
 */
package cyredex;

public final class AlphabetRankOffsets {

    /**
     * Sixteen entries, strictly increasing from 0 to 1931507.
     */
    public static final int[] offsets = new int[] {
        0, 365370, 721315, 871395, 1083607, 1298970, 1406044, 1525199, 1740336, 1793897, 1828686, 1858126, 1883692, 1916801, 1927573, 1931507
    };
}
