/*
 * Three ascending offsets, 0, 120564, 124871, one per record start.
 */
package cyredex;

public final class WeaponColt1911Offsets {

    public static final int[] offsets = new int[] {
        0, 120564, 124871
    };
}
