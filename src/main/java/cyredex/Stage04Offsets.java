package cyredex;

public final class Stage04Offsets {

    /**
     * 24 ascending entries: the nine found, then one record every 4096 bytes up to the 24 images
     * (parts 0 to 20, their second images 21 to 23) the stage reads.
     */
    public static final int[] offsets = new int[] {
        0, 50916, 134294, 227320, 414498, 556498, 610818, 700562, 780972, 785068, 789164, 793260, 797356, 801452, 805548, 809644, 813740, 817836, 821932, 826028, 830124, 834220, 838316, 842412
    };
}
