/*
 * Ten ascending record offsets, the first 0, the last 74814.
 */
package cyredex;

public final class Boss1Offsets {

    public static final int[] offsets = new int[] {
        0, 6954, 15370, 24524, 32657, 42082, 49075, 57524, 66689, 74814
    };
}
