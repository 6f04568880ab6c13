package cyredex;

public final class SeekTable86 {

    /**
     * Only 0 is stored; reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] offsets = new int[] {
        0
    };
}
