package codec;

/**
 * The reversible form in which counters hold and save their int values: the value is mixed with a
 * fixed key and rotated, so decode(encode(v)) == v for every int.
 */
public class IntEncoder {
    private static final int KEY = 0x5A3C96E1;

    public static int encode(int value) {
        return Integer.rotateLeft(value ^ KEY, 11);
    }

    public static int decode(int encoded) {
        return Integer.rotateRight(encoded, 11) ^ KEY;
    }
}
