/*
 * Stores up to eight on/off options packed into one int and saves or loads them through the
 * inherited serializer. Option indexes 0 to 7 each map to one bit, and setBit and isSet both use
 * that same mapping. save writes a header carrying getSize() and version 1, then the int. load
 * calls reset, then reads the int only when the saved version is at least 1, and always ends with
 * finishRead.
 */
package app.flags;

import app.save.SaveableBase;

import engine.model.DataBuffer;

public class BitFlags extends SaveableBase {

    private final int kind;
    /**
     * Starts at 0, so every option reads as off until it is set or loaded.
     */
    private int flags = 0;

    public BitFlags() {
        this.kind = 1;
    }

    @Override
    public void load(final DataBuffer buffer) {
        if (buffer != null) {
            reset();
            final int savedVersion = serializer.readVersion(buffer);
            // A saved version below 1 skips the read, so flags keeps whatever value it already
            // held.
            if (savedVersion >= 1) {
                flags = buffer.readInt();
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        // The payload is the one 4-byte int that save writes after its header.
        serializer.addBytes(4);
        return serializer.endSize();
    }

    @Override
    public void save(final DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), 1);
            serializer.writeInt(buffer, flags);
        }
    }

    public boolean isSet(final int optionIndex) {
        final int optionBits = bitOf(optionIndex);
        return hasBits(flags, optionBits);
    }

    public void setBit(final int optionIndex, final boolean on) {
        final int optionBits = bitOf(optionIndex);
        if (on) {
            flags = addBits(flags, optionBits);
        } else {
            flags = clearBits(flags, optionBits);
        }
    }

    /**
     * Maps index n in 0..7 to the single bit 1 << n; for example, 3 gives 0x08. Any other index
     * gives 0, so isSet returns false and setBit leaves flags unchanged.
     */
    private int bitOf(final int optionIndex) {
        switch (optionIndex) {
            case 0: return 0x01;
            case 1: return 0x02;
            case 2: return 0x04;
            case 3: return 0x08;
            case 4: return 0x10;
            case 5: return 0x20;
            case 6: return 0x40;
            case 7: return 0x80;
            default: return 0x00;
        }
    }

    private boolean hasBits(final int value, final int mask) {
        return (value & mask) != 0;
    }

    private int clearBits(final int value, final int mask) {
        return value & ~mask;
    }

    private int addBits(final int value, final int mask) {
        return value | mask;
    }

    public void reset() {
    }

    /**
     * Replaces the whole mask directly, without the per-index mapping, so bits above 0x80 can be
     * set here.
     */
    public void setFlags(final int flags) {
        this.flags = flags;
    }
}
