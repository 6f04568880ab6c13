/*
 * Nine ascending record offsets from 0, the last at 680740.
 */
package cyredex;

public final class StageSeekTable {

    public static final int[] offsets = new int[] {
        0, 70006, 169854, 263806, 380116, 445116, 525002, 609754, 680740
    };
}
