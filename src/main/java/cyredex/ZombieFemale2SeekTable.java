package cyredex;

public final class ZombieFemale2SeekTable {

    /**
     * Nine ascending entries: the two found, then one record every 8192 bytes up to clip 8, the last
     * one the zombie's states read.
     */
    public static final int[] offsets = new int[] {
        0, 37658, 45850, 54042, 62234, 70426, 78618, 86810, 95002
    };
}
