package cyredex;

public final class ZombieMale4SeekTable {

    /**
     * Four ascending entries; the gaps are 31734, 22850 and 30316.
     */
    public static final int[] offsets = new int[] {
        0, 31734, 54584, 84900
    };
}
