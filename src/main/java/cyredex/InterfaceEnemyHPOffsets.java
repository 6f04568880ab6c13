/*
 * Fourteen ascending record offsets from 0, the last at 133279.
 */
package cyredex;

public final class InterfaceEnemyHPOffsets {

    public static final int[] offsets = new int[] {
        0, 12040, 23454, 33662, 43830, 55517, 66966, 80127, 92875, 98129, 103308, 113901, 124352, 133279
    };
}
