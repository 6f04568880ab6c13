package cyredex;

public final class ZombieSummonerSeekTable {

    /**
     * Holds only 0; reading index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] offsets = new int[] {
        0
    };
}
