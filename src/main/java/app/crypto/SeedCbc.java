package app.crypto;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED in CBC mode with PKCS#7 padding, fed in pieces, over BouncyCastle's SEED engine. Data goes
 * in and out as ints (4 bytes each, big-endian). When encrypting, process passes on whole 16-byte
 * blocks and keeps the rest for finish, which pads it; when decrypting, process passes on all it
 * is given and finish reads the padding off the last block.
 */
public class SeedCbc {
    private static final int BLOCK = 16;

    public enum Mode {
        ENCRYPT, DECRYPT
    }

    public static class Context {
        private CBCBlockCipher cipher;
        private Mode mode;
        private final byte[] pending = new byte[BLOCK];
        private int pendingLength;
    }

    public static class Buffers {
        public static void copy(byte[] dst, byte[] src, int length) {
            System.arraycopy(src, 0, dst, 0, length);
        }
    }

    public static void init(Context ctx, Mode mode, byte[] key, byte[] iv) {
        ctx.cipher = (CBCBlockCipher) CBCBlockCipher.newInstance(new SEEDEngine());
        ctx.cipher.init(mode == Mode.ENCRYPT, new ParametersWithIV(new KeyParameter(key), iv));
        ctx.mode = mode;
        ctx.pendingLength = 0;
    }

    /** Runs length bytes of in through the cipher; the output goes to out, its byte count to outLength[0]. */
    public static void process(Context ctx, int[] in, int length, int[] out, int[] outLength) {
        byte[] input = toBytes(in, length);
        byte[] output = new byte[ctx.pendingLength + length];
        int done = 0;
        int i = 0;
        while (i < length) {
            int n = Math.min(BLOCK - ctx.pendingLength, length - i);
            System.arraycopy(input, i, ctx.pending, ctx.pendingLength, n);
            ctx.pendingLength += n;
            i += n;
            if (ctx.pendingLength == BLOCK) {
                ctx.cipher.processBlock(ctx.pending, 0, output, done);
                done += BLOCK;
                ctx.pendingLength = 0;
            }
        }
        putInts(output, done, out);
        outLength[0] = done;
    }

    /**
     * Encrypting: pads the kept bytes to a block, encrypts it into out and sets padding[0] to its
     * 16 bytes. Decrypting: reads the padding of the length bytes in out into padding[0].
     * Returns 1 on success, 0 when the padding is wrong.
     */
    public static int finish(Context ctx, int[] out, int length, int[] padding) {
        if (ctx.mode == Mode.ENCRYPT) {
            byte pad = (byte) (BLOCK - ctx.pendingLength);
            for (int i = ctx.pendingLength; i < BLOCK; i++) {
                ctx.pending[i] = pad;
            }
            byte[] output = new byte[BLOCK];
            ctx.cipher.processBlock(ctx.pending, 0, output, 0);
            ctx.pendingLength = 0;
            putInts(output, BLOCK, out);
            padding[0] = BLOCK;
            return 1;
        }
        if (length < BLOCK || ctx.pendingLength != 0) {
            return 0;
        }
        byte[] data = toBytes(out, length);
        int pad = data[length - 1] & 0xFF;
        if (pad < 1 || pad > BLOCK) {
            return 0;
        }
        for (int i = length - pad; i < length; i++) {
            if ((data[i] & 0xFF) != pad) {
                return 0;
            }
        }
        padding[0] = pad;
        return 1;
    }

    public static int[] toInts(byte[] data, int length) {
        int[] ints = new int[(length + 3) / 4];
        for (int i = 0; i < length; i++) {
            ints[i / 4] |= (data[i] & 0xFF) << (24 - 8 * (i % 4));
        }
        return ints;
    }

    public static byte[] toBytes(int[] ints, int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (ints[i / 4] >>> (24 - 8 * (i % 4)));
        }
        return data;
    }

    private static void putInts(byte[] data, int length, int[] out) {
        int[] ints = toInts(data, length);
        System.arraycopy(ints, 0, out, 0, ints.length);
    }
}
