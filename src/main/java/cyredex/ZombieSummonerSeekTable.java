package cyredex;

public final class ZombieSummonerSeekTable {

    /**
     * 8 entries, one record every 8192 bytes: no numbered table has records large enough for the
     * named nodes this pack's models carry.
     */
    public static final int[] offsets = new int[] {
        0, 8192, 16384, 24576, 32768, 40960, 49152, 57344
    };
}
