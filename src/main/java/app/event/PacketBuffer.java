package app.event;

import engine.model.DataBuffer;

/**
 * A request's argument or reply bytes.
 */
public class PacketBuffer extends DataBuffer {
    public PacketBuffer(int capacity) {
        super(capacity);
    }

    /**
     * Drops whatever is left to read.
     */
    public void skip() {
        this.readPos = this.length;
    }
}
