package cyredex;

public final class ZombieMale4SeekTable {

    /**
     * Nine ascending entries: the four found, then one record every 8192 bytes up to clip 8, the last
     * one the zombie's states read.
     */
    public static final int[] offsets = new int[] {
        0, 31734, 54584, 84900, 93092, 101284, 109476, 117668, 125860
    };
}
