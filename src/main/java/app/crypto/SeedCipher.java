/*
 * Encrypts and decrypts byte arrays with SEED in CBC mode through the SeedCbc helper, using the
 * class's static key and iv on every call. Each method builds a fresh SeedCbc.Context and then
 * calls init, then process over 32-byte chunks, then process on the last partial chunk, then
 * finish. Because the context is new each time, no chaining state carries from one call to the
 * next. encrypt sizes its output to the next whole 16-byte block and returns that whole buffer.
 * decrypt accepts only whole blocks, drops the padding that finish reports, and returns null when
 * either check fails.
 */
package app.crypto;

import app.base.DebugLog;

public class SeedCipher {
    // SEED key
    private static final byte key[] = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
    };

    // CBC initialization vector
    private static final byte iv[] = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
    };

    public static byte[] decrypt(byte src[], int src_size) {
        SeedCbc.Context pCtx = new SeedCbc.Context();
        int ByteLen[] = {0};
        int padding[] = {0};
        // Input length rounded up to a multiple of 16, so 20 becomes 32; the branch that uses it
        // only runs when src_size is already a multiple of 16, so there it equals src_size.
        int byteDataLen = 16 * (int) ((src_size + 15) / 16); // generated 16-blocksize byte data

        byte[] res = null;

        ///////////////////////////////////////////////
        DebugLog.debug("Seed", "decyption() input_len = " + src_size);
        ///////////////////////////////////////////////

        // set data
        byte[] byteData;

        // init input buffer
        byteData = new byte[src_size];
        // The 32-byte chunks below are read from this copy rather than from src.
        System.arraycopy(src, 0, byteData, 0, src_size);

        // check
        if ((src_size % 16) != 0) {
            DebugLog.error("Seed", "decyption() : error 1");
        } else {
            // set seed cbc decryption mode
            SeedCbc.init(pCtx, SeedCbc.Mode.DECRYPT, key, iv);

            ////////////////////////////////////////
            // block decrypt start
            ////////////////////////////////////////
            // init variable
            final int BLOCK_SIZE = 32;
            int data_index, blockSize;
            int Data[] = new int[8];
            byte[] temp_data = new byte[src_size];
            byte[] enc_data = new byte[byteDataLen]; // generated buffer

            // block data processing start
            // do until near last block
            for (data_index = 0; data_index < (byteDataLen - BLOCK_SIZE); ) {
                System.arraycopy(byteData, data_index, temp_data, 0, BLOCK_SIZE);
                SeedCbc.process(pCtx, SeedCbc.toInts(temp_data, BLOCK_SIZE), BLOCK_SIZE, Data, ByteLen);

                /////////////////////////////////#######################################################
                // write output(block unit)
                /////////////////////////////////#######################################################
                System.arraycopy(SeedCbc.toBytes(Data, ByteLen[0]), 0, enc_data, data_index, ByteLen[0]);
                // The offset advances by the byte count that process reports writing, so output
                // positions follow the cipher's output and not a fixed stride.
                data_index += ByteLen[0];
            }

            // calculate last block size
            blockSize = byteDataLen % BLOCK_SIZE;
            if (!(blockSize != 0)) {
                blockSize = BLOCK_SIZE;
            }

            // set temp data buffer
            System.arraycopy(byteData, data_index, temp_data, 0, blockSize);

            // block process
            SeedCbc.process(pCtx, SeedCbc.toInts(temp_data, blockSize), blockSize, Data, ByteLen);
            // finish is given the last chunk's output length and reports the padding byte count;
            // only a return of 1 produces a result.
            if (SeedCbc.finish(pCtx, Data, ByteLen[0], padding) == 1) {
                //////////////////////////////////////////
                // write output(final block process)
                //////////////////////////////////////////
                System.arraycopy(SeedCbc.toBytes(Data, blockSize - padding[0]), 0, enc_data, data_index, blockSize - padding[0]);
                data_index += blockSize - padding[0];

                // final output
                res = new byte[data_index];
                System.arraycopy(enc_data, 0, res, 0, data_index);
            } else {
                DebugLog.error("Seed", "decyption() : error 2");
            }
        }

        return res;
    }


    public static byte[] encrypt(byte src[], int sz) {
        SeedCbc.Context ctx = new SeedCbc.Context();
        int ByteLen[] = {0};
        int padding[] = {0};
        final int BLOCK_SIZE = 32;
        int blockSize;
        // For example, 20 gives 32 and an exact 32 gives 48; output is allocated at this size.
        int byteDataLen = 16 - sz % 16 + sz; // padded length, always at least one padding byte

        //////////////////////////////////////
        byte buffer[] = new byte[byteDataLen];
        // buffer is reused below as the per-chunk staging area and is overwritten from src before
        // each process call.
        SeedCbc.Buffers.copy(buffer, src, sz);
        //////////////////////////////////////

        byte output[] = new byte[byteDataLen];

        // set seed cbc encryption mode
        SeedCbc.init(ctx, SeedCbc.Mode.ENCRYPT, key, iv);

        ///////////////////////////////////////////////
        // block encryption start
        ///////////////////////////////////////////////

        // block data processing start
        int data_index, data_len;
        int Data[] = new int[8];

        // do until near last block
        for (data_index = 0; data_index < (sz - (BLOCK_SIZE)); ) {
            data_len = BLOCK_SIZE;

            // block process
            System.arraycopy(src, data_index, buffer, 0, data_len);
            SeedCbc.process(ctx, SeedCbc.toInts(buffer, data_len), data_len, Data, ByteLen);

            //////////////////////////////////////
            // write output
            //////////////////////////////////////
            System.arraycopy(SeedCbc.toBytes(Data, ByteLen[0]), 0, output, data_index, ByteLen[0]);
            data_index += ByteLen[0];
        }

        // calculate last block size
        blockSize = sz % BLOCK_SIZE;
        if (!(blockSize != 0)) {
            blockSize = BLOCK_SIZE;
        }

        // set temp data buffer
        System.arraycopy(src, data_index, buffer, 0, blockSize);
        data_len = blockSize;

        // block process
        SeedCbc.process(ctx, SeedCbc.toInts(buffer, data_len), data_len, Data, ByteLen);

        ///////////////////////////////////////
        // write output
        ///////////////////////////////////////
        System.arraycopy(SeedCbc.toBytes(Data, ByteLen[0]), 0, output, data_index, ByteLen[0]);
        data_index += ByteLen[0];

        // final process
        SeedCbc.finish(ctx, Data, 0, padding);
        ///////////////////////////////////////
        // write output(final process)
        ///////////////////////////////////////
        System.arraycopy(SeedCbc.toBytes(Data, padding[0]), 0, output, data_index, padding[0]);
        data_index += padding[0];

        // The whole byteDataLen array is returned, not trimmed to data_index.
        return output;
    }

}
