package cyredex;

public final class ZombieFemale2SeekTable {

    /**
     * Two entries; the only gap between them is 37658.
     */
    public static final int[] offsets = new int[] {
        0, 37658
    };
}
