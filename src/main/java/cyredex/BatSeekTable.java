/*
 * Holds one public static int array, starting at 0 and rising to 1660110, with no methods or other
 * state.
 */
package cyredex;

public final class BatSeekTable {

    /**
     * Twenty-two ascending entries; the smallest gap is 106059 - 104364 = 1695.
     */
    public static final int[] offsets = new int[] {
        0, 33856, 66624, 104364, 106059, 153791, 275715, 277514, 366454, 463514, 564766, 608254, 730382, 856446, 967726, 1082942, 1148734, 1248062, 1365046, 1511694, 1595574, 1660110
    };
}
