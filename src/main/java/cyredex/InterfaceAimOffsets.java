/*
 * Thirty ascending offsets from 0 to 89193; neighbouring entries lie roughly 3000 apart, as with
 * 2938 and then 6044.
 */
package cyredex;

public final class InterfaceAimOffsets {

    public static final int[] offsets = new int[] {
        0, 2938, 6044, 9309, 12480, 15908, 19275, 22288, 25244, 28274, 31347, 34199, 37118, 40160, 43005, 46162, 49373, 52458, 55639, 59020, 61877, 64890, 68053, 71102, 74378, 77269, 79842, 82956, 86063, 89193
    };
}
