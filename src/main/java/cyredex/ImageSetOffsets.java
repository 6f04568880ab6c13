/*
 * Six ascending record offsets, starting at 0 and ending at 25126.
 */
package cyredex;

public final class ImageSetOffsets {

    public static final int[] offsets = new int[] {
        0, 11490, 18334, 21344, 25126, 29595
    };
}
