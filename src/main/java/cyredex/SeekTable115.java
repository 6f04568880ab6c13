package cyredex;

public final class SeekTable115 {

    /**
     * The same three values as SeekTable35: 0, 132322, 148526.
     */
    public static final int[] offsets = new int[] {
        0, 132322, 148526
    };
}
