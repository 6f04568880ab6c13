/*
 * Nine ascending offsets; the jump from 27216 to 245041 is the widest.
 */
package cyredex;

public final class InterfaceMessageOffsets {

    public static final int[] offsets = new int[] {
        0, 27216, 245041, 296930, 330125, 384795, 417705, 468681, 482318
    };
}
