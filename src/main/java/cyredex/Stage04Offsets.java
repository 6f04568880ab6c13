package cyredex;

public final class Stage04Offsets {

    /**
     * Nine ascending entries; the widest gap is 414498 - 227320 = 187178.
     */
    public static final int[] offsets = new int[] {
        0, 50916, 134294, 227320, 414498, 556498, 610818, 700562, 780972
    };
}
