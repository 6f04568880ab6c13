/*
 * Five ascending record offsets from 0, the last at 126617.
 */
package cyredex;

public final class ZombieMale3Offsets {

    public static final int[] offsets = new int[] {
        0, 38054, 76837, 94664, 126617
    };
}
