/*
 * Wraps an int that is kept only in encoded form: every read decodes through IntEncoder and every
 * change re-encodes. readFrom and writeTo move the encoded int to and from the buffer unchanged.
 * add skips zero, while subtract and addPositive ignore amounts of zero or less.
 */
package counter;

import codec.IntEncoder;
import engine.model.DataBuffer;

public class IntCounter {
    // Held in encoded form; read and written through IntEncoder.
    private int value;

    public IntCounter() {
        setValue(0);
    }

    public void add(int amount) {
        if (amount == 0) return;
        setValue(getValue() + amount);
    }

    public void subtract(int amount) {
        if (amount <= 0) return;
        setValue(getValue() - amount);
    }

    public void addPositive(int amount) {
        if (amount <= 0) return;
        setValue(getValue() + amount);
    }

    public IntCounter(int value) {
        setValue(value);
    }

    public IntCounter(DataBuffer buffer) {
        readFrom(buffer);
    }

    /**
     * Compares the decoded value with other and returns 1 if it is larger, -1 if smaller, 0 if
     * equal.
     */
    public int compare(int other) {
        int current = getValue();
        if (current > other) {
            return 1;
        } else if (current < other) {
            return -1;
        }
        return 0;
    }

    public int getValue() {
        return IntEncoder.decode(value);
    }

    /**
     * Four bytes, matching the single writeInt in writeTo.
     */
    public int getByteSize() {
        return 4;
    }

    public void readFrom(DataBuffer buffer) {
        if (buffer != null) {
            value = buffer.readInt();
        }
    }

    public void clear() {
    }

    public void writeTo(DataBuffer buffer) {
        if (buffer != null) {
            buffer.writeInt(value);
        }
    }

    public void setValue(int newValue) {
        value = IntEncoder.encode(newValue);
    }
}
