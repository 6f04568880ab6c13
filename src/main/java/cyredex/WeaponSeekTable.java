/*
 * Thirty-two ascending offsets from 0 to 2391090, the longest and largest table here.
 */
package cyredex;

public final class WeaponSeekTable {

    /**
     * Entries climb in uneven steps, for example 46420 after 0 and then 92578 more to 138998.
     */
    public static final int[] offsets = new int[] {
        0, 46420, 138998, 231576, 285834, 382886, 463086, 543352, 612458, 700894, 783742, 863896, 937812, 1028094, 1121036, 1199776, 1264362, 1324928, 1440352, 1501996, 1585280, 1662000, 1709860, 1756866, 1827126, 1926192, 2019376, 2068878, 2153142, 2268180, 2332832, 2391090
    };
}
