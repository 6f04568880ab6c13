package app.save;

import app.state.Releasable;
import engine.model.DataBuffer;

/**
 * A versioned block of the save file. Each block is written as a header (its size, header
 * included, and its version) followed by its fields; getSize must return exactly the bytes that
 * save writes. Each instance has its own serializer, so nested blocks can measure and read their
 * children while their own measure or read is under way.
 */
public abstract class SaveableBase extends Releasable {
    protected final SaveFormat serializer = new SaveFormat();

    public abstract void load(DataBuffer buffer);

    public abstract void save(DataBuffer buffer);

    public abstract int getSize();

    public void reset() {
    }

    public void clear() {
    }

    @Override
    public void release() {
    }
}
