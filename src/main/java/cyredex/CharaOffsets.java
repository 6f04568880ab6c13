/*
 * Four ascending record offsets starting at 0 and ending at 239848.
 */
package cyredex;

public final class CharaOffsets {

    public static final int[] offsets = new int[] {
        0, 95957, 174506, 239848
    };
}
