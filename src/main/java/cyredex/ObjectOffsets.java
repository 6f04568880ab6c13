/*
 * Twelve ascending record offsets from 0, the last at 848908.
 */
package cyredex;

public final class ObjectOffsets {

    public static final int[] offsets = new int[] {
        0, 29070, 270457, 297439, 340400, 388185, 442720, 540808, 565981, 621046, 801926, 848908
    };
}
