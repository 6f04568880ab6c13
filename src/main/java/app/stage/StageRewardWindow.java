/*
 * Modal popup that shows the reward for the current area's last cleared stage group and requests
 * it at once. The constructor lays out the fade background, HUD frame, confirm button, banner,
 * label and reward icon. It then sends a StageRewardRequest with itself as listener and starts the
 * progress indicator. onComplete stops that indicator and either releases slots on success or
 * reports errors through PageHandler; both close paths end in reset, which refreshes the overlay.
 */
package app.stage;

import ads.render.RenderHelper;
import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.event.EventBus;
import app.event.EventListener;
import app.game.ui.HudPanel;
import app.handler.StageRewardRequest;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.page.PageHandler;
import app.progress.ProgressStore;
import app.progress.StageTable;
import app.event.GameEvent;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

/**
 * Modal popup window for the stage reward of the cleared stage group.
 *
 * Contains:
 * - Banner image and "Clear Area Stage" text
 * - Close button and confirm button
 * - Reward icon with amount
 *
 * Sends a StageRewardRequest event on construction.
 *
 * @see StageListWindow
 */
public class StageRewardWindow extends TweenWidget implements ClickListener, EventListener {
    /**
     * PageHandler singleton used for the overlay refresh, slot release and error display; reset
     * clears it, so later callbacks skip those calls.
     */
    private PageHandler gameScreen;
    /**
     * Set from outside and shown one-based through getDisplayIndex.
     */
    private int selectedIndex;

    private Bounds windowBounds;

    /**
     * onClick closes the window on tags 3 and 2; the confirm group below is given the literal 3.
     */
    private final int layerBackground = 1;
    private final int layerTitle = 2;
    private final int layerList = 3;
    private final int layerFooter = 4;
    private final int layerLabel = 5;
    private final int layerButton = 6;

    public StageRewardWindow(int x, int y, int width, int height) {
        super(x, y, width, height);

        gameScreen = PageHandler.getInstance();

        {
            Widget widget = new FadeWidget( 0, 0, width, height, 200);
            addChild( widget);
            widget.setTag( layerBackground);
        }

        final int windowW = 691;
        final int windowH = 641;

        // Centers the 691×641 window, so on a 1280×720 screen left = 294 and top = 39.
        int left = (width - windowW) / 2;
        int top = (height - windowH) / 2;

        windowBounds = new Bounds();
        windowBounds.set(left, top, windowW, windowH);

        Bounds rt = windowBounds;

        HudPanel hud = new HudPanel(rt.left, rt.top, rt.width, rt.height);
        addChild(hud);

        hud.addButton(2, this);
        hud.addSlot(22, 94, 638, 430);

        rt = windowBounds;

        {
            int gap_x = 199;
            int gap_y = 536;
            int scrollX = 20;
            int scrollY = 20;

            UnitContainer group = new UnitContainer(rt.left + gap_x, rt.top + gap_y, 293, 92);
            // The button is a 64-wide left cap, a 64-wide right cap at x 229, and a 165-wide
            // middle at x 64, together filling the 293-wide group.
            group.addImageWithSize( GlobalImageMenu.button[0], 0, 0, 64, 92, 0, 255);
            group.addImageWithSize( GlobalImageMenu.button[2], 229, 0, 64, 92, 0, 255);
            group.addImageWithSize( GlobalImageMenu.button[1], 64, 0, 165, 92, 0, 255);

            group.addImageWithSize( GlobalImageMenu.button[10], 146, 46, 49, 35, 48, 255);

            group.setClickListener(this);
            group.setTag(3);
            group.setMode( 1, 1.2f);
            group.setMargins( 0, -scrollX, scrollY, scrollY);
            addChild(group);
        }

        {
            int iWidth = 441;
            int iHeight = 49;
            int gap_y = 120;

            int logicWidth = iWidth;
            int logicHeight = iHeight;

            UnitContainer group = new UnitContainer( (width - iWidth) / 2, windowBounds.top + gap_y, logicWidth, logicHeight);
            group.addImageAt( GlobalImageMenu.buffWindow[26], 0, 255);
            addChild( group);
            group.setTag( layerFooter);
        }

        ProgressStore PData = PlayerData.getInstance().getWorldState();
        int area_index = PData.getCurrentArea();
        int stage_index = PData.getWorldProgress( area_index);

        {

            int iWidth = 100;

            UnitContainer group = new UnitContainer( 0, windowBounds.top + 200, width, iWidth);
            // Labels the four cleared stages one-based, from stage_index - 2 to stage_index + 1,
            // so progress 7 in area 0 gives "Clear Area1 Stage 5~8".
            group.addText( String.format( "Clear Area%d Stage %d~%d", area_index + 1, stage_index - 4 + 2 , stage_index + 1),
                    width / 2, 0, 17, 0xffffff, 40);
            addChild( group);
            group.setTag( layerLabel);

        }

        {
            int iWidth = 400;
            int iHeight = 400;

            // Width and height go through separate tier scales, and the group is centered on the
            // scaled width.
            iWidth = ScaleTable.tierScaleHigh( 2, iWidth);
            iHeight = ScaleTable.tierScaleLow( 2, iHeight);

            int logicWidth = iWidth;
            int logicHeight = iHeight;

            UnitContainer group = new UnitContainer( (width - iWidth) / 2, windowBounds.top + 190, logicWidth, logicHeight);
            group.addImageAt( GlobalImageMenu.shopWindow[13], 0, 255);
            addChild( group);
            group.setTag( layerButton);

            // stage_index + 1 is the group's last stage, the same index the list's reward slot
            // uses for its amount and the one sent in the request below.
            RenderHelper.drawTileGridDefault( group, StageTable.getRewardAmount( area_index, stage_index + 1), iWidth / 2, 250, 17, 60);
        }

        DebugLog.debug("###", "StageRewardWindow() area_index = " + area_index + ", stage_index = " + stage_index);

        {
            EventBus em = EventBus.getInstance();
            StageRewardRequest evt = new StageRewardRequest();
            evt.buildRequest( area_index, stage_index + 1);
            // This window is the listener, so onComplete receives the answer to this request.
            em.send( evt, this);
        }

        // Stopped at the top of onComplete whatever the result.
        ProgressBarController.getInstance().start();

        SoundEffects.getInstance().play( SelectionState.subSlotSix);
    }

