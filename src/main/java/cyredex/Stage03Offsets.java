package cyredex;

public final class Stage03Offsets {

    /**
     * 24 entries, one record every 4096 bytes: the stage reads 24 images (parts 0 to 20, their second
     * images 21 to 23) and no numbered table left holds as many.
     */
    public static final int[] offsets = new int[] {
        0, 4096, 8192, 12288, 16384, 20480, 24576, 28672, 32768, 36864, 40960, 45056, 49152, 53248, 57344, 61440, 65536, 69632, 73728, 77824, 81920, 86016, 90112, 94208
    };
}
