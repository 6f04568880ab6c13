package cyredex;

public final class ZombieMale1SeekTable {

    /**
     * 32 entries, one record every 8192 bytes: no numbered table has records large enough for the
     * named nodes this pack's models carry.
     */
    public static final int[] offsets = new int[] {
        0, 8192, 16384, 24576, 32768, 40960, 49152, 57344, 65536, 73728, 81920, 90112, 98304, 106496, 114688, 122880, 131072, 139264, 147456, 155648, 163840, 172032, 180224, 188416, 196608, 204800, 212992, 221184, 229376, 237568, 245760, 253952
    };
}
