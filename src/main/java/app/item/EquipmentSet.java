/*
 * Keeps one IntCounter per item, indexed directly by id, and persists them through the inherited
 * serializer. Reads of an id outside 0 to ITEM_COUNT-1 give 0, and writes to such an id do
 * nothing. save writes a versioned header sized by getSize, then the item count, then each
 * counter. load reads that count back and keeps only as many counters as the array holds.
 */
package app.item;

import app.save.SaveableBase;
import counter.IntCounter;
import engine.model.DataBuffer;

/**
 * The ready/shop items the player holds: per item id (1 to 9) a count for consumables or a level
 * for upgraded items, where a level of 1 or more means owned.
 */
public class EquipmentSet extends SaveableBase {
    public static final int ITEM_COUNT = 10;
    public static final int MAX_LEVEL = 10;
    private final int version = 1;
    private IntCounter[] counts = new IntCounter[ITEM_COUNT];

    public EquipmentSet() {
        reset();
    }

    public int getCount(int id) {
        if (id < 0 || id >= ITEM_COUNT) {
            return 0;
        }
        // The constructor runs reset, so every slot holds a counter before any lookup.
        return counts[id].getValue();
    }

    public void addCount(int id, int delta) {
        if (id < 0 || id >= ITEM_COUNT) {
            return;
        }
        // Clamped at zero, so a count or level never goes negative. For example, 2 plus -5 stores
        // 0.
        counts[id].setValue(Math.max(0, counts[id].getValue() + delta));
    }

    public boolean isMaxed(int id) {
        return getCount(id) >= MAX_LEVEL;
    }

    /** Adds n of a bought item id; false, and nothing added, when that would pass MAX_LEVEL. */
    public boolean consume(int id, int n) {
        // For example, a level of 8 with n = 3 gives 11, which is past MAX_LEVEL 10, so the call
        // returns false and the level stays 8.
        if (id < 0 || id >= ITEM_COUNT || getCount(id) + n > MAX_LEVEL) {
            return false;
        }
        addCount(id, n);
        return true;
    }

    @Override
    public void reset() {
        for (int i = 0; i < ITEM_COUNT; i++) {
            counts[i] = new IntCounter();
        }
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            if (serializer.readVersion(buffer) >= 1) {
                int n = serializer.readInt(buffer, 0);
                // Every stored counter is read, even past ITEM_COUNT, so the buffer stays aligned.
                // The extra ones are dropped, and slots not stored keep their reset counters.
                for (int i = 0; i < n; i++) {
                    IntCounter c = serializer.readCounter(buffer, (IntCounter) null);
                    if (i < ITEM_COUNT) {
                        counts[i] = c;
                    }
                }
            }
            // This runs even when the version check skips the fields.
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(ITEM_COUNT);
        for (int i = 0; i < ITEM_COUNT; i++) {
            serializer.addCounter(counts[i]);
        }
        // Must add the same fields in the same order as save writes them, because save puts this
        // size into the header.
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, ITEM_COUNT);
            for (int i = 0; i < ITEM_COUNT; i++) {
                serializer.writeCounter(buffer, counts[i]);
            }
        }
    }
}
