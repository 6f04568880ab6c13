/*
 * Holds one constant int table of record offsets running from 0 to 1431051; neighbour differences
 * give gaps, such as 58989 - 0 = 58989.
 */
package cyredex;

public final class Stage01Offsets {

    /**
     * Twenty-four ascending entries; 92895 - 58989 and 879119 - 845213 both equal 33906.
     */
    public static final int[] offsets = new int[] {
        0, 58989, 92895, 110097, 209771, 270087, 337409, 430600, 559352, 610801, 660464, 706297, 752246, 783935, 801238, 845213, 879119, 937889, 966782, 1006148, 1031800, 1076060, 1254011, 1431051
    };
}
