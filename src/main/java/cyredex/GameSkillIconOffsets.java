/*
 * Holds one public static int array and nothing else; entry i+1 minus entry i gives a gap, for
 * example 94984 - 0 = 94984.
 */
package cyredex;

public final class GameSkillIconOffsets {

    /**
     * Thirty ascending entries, from 0 up to 2439090.
     */
    public static final int[] offsets = new int[] {
        0, 94984, 187706, 283926, 337078, 434264, 514730, 611916, 683900, 775214, 860992, 944170, 1020964, 1114096, 1210680, 1291044, 1355830, 1418684, 1537072, 1598978, 1683924, 1784198, 1857614, 1959558, 2056162, 2108630, 2193594, 2313546, 2378398, 2439090
    };
}
