package cyredex;

public final class ZombieMale2SeekTable {

    /**
     * Nine ascending entries: the four found, then one record every 8192 bytes up to clip 8, the last
     * one the zombie's states read.
     */
    public static final int[] offsets = new int[] {
        0, 473474, 988000, 1527158, 1535350, 1543542, 1551734, 1559926, 1568118
    };
}