    @Override
    public void reset()
    {
        // Refreshes the overlay before dropping the reference; the nulls make any later onComplete
        // skip its PageHandler calls.
        if( gameScreen != null)
        {
            gameScreen.refreshOverlay();
        }
        gameScreen = null;

        windowBounds = null;

        super.reset();
    }

    @Override
 	public void onComplete( GameEvent evt) {

        ProgressBarController.getInstance().stop();

        if( evt != null)
        {
     		if( evt.isSuccess() == true) {
     		 	//=========================
     		 	//성공적인 처리 결과 핸들링
                if ( evt.getEventId() == 1035)
                {
                    // Slots are released only for event id 1035, and only while the window has not
                    // been reset.
                    if( gameScreen != null)
                    {
                        gameScreen.releaseSlots(4);
                    }
                }
     		 	//=========================
     		 }
     		else {
                //=========================
                //에러 처리
                if ( evt.getErrorCode() != 0 && gameScreen != null)
                {
                    // Errors with code 0 are not shown; the message goes out with the one-based
                    // display index.
                    gameScreen.showError( getDisplayIndex(), evt.getErrorMessage(), evt.getErrorCode());
                }
                //=========================
         	}
     		//=========================
     		evt.recycle();
     	}

    }

    // =========================
    // 버튼 이벤트 처리
    @Override
 	public void onClick(UnitContainer group)
 	{
 	    int view_tag = group.getTag();
 	    switch( view_tag)
 	    {
   	    case 3 : // x
   	    case 2 : // x
   	        closeWindow();
   	    break;
 	    }
 	}
 	
    @Override
    public int getSubtreeState()
    {
        // A result other than -1 from super passes through; on -1 the window closes and 0 is
        // returned.
        int ret = super.getSubtreeState();
        if( ret != -1) return ret;

        closeWindow();

        return 0;
    }

    // =========================
  	// public functions
 	public void closeWindow() {
        reset();
    }

    public int getDisplayIndex() {
        // The default selectedIndex of 0 displays as 1.
        return selectedIndex + 1;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
