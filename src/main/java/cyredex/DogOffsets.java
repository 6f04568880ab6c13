/*
 * Nine ascending start offsets for the dog records, ending at 642964.
 */
package cyredex;

public final class DogOffsets {

    public static final int[] offsets = new int[] {
        0, 53026, 152958, 247018, 363356, 428356, 486962, 571714, 642964
    };
}
