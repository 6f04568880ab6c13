package cyredex;

public final class ZombieMale2SeekTable {

    /**
     * Four ascending entries; the last gap is 1527158 - 988000 = 539158.
     */
    public static final int[] offsets = new int[] {
        0, 473474, 988000, 1527158
    };
}
