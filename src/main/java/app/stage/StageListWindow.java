/*
 * Builds a scrollable ListBoard, tagged 1, for one area and inserts a StageRewardUnit after every
 * four StageUnits. The player's current stage is pulsed, or, in resume mode, the saved level.
 * Progress comes from ProgressStore and resume data from PageHandler. One stage-to-position
 * mapping drives both the initial scroll and highlightUnit, which later refreshes every slot and
 * moves the highlight.
 */
package app.stage;

import app.base.DrawState;
import app.board.ListBoard;
import app.board.ScrollBar;
import app.image.GlobalImageMenu;
import app.page.PageHandler;
import app.progress.ProgressStore;
import app.progress.StageTable;
import app.save.PlayerData;
import app.ui.draw.UnitContainer;
import engine.model.Rect2;

/**
 * Stage list window for selecting a stage within an area.
 *
 * Features:
 * - Displays the stages of an area in a list board
 * - Special reward slots at every 5th position
 * - Highlights current/active stage with a scale animation
 * - Auto-scrolls to current stage or resumed stage
 *
 * Layout:
 * - Stages grouped as 4 stages + 1 reward slot
 * - StageUnit for regular stages, StageRewardUnit for bonus slots
 */
public class StageListWindow extends UnitContainer {
    private final String logTag = "StageList";
    private final int maxUnits = 100;
    private final int defaultPage = 1;

    public StageListWindow(int x, int y, int width, int height,
                           int areaIndex, DrawState drawListener, StageSelectListener selectListener) {
        super(x, y, width, height);

        int innerW = width;
        int innerH = height;

        ListBoard listBoard = new ListBoard(0, 0, innerW, innerH, defaultPage);

        listBoard.setSpacing(214, 150);

        listBoard.setOffsetAndPadding(20, 20, 20, 20);
        listBoard.setMargin(35, 38);

        listBoard.setGridMode(1, 5, 1);
        listBoard.setTag(1);

        listBoard.setLayout(2, innerW - 13 + 2, 22, 9,
                innerH - 40 - 4, GlobalImageMenu.sideBar, 0, 4);

        listBoard.setDrawListener(drawListener);
        addChild(listBoard);

        // Saved area and level from PageHandler; -1 in either one means nothing is saved and keeps
        // resumeMode off.
        int currentArea = PageHandler.getInstance().getSavedArea();
        int currentLevel = PageHandler.getInstance().getSavedLast();

        ProgressStore ps = PlayerData.getInstance().getWorldState();

        int stageCount = StageTable.getStageCount(areaIndex);

        int currentStage = ps.getCurrentStage(areaIndex);
        int currentStageArea = ps.getCurrentArea();

        // Resume highlighting and scrolling apply only when a saved position exists, it lies in
        // this area, and the reward is not yet claimed.
        boolean resumeMode = false;

        if( currentArea != -1 && currentLevel != -1)
        {
            if( currentArea == areaIndex)
            {
                if( ps.isRewardClaimed() == false)
                {
                    resumeMode = true;
                }
            }
        }

        // Each full group of four stages gets one reward slot after it. With 10 stages there are
        // 12 items: stages at 0–3, a reward at 4, stages at 5–8, a reward at 9 and stages at
        // 10–11.
        int totalWithRewards = stageCount + (stageCount / 4);

        for( int logicIndex = 0; logicIndex < totalWithRewards; logicIndex ++) {
            if (logicIndex % 5 == 4) {
                StageRewardUnit reward = new StageRewardUnit(areaIndex, logicIndex, drawListener);
                listBoard.addItem(reward);
            }
            else {
                // Maps a list position back to a stage by dropping the reward slots before it, so
                // position 7 gives 7 - 1 = 6.
                int stageIndex = logicIndex - (logicIndex / 5);

                // Arguments go in the order StageUnit's constructor declares them: 0 fills its
                // area slot, this area fills its stage index, and the stage position fills its
                // stage number.
                StageUnit unit = new StageUnit(0, areaIndex, stageIndex, drawListener, selectListener);
                listBoard.addItem(unit);

                // The player's current stage gets the 1.0 to 1.1 scale tween; otherwise the saved
                // level gets it in resume mode.
                if (areaIndex == currentStageArea && stageIndex == currentStage)
                {
                    unit.setScaleTween(0, 30, 0, 1, -1,
                            1.0f, 1.0f, 1.1f, 1.1f);
                }
                else {
                    if (resumeMode && areaIndex == currentArea && stageIndex == currentLevel)
                    {
                        unit.setScaleTween(0, 30, 0, 1, -1,
                                1.0f, 1.0f, 1.1f, 1.1f);
                    }
                }
            }
        }

        if( resumeMode)
        {
            // Inverse of the loop's mapping, so level 6 gives 6 + 1 = 7; the board scrolls to that
            // item's top minus its current offset.
            int pos = currentLevel + (currentLevel / 4);
            int y_pos = listBoard.getItemTop(pos);
            int scrollOffsetY = y_pos - listBoard.getOffsetY();

            listBoard.setOffset(scrollOffsetY);
        }
        else {
            // Without resume, only the area holding the current stage scrolls; other areas keep
            // the board's starting offset.
            if( areaIndex == currentStageArea)
            {
                int pos = currentStage + (currentStage / 4);
                int y_pos = listBoard.getItemTop(pos);
                int scrollOffsetY = y_pos - listBoard.getOffsetY();

                listBoard.setOffset(scrollOffsetY);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Returns the bounds of the board child tagged getItemIdBase() + id, or null when no child
     * tagged 1 is found.
     */
    public Rect2 getUnitView(int id) {
        ListBoard listBoard = (ListBoard) getChildByTag(1);

        Rect2 rt = null;

        if (listBoard != null)
        {
            rt = listBoard.getChildByTag(listBoard.getItemIdBase() + id).getBounds();
        }
        return rt;
    }

    /**
     * Current board scroll offset truncated to int, or 0 when no board is found.
     */
    public int getProgressValue() {
        ScrollBar sb = (ListBoard) getChildByTag(1);

        int ret = 0;

        if (sb != null)
        {
            ret = (int) sb.getOffset();
        }
        return ret;
    }

    /**
     * Refreshes every slot, resets each stage unit's tween to a steady 1.0, then pulses the unit
     * whose list position equals stageId. That position counts reward slots, so stage 6 must be
     * passed as 7.
     */
    public void highlightUnit(int areaIndex, int stageId)
    {
        ListBoard listBoard = (ListBoard) getChildByTag(1);

        if (listBoard == null)
            return;

        int stageCount = StageTable.getStageCount(areaIndex);

        int totalWithRewards = stageCount + (stageCount / 4);

        for( int i = 0; i < totalWithRewards; i ++)
        {
            if (i % 5 == 4)
            {
                // The casts rely on the constructor's layout, where every position with remainder
                // 4 after division by 5 holds a reward slot.
                StageRewardUnit reward = (StageRewardUnit)listBoard.getItem(i);
                if (reward != null )
                {
                    reward.refresh();
                }

                continue;
            }

            StageUnit u = (StageUnit)listBoard.getItem(i);
            if (u != null)
            {
                u.refresh();
                u.setScaleTween(0, 1, 0, 0, -1,
                        1.0f, 1.0f, 1.0f, 1.0f);
            }

            if( i == stageId )
            {
                u.setScaleTween(0, 30, 0, 1, -1,
                        1.0f, 1.0f, 1.1f, 1.1f);
            }
        }
    }
}
