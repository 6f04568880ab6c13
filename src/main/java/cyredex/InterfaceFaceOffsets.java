/*
 * A single offset, 0, so there is one record at the start.
 */
package cyredex;

public final class InterfaceFaceOffsets {

    public static final int[] offsets = new int[] {
        0
    };
}
