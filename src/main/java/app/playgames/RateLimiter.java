/*
 * Keeps a fixed table of up to ten string keys, each with the time of its last accepted use and a
 * use count, and persists it through the SaveableBase serializer. tryAcquire refuses a key
 * accepted within the last 30 minutes and otherwise stamps it with the given time. A new key takes
 * a free slot, and when the table is full the entry with the smallest timestamp is evicted first.
 * load, getSize and save share one layout: an entry count, then key, timestamp and count for each
 * entry.
 */
package app.playgames;

import engine.model.DataBuffer;
import app.base.DebugLog;
import app.save.SaveableBase;

public class RateLimiter extends SaveableBase {
    private final int maxEntries = 10;
    private final long retryWindowMillis = 30 * 60 * 1000L; // 30分
    private final int maxRetries = 1;
    private final int minRetries = 1;
    private final long retryDeadLineMillis = 30 * 60 * 1000L; // 30分
    /**
     * Parallel arrays: index i of keys, timestamps and counts describes one entry, and a null key
     * marks a free slot.
     */
    private String[] keys = new String[maxEntries];
    private long[] timestamps = new long[maxEntries];
    private int[] counts = new int[maxEntries];

    @Override
    public void load(DataBuffer dataBuffer) {
        if (dataBuffer != null) {
            int length = 0;
            // Data is read only when the version is 1 or higher; otherwise length stays 0 and
            // nothing is read or changed.
            int counter = serializer.readVersion(dataBuffer);
            if (counter >= 1) {
                length = serializer.readInt(dataBuffer, 0);
                // A stored count other than maxEntries drops the arrays and rebuilds them at the
                // stored length before reading.
                if (length != maxEntries) {
                    clear();
                    ensureCapacity(length);
                }

                for(int i = 0; i < length; ++i) {
                    keys[i] = serializer.readString(dataBuffer, keys[i]);
                    timestamps[i] = serializer.readLong(dataBuffer, timestamps[i]);
                    counts[i] = serializer.readInt(dataBuffer, counts[i]);
                }
            }

            // Empty keys are set back to null so findFreeSlot and isFull treat those slots as
            // free.
            for(int i = 0; i < length; ++i) {
                if (keys[i].compareTo("") == 0) {
                    keys[i] = null;
                }
            }
        }

    }

    @Override
    public int getSize() {
        // Mirrors save entry for entry, so the size written in the header matches the bytes that
        // follow.
        serializer.beginSize();
        serializer.addInt(maxEntries);

        for(int i = 0; i < maxEntries; ++i) {
            serializer.addString(keys[i]);
            serializer.addLong(timestamps[i]);
            serializer.addInt(counts[i]);
        }

        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer dataBuffer) {
        if (dataBuffer != null) {
            // Version 1 written here is what load checks for through readVersion.
            serializer.writeHeader(dataBuffer, getSize(), 1);
            // The literal 10 must stay equal to maxEntries and to the count used in getSize.
            serializer.writeInt(dataBuffer, 10);

            for(int i = 0; i < 10; ++i) {
                serializer.writeString(dataBuffer, keys[i]);
                serializer.writeLong(dataBuffer, timestamps[i]);
                serializer.writeInt(dataBuffer, counts[i]);
            }
        }

    }

    @Override
    public void release() {
        // The lookups all index these arrays, so they cannot be used until reset or ensureCapacity
        // allocates them again.
        keys = null;
        timestamps = null;
        counts = null;
    }

    public RateLimiter() {
        super();
    }

    /**
     * Allocates only arrays that are null, at the given length, then clears their first length
     * entries.
     */
    public void ensureCapacity(int length) {
        if (keys == null) {
            keys = new String[length];
        }

        if (timestamps == null) {
            timestamps = new long[length];
        }

        if (counts == null) {
            counts = new int[length];
        }

        for(int i = 0; i < length; ++i) {
            keys[i] = null;
            timestamps[i] = 0L;
            counts[i] = 0;
        }

    }

    public void reset() {
        if (keys == null) {
            keys = new String[maxEntries];
        }

        if (timestamps == null) {
            timestamps = new long[maxEntries];
        }

        if (counts == null) {
            counts = new int[maxEntries];
        }

        for (int i = 0; i < maxEntries; ++i) {
            keys[i] = null;
            timestamps[i] = 0L;
            counts[i] = 0;
        }

    }

    /**
     * Starting from -1 makes slot 0 the first candidate; later slots replace it only with a
     * smaller timestamp, so ties keep the lowest index: timestamps 500, 200, 200 evict slot 1.
     */
    public void evictOldest() {
        long v1 = -1;
        int spot = -1;

        for (int i = 0; i < maxEntries; ++i) {
            if (timestamps[i] < v1 || v1 == -1) {
                v1 = timestamps[i];
                spot = i;
            }
        }

        if (spot != -1) {
            keys[spot] = null;
            timestamps[spot] = 0L;
            counts[spot] = 0;
        }

    }

    public int findFreeSlot() {
        for(int i = 0; i < maxEntries; ++i) {
            if (keys[i] == null) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfKey(String key) {
        for (int i = 0; i < maxEntries; ++i) {
            if (keys[i] != null && keys[i].compareTo(key) == 0) {
                return i;
            }
        }

        return -1;
    }

    public boolean isFull() {
        for(int i = 0; i < maxEntries; ++i) {
            if (keys[i] == null) {
                return false;
            }
        }

        return true;
    }

    // Refuses a key that was already used within the retry window; otherwise records it.
    public boolean tryAcquire(String key, long now) {
        // Example: key "A" accepted at now=0; a call at 1,000,000 is refused since 1,000,000 <= 0
        // + 1,800,000, leaving the stored time at 0; a call at 1,800,001 resets the count, stamps
        // 1,800,001 and sets the count to 1.
        int index = indexOfKey(key);
        if (index != -1) {
            if (counts[index] >= 1) {
                if (now > timestamps[index] + retryWindowMillis) {
                    counts[index] = 0;
                } else if (now <= timestamps[index] + retryWindowMillis) {
                    return false;
                }
            } else if (now > timestamps[index] + retryWindowMillis) {
                // A count of 0 never blocks; a stale entry is just reset before being accepted
                // below.
                counts[index] = 0;
            }
        } else {
            if (isFull()) {
                evictOldest();
            }

            index = findFreeSlot();
            if (index == -1) {
                return false;
            }

            keys[index] = key;
        }

        // Only accepted calls update the timestamp, so the window runs from the last acceptance,
        // not the last attempt.
        timestamps[index] = now;
        counts[index]++;
        return true;
    }

    /**
     * Same effect as release: all three arrays become null.
     */
    public void clear() {
        release();
    }

    /**
     * Prints every one of the ten slots, free ones included.
     */
    public void logState() {
        for(int i = 0; i < 10; ++i) {
            DebugLog.debug( "PvPMatching", "ID[" + i + "] = " + keys[i] + ", " + timestamps[i] + "," + counts[i]);
        }
    }
}
