/*
 * Wraps a long that is kept only in encoded form: every read decodes through LongEncoder and every
 * change re-encodes. readFrom and writeTo move the encoded long to and from the buffer unchanged.
 * add skips zero, while subtract and addPositive ignore amounts of zero or less.
 */
package counter;

import codec.LongEncoder;
import engine.model.DataBuffer;

public class LongCounter {
    // Held in encoded form; read and written through LongEncoder.
    private long value;

    public LongCounter() {
        setValue(0);
    }

    public void add(long amount) {
        if (amount == 0) return;
        setValue(getValue() + amount);
    }

    /**
     * other must be non-null because its value is read directly; returns 1, -1 or 0 as the decoded
     * values compare.
     */
    public int compare(LongCounter other) {
        long current = getValue();
        long otherValue = other.getValue();
        if (current > otherValue) {
            return 1;
        } else if (current < otherValue) {
            return -1;
        }
        return 0;
    }

    /**
     * E.g. subtract(5) lowers 20 to 15, while subtract(0) or subtract(-5) leaves it at 20.
     */
    public void subtract(long amount) {
        if (amount <= 0) return;
        setValue(getValue() - amount);
    }

    public void addPositive(long amount) {
        if (amount <= 0) return;
        setValue(getValue() + amount);
    }

    public LongCounter(long value) {
        setValue(value);
    }

    public LongCounter(DataBuffer buffer) {
        readFrom(buffer);
    }

    public long getValue() {
        return LongEncoder.decode(value);
    }

    /**
     * Eight bytes, matching the single writeLong in writeTo.
     */
    public int getByteSize() {
        return 8;
    }

    public void readFrom(DataBuffer buffer) {
        if (buffer != null) {
            value = buffer.readLong();
        }
    }

    public void clear() {
    }

    public void writeTo(DataBuffer buffer) {
        if (buffer != null) {
            buffer.writeLong(value);
        }
    }

    public void setValue(long newValue) {
        value = LongEncoder.encode(newValue);
    }
}
