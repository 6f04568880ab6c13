/*
 * Checks two save-data building blocks. ProgressStore must write exactly the size it reports and
 * read back what it wrote. SeedCipher must decrypt to the original bytes for several input lengths
 * and return null when the padding byte is damaged.
 */
package app.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.crypto.SeedCipher;
import app.progress.ProgressStore;
import engine.model.DataBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveBlocksTest {
    @Test
    public void theProgressBlockWritesExactlyItsSizeAndReadsBack() {
        ProgressStore progress = new ProgressStore();
        progress.markCleared(0, 0);
        progress.saveStage(0, 1);

        DataBuffer buffer = new DataBuffer(progress.getSize());
        progress.save(buffer);
        // A length equal to capacity shows save filled the buffer sized by getSize exactly, no
        // more and no less.
        assertEquals(buffer.capacity, buffer.getLength());

        ProgressStore progress2 = new ProgressStore();
        progress2.load(buffer);
        assertEquals(1, progress2.getCurrentStage(0));
        assertEquals(1, progress2.getLastStage());
    }

    @Test
    public void seedCipherRestoresTheExactBytesAndRefusesBadPadding() {
        for (int size : new int[] {1, 16, 31, 32, 33, 100}) {
            byte[] plain = new byte[size];
            for (int i = 0; i < size; i++) {
                // The fill depends on both index and size, so each length encrypts different
                // bytes.
                plain[i] = (byte) (i * 7 + size);
            }
            byte[] crypted = SeedCipher.encrypt(plain, size);
            // Output is padded to the next multiple of 16, with a whole extra block when the size
            // already is one: 1 gives 16, 16 gives 32, 33 gives 48.
            assertEquals(size - size % 16 + 16, crypted.length);
            assertArrayEquals(plain, SeedCipher.decrypt(crypted, crypted.length));
        }
        byte[] crypted = SeedCipher.encrypt(new byte[20], 20);
        // Flipping bits in the last byte breaks the padding, and decrypt must then return null.
        crypted[crypted.length - 1] ^= 0x55;
        assertNull(SeedCipher.decrypt(crypted, crypted.length));
    }
}
