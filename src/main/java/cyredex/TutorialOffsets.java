/*
 * Two ascending offsets, 0 and 88197, so there are two records.
 */
package cyredex;

public final class TutorialOffsets {

    public static final int[] offsets = new int[] {
        0, 88197
    };
}
