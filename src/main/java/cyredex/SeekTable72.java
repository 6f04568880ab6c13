package cyredex;

public final class SeekTable72 {

    /**
     * Two entries; the one gap between them is 201611.
     */
    public static final int[] offsets = new int[] {
        0, 201611
    };
}
