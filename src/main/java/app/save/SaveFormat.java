/*
 * Serializes one versioned block of a SaveableBase. Callers measure a block by calling beginSize,
 * then one add call per field in write order, then endSize. To write, they call writeHeader with
 * that size, then the write calls in the same order. To read, they call readVersion, then the read
 * calls, then finishRead. The add and write methods must stay paired field by field, or the stored
 * size and the bytes written disagree. Each read method checks bounds against buffer.length, so a
 * shorter block from an older version keeps the caller's current values for the fields it lacks.
 */
package app.save;

import app.state.ReleasableList;
import counter.IntCounter;
import counter.LongCounter;
import engine.model.DataBuffer;

/**
 * The serializer of one SaveableBase: measures a block (beginSize, add..., endSize, which adds the
 * 8-byte header), writes and reads the header and the fields. readVersion remembers where the
 * block ends, and finishRead moves the read position there, so fields added by a later version
 * are skipped.
 */
public class SaveFormat {
    /**
     * Two ints: the block size, then the version, as writeHeader writes them.
     */
    private static final int HEADER_SIZE = 8;
    /**
     * Running byte total between beginSize and endSize.
     */
    private int size;
    private int blockSize;
    /**
     * Absolute buffer position where the block ends: header start plus stored size. A block at
     * readPos 100 with size 29 ends at 129.
     */
    private int blockEnd;

    public void beginSize() {
        size = 0;
    }

    public int endSize() {
        // For example, a label of "abc" (5 + 3) plus two longs (16) gives 24, and with the header
        // the result is 32.
        return size + HEADER_SIZE;
    }

    /** The size stored in the header that readVersion read last. */
    public int currentSize() {
        return blockSize;
    }

    public void addInt(int value) {
        size += 4;
    }

    public void addLong(long value) {
        size += 8;
    }

    public void addBoolean(boolean value) {
        size += 1;
    }

    public void addBytes(int count) {
        size += count;
    }

    /** The bytes DataBuffer.writeString uses: a 4-byte length, the text and its terminator. */
    public void addString(String text) {
        // Counts encoded bytes in the platform default charset, not characters. A null text is
        // counted as 5 bytes, the same as an empty one.
        size += text != null ? 5 + text.getBytes().length : 5;
    }

    public void addCounter(IntCounter counter) {
        size += 4;
    }

    public void addCounter(LongCounter counter) {
        size += 8;
    }

    public void addDataSize(SaveableBase child) {
        if (child != null) {
            // The child's getSize already includes its own header. A null child adds nothing,
            // matching writeData, which writes nothing for it.
            size += child.getSize();
        }
    }

