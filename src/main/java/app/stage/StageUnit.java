/*
 * Stage cell that builds its content when bounds are set: a backing group tagged 2 and a main
 * group tagged 1 with the stage number. The main group then shows either the reward type and
 * count, when getBestStars() is 0, or a class icon chosen by that value. A level of -1 shows a
 * single image instead of a number. Data comes from ProgressStore and StageTable. Clicks on the
 * main group reach the StageSelectListener unless setDragging has blocked touches, and refresh
 * resets both groups before building again.
 */
package app.stage;

import ads.render.RenderHelper;
import app.base.DebugLog;
import app.base.DrawState;
import app.board.BoardItem;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.progress.ProgressStore;
import app.progress.StageProgress;
import app.progress.StageTable;
import app.render.Sprite;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

/**
 * Individual stage cell in the stage selection list.
 *
 * Displays:
 * - Stage number (or a separate image when the stage level is -1)
 * - Reward icon and amount while the stage status is 0
 * - A class icon for the other status values
 *
 * Click behavior: Triggers onStageSelected callback on the listener.
 *
 * @see StageListWindow
 * @see StageSelectListener
 */
public class StageUnit extends BoardItem implements ClickListener {
    private final String logTag = "StageUnit";

    /**
     * Filled in constructor order: StageListWindow passes 0 as areaIndex, its area as stageIndex
     * and the stage position as stageNumber. getStageProgress reads (stageIndex, stageNumber).
     */
    private int areaIndex;
    private int stageIndex;
    private int stageNumber;

    private final int openState = 1;
    private final int lockedState = 2;

    /**
     * Receives stageNumber on a click; reset clears it.
     */
    private StageSelectListener listener3;

    /**
     * Mirrors setDragging; while true, clicks still play a sound but select nothing.
     */
    private boolean touchBlocked;

    private DrawState textStyle;

    public StageUnit( int iAreaIndex, int iStageIndex, int iStageNumber, DrawState drawListener, StageSelectListener l) {
        areaIndex = iAreaIndex;
        stageIndex = iStageIndex;
        stageNumber = iStageNumber;
        listener3 = l;
        touchBlocked = false;

        textStyle = drawListener;

        DebugLog.debug( logTag, "StageUnit = " + stageNumber);
    }

