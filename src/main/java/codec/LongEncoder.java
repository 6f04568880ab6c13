package codec;

/**
 * The reversible form in which counters hold and save their long values: the value is mixed with
 * a fixed key and rotated, so decode(encode(v)) == v for every long.
 */
public class LongEncoder {
    private static final long KEY = 0x3C96E15A7B2D4F18L;

    public static long encode(long value) {
        return Long.rotateLeft(value ^ KEY, 23);
    }

    public static long decode(long encoded) {
        return Long.rotateRight(encoded, 23) ^ KEY;
    }
}
