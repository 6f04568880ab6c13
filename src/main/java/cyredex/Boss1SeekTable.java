/*
 * Eighteen ascending offsets from 0 to 1052619; the gap between 671167 and 903576 is the widest.
 */
package cyredex;

public final class Boss1SeekTable {

    public static final int[] offsets = new int[] {
        0, 44120, 100878, 153769, 208834, 264083, 321937, 338647, 393058, 453018, 506604, 555116, 609923, 645994, 671167, 903576, 954823, 1052619
    };
}
