package app.world;

import app.progress.ProgressStore;
import app.progress.StageTable;

/**
 * Maps a stage's index counted over all areas to its area.
 */
public class AreaTable {
    public static int getAreaIndexFromStage(int stageIndex) {
        int area = 0;
        while (area < ProgressStore.AREA_COUNT - 1 && stageIndex >= StageTable.getStageCount(area)) {
            stageIndex -= StageTable.getStageCount(area);
            area++;
        }
        return area;
    }
}
