/*
 * Ten ascending offsets, 0 to 13842, with steps near 1500.
 */
package cyredex;

public final class NumberComboOffsets {

    public static final int[] offsets = new int[] {
        0, 1584, 2996, 4581, 6130, 7568, 9226, 10794, 12217, 13842
    };
}
