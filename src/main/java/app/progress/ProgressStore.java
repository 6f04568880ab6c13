package app.progress;

import app.save.SaveableBase;
import engine.model.DataBuffer;

/**
 * Story-mode progress: per area the stages reached, the current area, the last stage played and
 * the last chest reward (one every 4 stages) received.
 */
public class ProgressStore extends SaveableBase {
    public static final int AREA_COUNT = 5;
    public static final int STAGE_COUNT = 20;
    private final int version = 1;
    private StageProgress[][] stages;
    private int currentArea;
    private int lastWorld;
    private int lastStage;
    private int rewardArea;
    private int rewardStage;
    private boolean rewardClaimed;
    private boolean busy;

    public ProgressStore() {
        reset();
    }

    @Override
    public void reset() {
        stages = new StageProgress[AREA_COUNT][STAGE_COUNT];
        for (int a = 0; a < AREA_COUNT; a++) {
            for (int s = 0; s < STAGE_COUNT; s++) {
                stages[a][s] = new StageProgress(a, s);
            }
        }
        stages[0][0].unlock();
        currentArea = 0;
        lastWorld = -1;
        lastStage = -1;
        rewardArea = 0;
        rewardStage = 0;
        rewardClaimed = false;
        busy = false;
    }

    public StageProgress getStageProgress(int area, int stage) {
        if (area < 0 || area >= AREA_COUNT || stage < 0 || stage >= STAGE_COUNT) {
            return null;
        }
        return stages[area][stage];
    }

    /** The index of the area's current stage, the last one unlocked (the one to play next); -1 when none is. */
    public int getCurrentStage(int area) {
        int stage = -1;
        while (stage + 1 < STAGE_COUNT && getStageProgress(area, stage + 1).getLevel() >= 0) {
            stage++;
        }
        return stage;
    }

    /** The index of the last stage cleared in the area, -1 when none is. */
    public int getWorldProgress(int area) {
        int stage = getCurrentStage(area);
        return stage < 0 || getStageProgress(area, stage).getBestStars() > 0 ? stage : stage - 1;
    }

    public int getCurrentArea() {
        return currentArea;
    }

    /** The stages unlocked in the current area. */
    public int getStageLevel() {
        return getCurrentStage(currentArea) + 1;
    }

    /** The furthest area reached. */
    public int getArea() {
        int area = 0;
        for (int a = 0; a < AREA_COUNT; a++) {
            if (getCurrentStage(a) >= 0) {
                area = a;
            }
        }
        return area;
    }

    /** The number of areas reached, one page each on the stage select screen. */
    public int getCurrentIndex() {
        return getArea() + 1;
    }

    /** The stages unlocked in the furthest area. */
    public int getStage() {
        return getCurrentStage(getArea()) + 1;
    }

    /** The stages unlocked in all areas. */
    public int getStageCount() {
        int count = 0;
        for (int a = 0; a < AREA_COUNT; a++) {
            count += getCurrentStage(a) + 1;
        }
        return count;
    }

    public int getLastWorld() {
        return lastWorld;
    }

    public int getLastStage() {
        return lastStage;
    }

    /** The last stage played as one index over all areas, -1 when none. */
    public int getLastIndex() {
        return lastWorld < 0 ? -1 : lastWorld * STAGE_COUNT + lastStage;
    }

    /** True when the last stage of the last area is cleared. */
    public boolean isCompleted() {
        return stages[AREA_COUNT - 1][STAGE_COUNT - 1].getBestStars() > 0;
    }

    public void saveStage(int area, int stage) {
        lastWorld = area;
        lastStage = stage;
        currentArea = area;
    }

    public int getRewardArea() {
        return rewardArea;
    }

    public int getRewardStage() {
        return rewardStage;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public void markRewardReceived(int area, int stageIndex) {
        rewardArea = area;
        rewardStage = stageIndex;
        rewardClaimed = true;
    }

    /** Unlocks the stage after the cleared one, the first of the next area after an area's last. */
    public void markCleared(int area, int stage) {
        if (stage + 1 < STAGE_COUNT) {
            stages[area][stage + 1].unlock();
        } else if (area + 1 < AREA_COUNT) {
            stages[area + 1][0].unlock();
            currentArea = area + 1;
            rewardClaimed = false;
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            if (serializer.readVersion(buffer) >= 1) {
                currentArea = serializer.readInt(buffer, currentArea);
                lastWorld = serializer.readInt(buffer, lastWorld);
                lastStage = serializer.readInt(buffer, lastStage);
                rewardArea = serializer.readInt(buffer, rewardArea);
                rewardStage = serializer.readInt(buffer, rewardStage);
                rewardClaimed = serializer.readBoolean(buffer, rewardClaimed);
                busy = serializer.readBoolean(buffer, busy);
                for (int a = 0; a < AREA_COUNT; a++) {
                    for (int s = 0; s < STAGE_COUNT; s++) {
                        serializer.readData(buffer, stages[a][s]);
                    }
                }
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(currentArea);
        serializer.addInt(lastWorld);
        serializer.addInt(lastStage);
        serializer.addInt(rewardArea);
        serializer.addInt(rewardStage);
        serializer.addBoolean(rewardClaimed);
        serializer.addBoolean(busy);
        for (int a = 0; a < AREA_COUNT; a++) {
            for (int s = 0; s < STAGE_COUNT; s++) {
                serializer.addDataSize(stages[a][s]);
            }
        }
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, currentArea);
            serializer.writeInt(buffer, lastWorld);
            serializer.writeInt(buffer, lastStage);
            serializer.writeInt(buffer, rewardArea);
            serializer.writeInt(buffer, rewardStage);
            serializer.writeBoolean(buffer, rewardClaimed);
            serializer.writeBoolean(buffer, busy);
            for (int a = 0; a < AREA_COUNT; a++) {
                for (int s = 0; s < STAGE_COUNT; s++) {
                    serializer.writeData(buffer, stages[a][s]);
                }
            }
        }
    }
}
