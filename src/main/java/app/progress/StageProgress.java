/*
 * Holds one stage's saved record for ProgressStore, which keeps one per area and stage and counts
 * a stage as unlocked once its level is 0 or more. Clears, ranks and state change through the
 * setters, and the record is written by save, sized by getSize and read by load. All three handle
 * the same five ints in the same order.
 */
package app.progress;

import app.save.SaveableBase;
import engine.model.DataBuffer;

/**
 * The record of one story stage: clears, best rank (0 = not cleared, 1 to 5), state (4 = the
 * free entry used), the ticket cost and whether it is unlocked (level -1 = locked).
 */
public class StageProgress extends SaveableBase {
    private final int version = 1;
    private final int area;
    private final int stage;
    /**
     * unlock stores the stage index here, so stage 7 reads level 7 once unlocked.
     */
    private int level = -1;
    private int clearCount;
    private int bestStars;
    private int state;
    private int cost;

    public StageProgress(int area, int stage) {
        this.area = area;
        this.stage = stage;
    }

    public int getClearCount() {
        return clearCount;
    }

    public void addClear(int count) {
        clearCount += count;
    }

    public int getBestStars() {
        return bestStars;
    }

    /** Keeps the best rank reached. */
    public void setRank(int rank) {
        if (rank > bestStars) {
            bestStars = rank;
        }
    }

    public void markComplete() {
        // A first clear counts as rank 1 unless setRank already recorded a higher one, which is
        // kept.
        if (bestStars == 0) {
            bestStars = 1;
        }
        // Any finish, cleared or failed, returns the state to 0, which drops the free-entry state
        // 4.
        state = 0;
    }

    public void markFailed() {
        state = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCost() {
        return cost;
    }

    public int getLevel() {
        return level;
    }

    public void unlock() {
        // Unlocking an unlocked stage changes nothing, so the level set first stays.
        if (level < 0) {
            level = stage;
        }
    }

    public int getTileSet() {
        return area;
    }

    public int getTileIndex() {
        return stage;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            // A version below 1 leaves every field as it was, but finishRead still runs.
            if (serializer.readVersion(buffer) >= 1) {
                // The read order must match save and getSize: level, clears, best rank, state,
                // cost.
                level = serializer.readInt(buffer, level);
                clearCount = serializer.readInt(buffer, clearCount);
                bestStars = serializer.readInt(buffer, bestStars);
                state = serializer.readInt(buffer, state);
                cost = serializer.readInt(buffer, cost);
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(level);
        serializer.addInt(clearCount);
        serializer.addInt(bestStars);
        serializer.addInt(state);
        serializer.addInt(cost);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            // The header carries the size and version that load's readVersion checks.
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, level);
            serializer.writeInt(buffer, clearCount);
            serializer.writeInt(buffer, bestStars);
            serializer.writeInt(buffer, state);
            serializer.writeInt(buffer, cost);
        }
    }
}
