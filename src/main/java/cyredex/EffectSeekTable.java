/*
 * Eight ascending offsets; 42884 and 43468 sit only 584 apart.
 */
package cyredex;

public final class EffectSeekTable {

    public static final int[] offsets = new int[] {
        0, 9444, 20486, 31048, 39092, 42884, 43468, 46468
    };
}
