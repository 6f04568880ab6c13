/*
 * Exposes one static int array, offsets, of thirty ascending values from 0 to 1524.
 */
package cyredex;

public final class SeekTable27 {

    public static final int[] offsets = new int[] {
        0, 43, 88, 136, 192, 240, 288, 341, 370, 407, 455, 508, 541, 598, 661, 702, 768, 823, 888, 931, 1003, 1064, 1123, 1179, 1216, 1277, 1337, 1408, 1473, 1524
    };
}
