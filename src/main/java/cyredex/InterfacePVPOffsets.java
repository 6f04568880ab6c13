/*
 * Eight ascending record offsets from 0, the last at 82475.
 */
package cyredex;

public final class InterfacePVPOffsets {

    public static final int[] offsets = new int[] {
        0, 12532, 34954, 46319, 54256, 61709, 74374, 82475
    };
}
