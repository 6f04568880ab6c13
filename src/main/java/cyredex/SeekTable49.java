package cyredex;

public final class SeekTable49 {

    /**
     * Three ascending entries; the second gap is 279282 - 133034 = 146248.
     */
    public static final int[] offsets = new int[] {
        0, 133034, 279282
    };
}
