/*
 * Stores survival-mode records as a version 1 save block: a label, the last time and the best
 * time. getSize and save handle the three fields in the same order, and load reads them in that
 * order. recordBest only raises the best time.
 */
package app.save;

import engine.model.DataBuffer;

/**
 * Survival-mode records: the last survival time and the best one, with a label.
 */
public class StageMap extends SaveableBase {
    /**
     * Written into the header. load reads the fields only when the stored version is at least 1.
     */
    private final int version = 1;
    private String label;
    private long lastSurvival;
    private long bestSurvival;

    public void setLabel(String label) {
        this.label = label;
    }

    public void recordSurvival(long time) {
        lastSurvival = time;
    }

    /** Keeps the longer of the best time and this one. */
    public void recordBest(long time) {
        if (time > bestSurvival) {
            bestSurvival = time;
        }
    }

    @Override
    public void reset() {
        label = null;
        lastSurvival = 0L;
        bestSurvival = 0L;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            // A version below 1 leaves all three fields as they are, but finishRead still moves
            // the read position to the block end.
            if (serializer.readVersion(buffer) >= 1) {
                label = serializer.readString(buffer, label);
                lastSurvival = serializer.readLong(buffer, lastSurvival);
                bestSurvival = serializer.readLong(buffer, bestSurvival);
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addString(label);
        serializer.addLong(lastSurvival);
        serializer.addLong(bestSurvival);
        // With a null label: 5 + 8 + 8 + 8 header bytes = 29.
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            // getSize runs first, so the header's size covers exactly the fields written after it.
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeString(buffer, label);
            serializer.writeLong(buffer, lastSurvival);
            serializer.writeLong(buffer, bestSurvival);
        }
    }
}
