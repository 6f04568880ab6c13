/*
 * Fixed-capacity byte buffer that is written in order at length and read back in order from
 * readPos, with number and string encoding left to MathUtils. A write that does not fit is dropped
 * and returns the unchanged length. A read past length returns 0, false or null and does not move
 * readPos. reset clears both cursors but keeps the array and capacity, rewind clears only the read
 * cursor, and free drops the array so later writes return 0 and reads return defaults.
 */
package engine.model;

import app.media.MathUtils;

public class DataBuffer {
    public int readPos;
    public int capacity = 0;
    public int length = 0;
    public byte[] data = null;

    /**
     * A capacity of zero or less leaves data null, so every write returns 0 and every read returns
     * its default.
     */
    public DataBuffer(int capacity) {
        reset();
        if (capacity <= 0) {
            return;
        }
        this.capacity = capacity;
        this.data = new byte[this.capacity];
    }

    /**
     * Copies the bytes, so later changes to the caller's array do not reach the buffer; the buffer
     * starts full (length equals capacity), so writes are dropped until reset.
     */
    public DataBuffer(byte[] bytes) {
        reset();
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        this.capacity = bytes.length;
        this.data = new byte[this.capacity];
        for (int i = 0; i < bytes.length; i++) {
            this.data[i] = bytes[i];
        }
        this.length = bytes.length;
    }

    /**
     * Copies len bytes starting at offset; offset plus len must not exceed bytes.length or the
     * copy throws.
     */
    public DataBuffer(byte[] bytes, int offset, int len) {
        reset();
        if (bytes == null || len <= 0) {
            return;
        }
        this.capacity = len;
        this.data = new byte[this.capacity];
        for (int i = 0; i < len; i++) {
            this.data[i] = bytes[offset + i];
        }
        this.length = len;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * Each write method returns 0 when there is no array, the unchanged length when the value does
     * not fit, and otherwise the new length, so a caller can detect a dropped write by comparing
     * results.
     */
    public int writeByte(byte b) {
        if (this.data == null) {
            return 0;
        }
        if (this.length + 1 > this.capacity) {
            return this.length;
        }
        this.data[this.length] = b;
        this.length++;
        return this.length;
    }

    public int writeFloat(float f) {
        if (this.data == null) {
            return 0;
        }
        // Example: capacity 8 and length 6 gives 6 + 4 > 8, so nothing is written and 6 is
        // returned.
        if (this.length + 4 > this.capacity) {
            return this.length;
        }
        MathUtils.writeFloat(this.data, f, this.length);
        this.length += 4;
        return this.length;
    }

    public int writeInt(int i) {
        if (this.data == null) {
            return 0;
        }
        if (this.length + 4 > this.capacity) {
            return this.length;
        }
        MathUtils.writeInt(this.data, i, this.length);
        this.length += 4;
        return this.length;
    }

    public int writeLong(long l) {
        if (this.data == null) {
            return 0;
        }
        if (this.length + 8 > this.capacity) {
            return this.length;
        }
        MathUtils.writeLong(this.data, l, this.length);
        this.length += 8;
        return this.length;
    }

    public int writeString(String str) {
        if (this.data == null) {
            return 0;
        }
        // length prefix (4 bytes) followed by the zero-terminated string
        int size = MathUtils.writeCString(str, this.data, this.length + 4) + 1;
        // The string bytes are already in place when this check runs; if the total does not fit,
        // length is not advanced, so those bytes lie past length and the next write covers them.
        if (this.length + size + 4 > this.capacity) {
            return this.length;
        }
        MathUtils.writeInt(this.data, size, this.length);
        // Example: if writeCString returns 3, size is 4 and length advances by 8, the prefix plus
        // four string bytes.
        this.length += size + 4;
        return this.length;
    }

    public int writeBoolean(boolean v) {
        if (this.data == null) {
            return 0;
        }
        if (this.length + 1 > this.capacity) {
            return this.length;
        }
        this.data[this.length] = v ? (byte) 1 : (byte) 0;
        this.length++;
        return this.length;
    }

    public void reset() {
        this.length = 0;
        this.readPos = 0;
    }

    public void rewind() {
        this.readPos = 0;
    }

    /**
     * Any nonzero byte reads as true; only 0 reads as false.
     */
    public boolean readBoolean() {
        if (this.data == null) {
            return false;
        }
        if (this.readPos + 1 > this.length) {
            return false;
        }
        boolean v = this.data[this.readPos] == 0;
        this.readPos++;
        return !v;
    }

    public byte readByte() {
        if (this.data == null) {
            return (byte) 0;
        }
        if (this.readPos + 1 > this.length) {
            return (byte) 0;
        }
        byte v = this.data[this.readPos];
        this.readPos++;
        return v;
    }

    public float readFloat() {
        if (this.data == null) {
            return 0.0f;
        }
        if (this.readPos + 4 > this.length) {
            return 0.0f;
        }
        float v = MathUtils.readFloat(this.data, this.readPos);
        this.readPos += 4;
        return v;
    }

    public int readInt() {
        if (this.data == null) {
            return 0;
        }
        if (this.readPos + 4 > this.length) {
            return 0;
        }
        int v = MathUtils.readInt(this.data, this.readPos);
        this.readPos += 4;
        return v;
    }

    public long readLong() {
        if (this.data == null) {
            return 0L;
        }
        if (this.readPos + 8 > this.length) {
            return 0L;
        }
        long v = MathUtils.readLong(this.data, this.readPos);
        this.readPos += 8;
        return v;
    }

    public String readString() {
        if (this.data == null) {
            return null;
        }
        // readInt moves readPos past the prefix before the later checks, so a prefix of zero or
        // less, or one that runs past length, still leaves readPos 4 bytes further on.
        if (this.readPos + 4 > this.length) {
            return null;
        }
        int l = readInt();
        if (l <= 0) {
            return null;
        }
        if (this.readPos + l > this.length) {
            return null;
        }
        // Passes l - 1 so the terminator is left out of the text, but readPos skips all l bytes; a
        // prefix of 4 yields three characters.
        String r = MathUtils.readCString(this.data, this.readPos, l - 1);
        this.readPos += l;
        return r;
    }

    /**
     * After free the buffer acts like one built with capacity 0 until a new array is assigned to
     * data.
     */
    public void free() {
        reset();
        this.capacity = 0;
        this.data = null;
    }
}