    private void buildStageInfo()
    {
        // Builds only once: nothing is added while a tag-1 group exists.
        if( getChildByTag(1) != null) return;

        ProgressStore ps = PlayerData.getInstance().getWorldState();
        StageProgress data = ps.getStageProgress( stageIndex, stageNumber);

        // Without progress data no groups are added, so the cell stays empty and a later setBounds
        // or refresh tries again.
        if( data == null) return;

        final int logicWidth = 214;
        final int logicHeight = 150;

        {
            // Second copy of the cell image, offset by 20,20 and drawn with 80 where the main
            // group uses 255; tagged 2 so refresh resets it too.
            UnitContainer group = new UnitContainer(20, 20, logicWidth, logicHeight);
            addChild(group);
            Sprite sprite = GlobalImageMenu.ready[23];
            group.addImageFullSize(sprite, 0, 80, textStyle);
            group.setTag(2);
        }

        UnitContainer group = new UnitContainer(0, 0, logicWidth, logicHeight);
        addChild( group);
        group.setTag( 1);
        group.addImageFullSize( GlobalImageMenu.ready[23], 0, 255, textStyle);

        // Level -1 shows only the ready[24] image, with no number, reward or class icon; no click
        // listener is attached on this branch.
        if( data.getLevel() == -1) {
            group.addImage( GlobalImageMenu.ready[24], 73, 24, 65, 97, 0, 255, textStyle);
        }
        else {
            {
                int baseWidth = 97;
                int baseHeight = 32;
                int vgap_x = 44;
                int vgap_y = 42;

                group.addImageWithSize(GlobalImageMenu.ready[26], vgap_x, vgap_y, baseWidth, baseHeight, 0, 255);
            }

            {
                // The shown number is one-based, so stageNumber 0 displays 1.
                int index = stageNumber + 1;

                group.addSprite( 8, index, GlobalImageMenu.numberArea, null, null, 2, 150, 42, 0, ScaleTable.ratioPercent( 42, 32), 0, 0, 0);
            }

          // Labelled block, so the zero branch can jump past the class-icon switch after setting
          // up its own click handling.
          ProgressStatusCheck:
            {
                if (data.getBestStars() == 0)
                {
                    // Reward type and count are looked up with the fields as stored: 0, the list's
                    // area and the stage position.
                    int id = StageTable.getRewardType( areaIndex, stageIndex, stageNumber);

                    {
                        int gap = 60;
                        int textGap = 108;
                        int ratio = 40;

                        RenderHelper.drawTile( group, id, gap, textGap, ratio);
                    }

                    {
                        int iNumX = 89;
                        int itNumY = 103;
                        int itHeight = 25;

                        RenderHelper.drawTileGridWithListener( group, StageTable.getRewardCount( areaIndex, stageIndex, stageNumber),
                                iNumX, itNumY, 36, itHeight, textStyle);
                    }

                    group.setClickListener( this);
                    group.setMode( 6, 1.1f);
                    group.initScroller();
                    group.setEnabled(true);
                    break ProgressStatusCheck;
                }

                // Values 1 to 5 pick class icons 3, 2, 1, 0 and 4 in that order, each with its own
                // size at the same spot, 107,112.
                switch( data.getBestStars())
                {
                case 1 :
                {
                    int classId = 3;
                    int loc_width = 45;
                    int loc_height = 47;
                    int vgap_x = 107;
                    int vgap_y = 112;

                    group.addImageWithSize( GlobalImageMenu.classIcon[classId], vgap_x, vgap_y, loc_width, loc_height, 48, 255);
                }
                break;
                case 2 :
                {
                    int classId = 2;
                    int loc_width = 47;
                    int loc_height = 47;
                    int vgap_x = 107;
                    int vgap_y = 112;

                    group.addImageWithSize( GlobalImageMenu.classIcon[classId], vgap_x, vgap_y, loc_width, loc_height, 48, 255);
                }
                break;
                case 3 :
                {
                    int classId = 1;
                    int loc_width = 44;
                    int loc_height = 49;
                    int vgap_x = 107;
                    int vgap_y = 112;

                    group.addImageWithSize( GlobalImageMenu.classIcon[classId], vgap_x, vgap_y, loc_width, loc_height, 48, 255);
                }
                break;
                case 4 :
                {
                    int classId = 0;
                    int loc_width = 47;
                    int loc_height = 48;
                    int vgap_x = 107;
                    int vgap_y = 112;

                    group.addImageWithSize( GlobalImageMenu.classIcon[classId], vgap_x, vgap_y, loc_width, loc_height, 48, 255);
                }
                break;
                case 5 :
                {
                    int classId = 4;
                    int loc_width = 42;
                    int loc_height = 49;
                    int vgap_x = 107;
                    int vgap_y = 112;

                    group.addImageWithSize( GlobalImageMenu.classIcon[classId], vgap_x, vgap_y, loc_width, loc_height, 48, 255);
                }
                break;
                // Any other value adds classIcon[0] with zero width and height.
                default :
                {
                    // unknown status: first class icon with zero size
                    group.addImageWithSize( GlobalImageMenu.classIcon[0], 107, 112, 0, 0, 48, 255);
                }
                break;
                }

                // Same click setup as the zero branch, so every cell with progress data and a
                // level other than -1 gets a click listener.
                group.setClickListener( this);
                group.setMode( 6, 1.1f);
                group.initScroller();
                group.setEnabled(true);
            }
        }
    }

    /**
     * Resets both groups this class creates, tagged 1 and 2.
     */
    private void refreshChildren3() {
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
        // Drops the listener and draw state; after this, onClick reaches no listener.
        listener3 = null;
        textStyle = null;
        super.reset();
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        // Builds content once bounds exist; the tag-1 guard makes repeated calls add nothing.
        buildStageInfo();
    }

    @Override
    public void setDragging(boolean dragging) {
        // Stores the flag for onClick and passes it on to the tag-1 group when that group exists.
        touchBlocked = dragging;

        if( getChildByTag(1) != null)
        {
            UnitContainer group = (UnitContainer)getChildByTag(1);
            group.setScrolling2( dragging);
        }

        super.setDragging(dragging);
    }

    public void refresh()
    {
        // Resets the groups first, since buildStageInfo skips all work while a tag-1 child is
        // still found.
        refreshChildren3();
        buildStageInfo();
    }

    @Override
 	public void onClick( UnitContainer group)
 	{
 	    // The click sound plays even while dragging blocks selection.
 	    SoundEffects.getInstance().playClick();

		if( touchBlocked == false)
		{
        	int tag = group.getTag();
        	if( tag == 1)
        	{
        		if( listener3 != null)
                {
                    listener3.onStageSelected( stageNumber);
                }
        	}
		}
 	}
}