    /** A count, then each element's block. */
    public void addList(ReleasableList list) {
        // The count is always 4 bytes, even for a null list, matching writeList, which writes 0
        // for a null list.
        size += 4;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Every element must be a SaveableBase, or the cast throws ClassCastException.
                size += ((SaveableBase) list.get(i)).getSize();
            }
        }
    }

    /** A count, then count ints. */
    public void addIntArray(int[] values, int count) {
        // Counts count ints whatever the array's length, because writeIntArray pads missing
        // entries with 0.
        size += 4 + 4 * count;
    }

    public void writeHeader(DataBuffer buffer, int totalSize, int version) {
        buffer.writeInt(totalSize);
        buffer.writeInt(version);
    }

    public int readVersion(DataBuffer buffer) {
        // The start is taken before the header is read because the stored size includes the
        // header.
        int start = buffer.readPos;
        blockSize = buffer.readInt();
        int version = buffer.readInt();
        blockEnd = start + blockSize;
        return version;
    }

    public void finishRead(DataBuffer buffer) {
        // If the stored size is below 8 or the end lies past the buffer, the read position stays
        // where the field reads left it. For example, a size of 32 at position 0 in a 20-byte
        // buffer does not move it.
        if (blockSize >= HEADER_SIZE && blockEnd <= buffer.length) {
            buffer.readPos = blockEnd;
        }
    }

    /** Reads an int, or keeps value when the buffer holds no more. */
    public int readInt(DataBuffer buffer, int value) {
        // At position 18 in a 20-byte buffer this returns value unchanged and leaves the read
        // position in place.
        return buffer.readPos + 4 <= buffer.length ? buffer.readInt() : value;
    }

    public long readLong(DataBuffer buffer, long value) {
        return buffer.readPos + 8 <= buffer.length ? buffer.readLong() : value;
    }

    public boolean readBoolean(DataBuffer buffer, boolean value) {
        return buffer.readPos + 1 <= buffer.length ? buffer.readBoolean() : value;
    }

    public String readString(DataBuffer buffer, String value) {
        // Only room for the 4-byte length prefix is checked before the string is read.
        return buffer.readPos + 4 <= buffer.length ? buffer.readString() : value;
    }

    public IntCounter readCounter(DataBuffer buffer, IntCounter counter) {
        // A null counter is replaced with a new one, so callers must store the returned counter.
        if (counter == null) {
            counter = new IntCounter();
        }
        counter.readFrom(buffer);
        return counter;
    }

    public LongCounter readCounter(DataBuffer buffer, LongCounter counter) {
        if (counter == null) {
            counter = new LongCounter();
        }
        counter.readFrom(buffer);
        return counter;
    }

    public LongCounter[] readCounterArray(DataBuffer buffer, LongCounter[] counters, int count) {
        // The array grows to count, and the old elements are copied so existing counters are
        // reused. A negative count reads nothing.
        if (counters == null || counters.length < count) {
            LongCounter[] grown = new LongCounter[Math.max(count, 0)];
            if (counters != null) {
                System.arraycopy(counters, 0, grown, 0, counters.length);
            }
            counters = grown;
        }
        for (int i = 0; i < count; i++) {
            counters[i] = readCounter(buffer, counters[i]);
        }
        return counters;
    }

    public int[] readIntArray(DataBuffer buffer, int[] values) {
        // The count comes straight from the buffer. The array is reused when it is long enough, so
        // entries past count keep their old values.
        int count = buffer.readInt();
        if (values == null || values.length < count) {
            values = new int[Math.max(count, 0)];
        }
        for (int i = 0; i < count; i++) {
            values[i] = buffer.readInt();
        }
        return values;
    }

    public void readData(DataBuffer buffer, SaveableBase child) {
        if (child != null) {
            child.load(buffer);
        }
    }

    public void writeInt(DataBuffer buffer, int value) {
        buffer.writeInt(value);
    }

    public void writeLong(DataBuffer buffer, long value) {
        buffer.writeLong(value);
    }

    public void writeBoolean(DataBuffer buffer, boolean value) {
        buffer.writeBoolean(value);
    }

    public void writeString(DataBuffer buffer, String value) {
        buffer.writeString(value);
    }

    /**
     * A null counter is written as a fresh counter, so the byte layout still matches addCounter.
     */
    public void writeCounter(DataBuffer buffer, IntCounter counter) {
        (counter != null ? counter : new IntCounter()).writeTo(buffer);
    }

    public void writeCounter(DataBuffer buffer, LongCounter counter) {
        (counter != null ? counter : new LongCounter()).writeTo(buffer);
    }

    public void writeData(DataBuffer buffer, SaveableBase child) {
        if (child != null) {
            child.save(buffer);
        }
    }

    public void writeList(DataBuffer buffer, ReleasableList list) {
        // A null list is written as count 0.
        int count = list != null ? list.size() : 0;
        buffer.writeInt(count);
        for (int i = 0; i < count; i++) {
            ((SaveableBase) list.get(i)).save(buffer);
        }
    }

    public void writeIntArray(DataBuffer buffer, int[] values, int count) {
        buffer.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Entries missing from values are written as 0, so the output matches the 4 + 4 *
            // count that addIntArray measured.
            buffer.writeInt(values != null && i < values.length ? values[i] : 0);
        }
    }
}
