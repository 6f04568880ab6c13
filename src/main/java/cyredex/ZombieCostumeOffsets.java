/*
 * Eleven ascending offsets; the last two, 713560 and 727632, lie closest together.
 */
package cyredex;

public final class ZombieCostumeOffsets {

    public static final int[] offsets = new int[] {
        0, 55764, 123832, 217796, 315594, 381142, 440366, 495372, 580526, 713560, 727632
    };
}
