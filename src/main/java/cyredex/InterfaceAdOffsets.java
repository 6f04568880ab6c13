/*
 * Five ascending record offsets, starting at 0 and ending at 74998.
 */
package cyredex;

public final class InterfaceAdOffsets {

    public static final int[] offsets = new int[] {
        0, 25257, 40946, 57484, 74998
    };
}
