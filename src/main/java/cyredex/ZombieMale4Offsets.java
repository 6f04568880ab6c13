package cyredex;

public final class ZombieMale4Offsets {

    /**
     * Length one, value 0; only index 0 may be read.
     */
    public static final int[] offsets = new int[] {
        0
    };
}
