package cyredex;

public final class SeekTable45 {

    /**
     * Three entries; the second gap is 151848 - 132322 = 19526.
     */
    public static final int[] offsets = new int[] {
        0, 132322, 151848
    };
}
