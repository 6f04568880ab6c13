/*
 * Three ascending offsets, 0, 120975, 280875, one per record start.
 */
package cyredex;

public final class EffectExplosionOffsets {

    public static final int[] offsets = new int[] {
        0, 120975, 280875
    };
}
