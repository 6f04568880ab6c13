package cyredex;

public final class SeekTable127 {

    /**
     * Two entries; the single gap between them is 11682.
     */
    public static final int[] offsets = new int[] {
        0, 11682
    };
}
