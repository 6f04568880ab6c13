/*
 * Four ascending offsets, 0 through 178884, one per record start.
 */
package cyredex;

public final class DogSeekTable {

    public static final int[] offsets = new int[] {
        0, 55856, 111724, 178884
    };
}
