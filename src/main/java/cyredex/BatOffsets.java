/*
 * Eight ascending start offsets for the bat records, the first at 0.
 */
package cyredex;

public final class BatOffsets {

    public static final int[] offsets = new int[] {
        0, 52560, 139164, 237734, 347272, 427688, 527136, 625836
    };
}
