/*
 * Reward cell for a group of four stages. On first bounds it builds a group tagged 1 holding the
 * base image, a "Stage a~b" label, and the reward icon and amount from StageTable. It adds an
 * overlay when ProgressStore's reward area and stage reach this group. Its index is the list
 * position StageListWindow assigns, so labels and lookups first strip out the reward slots.
 */
package app.stage;

import ads.render.RenderHelper;
import app.base.DebugLog;
import app.base.DrawState;
import app.board.BoardItem;
import app.image.GlobalImageMenu;
import app.progress.ProgressStore;
import app.progress.StageTable;
import app.save.PlayerData;
import app.ui.draw.UnitContainer;

/**
 * Reward slot displayed between stage groups in the stage list.
 *
 * Shows the reward for a group of 4 stages (e.g., "Stage 1~4")
 * with reward icon and amount.
 *
 * If the slot lies at or before the reward position stored in ProgressStore,
 * the base image is drawn again with another draw state and an extra overlay image.
 *
 * @see StageUnit
 */
public class StageRewardUnit extends BoardItem {
    private final String logTag = "StageUnit";

    private int areaIndex;
    /**
     * List position from StageListWindow, counting reward slots, not a stage number.
     */
    private int stageIndex;

    private final int openState = 1;
    private final int lockedState = 2;

    private DrawState textStyle;

    public StageRewardUnit( int areaIndex, int stageIndex, DrawState drawListener)
    {
        this.areaIndex = areaIndex;
        this.stageIndex = stageIndex;

        textStyle = drawListener;

        DebugLog.debug( logTag, "StageRewardUnit = " + this.areaIndex + ", " + this.stageIndex);
    }

    private void refreshChildren2() {
        if (getChildByTag(1) != null)
        {
            getChildByTag(1).reset();
        }
        if (getChildByTag(2) != null)
        {
            getChildByTag(2).reset();
        }
    }

    @Override
    public void reset() {
        textStyle = null;
        super.reset();
    }

    /**
     * Builds the panel once bounds exist; the tag-1 guard in buildInfoPanel keeps repeated calls
     * from adding more groups.
     */
    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        buildInfoPanel();
    }

    public void buildInfoPanel()
    {
        if( getChildByTag(1) != null) return;

        final int logicWidth = 150;
        final int logicHeight = 150;

        // Converts the list position to the one-based last stage of its group. Position 9 gives 9
        // - 1 = 8, labelled "Stage 5~8"; position 4 gives "Stage 1~4".
        int stage_index = stageIndex - (stageIndex / 5);

        UnitContainer group = new UnitContainer(0, 0, logicWidth, logicHeight);
        addChild(group);
        group.setTag(1);

        {
            /* Base and title */
            group.addImageFullSize( GlobalImageMenu.ready[7], 0, 255, textStyle);

            {
                String s = String.format( "Stage %d~%d", stage_index - 3, stage_index);
                group.addText( s, 80, 20, 17, 0xffffff, 20);
            }

            RenderHelper.drawTile( group, 2, 75, 75, 120);

            // Same index StageRewardWindow uses for this group's amount, for example 8 for stages
            // 5~8.
            int amount = StageTable.getRewardAmount( areaIndex, stage_index);

            {
                int txGap = 75;
                int txGap2 = 125;
                int resourceWidth = 18;
                int resourceHeight = 25;

                RenderHelper.drawTileGridWithListener( group, amount, txGap, txGap2, resourceWidth, resourceHeight, textStyle);
            }

            ProgressStore PData = PlayerData.getInstance().getWorldState();
            int reward_area_index = PData.getRewardArea();
            int reward_stage_index = PData.getRewardStage();

            DebugLog.debug( logTag, "reward_area_index = " + reward_area_index + ", reward_stage_index = " + reward_stage_index);
            DebugLog.debug( logTag, "iAreaIndex = " + areaIndex + ", iStageIndex = " + stageIndex + ", stage_index = " + stage_index);

            // The slot is marked when its area comes before the stored reward area, or, in that
            // same area, when stage_index is at most the reward stage plus one. With reward stage
            // 7, slots 4 and 8 are marked but 12 is not.
            if (areaIndex < reward_area_index)
            {
                // Draws the base image again with a fresh DrawState of sub id 0, then puts the
                // achievement image over it.
                DrawState effects = new DrawState();
                effects.setSubId(0);
                group.addImageFullSize( GlobalImageMenu.ready[7], 0, 255, effects);

                group.addImageWithSize( GlobalImageMenu.achievement[21], 75, 75, 126, 74, 48, 255);
            }
            else if (areaIndex == reward_area_index && stage_index <= reward_stage_index + 1)
            {
                DrawState effects = new DrawState();
                effects.setSubId(0);
                group.addImageFullSize( GlobalImageMenu.ready[7], 0, 255, effects);

                group.addImageWithSize( GlobalImageMenu.achievement[21], 75, 75, 126, 74, 48, 255);
            }
        }
    }

    /**
     * Resets groups tagged 1 and 2, then calls buildInfoPanel, whose guard skips rebuilding while
     * a tag-1 child is still found.
     */
    public void refresh()
    {
        refreshChildren2();
        buildInfoPanel();
    }
}
