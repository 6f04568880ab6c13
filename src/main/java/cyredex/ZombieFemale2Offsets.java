package cyredex;

public final class ZombieFemale2Offsets {

    /**
     * Holds just 0, so offsets.length is 1 and index 0 is the only valid read.
     */
    public static final int[] offsets = new int[] {
        0
    };
}
