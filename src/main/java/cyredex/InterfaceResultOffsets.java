/*
 * Fifteen ascending offsets up to 838778; 637645 and 638667 lie only 1022 apart.
 */
package cyredex;

public final class InterfaceResultOffsets {

    public static final int[] offsets = new int[] {
        0, 57410, 113899, 223932, 281034, 328819, 378256, 421558, 449267, 502853, 576984, 637645, 638667, 720846, 838778
    };
}
