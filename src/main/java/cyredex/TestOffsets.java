/*
 * Nine ascending offsets, close to DogOffsets but not equal to it.
 */
package cyredex;

public final class TestOffsets {

    public static final int[] offsets = new int[] {
        0, 54698, 154258, 248200, 364388, 429336, 487904, 572872, 643976
    };
}
