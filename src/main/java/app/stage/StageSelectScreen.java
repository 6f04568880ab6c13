/*
 * Runs the stage-select screen: it builds a header (back button, divider, title banner, two
 * arrows, an optional ticket counter) over a three-slot CircularListBoard of StageListWindow
 * pages, and rebuilds the header and theme when an arrow changes the page. A stage pick either
 * hands parameters straight to PageHandler.setStageParams, or unlocks a free stage, asks to use a
 * ticket, or opens a GameStartHandler popup. onSuccess then floats an icon and, 800 ms later, a
 * timer starts the stage. The fields selectedWorld, selectedStage, connected, transitioning and
 * stageLoading carry state between these callbacks. reset() nulls worldMap, playerData and
 * progress, so later callbacks mostly guard on null.
 */
package app.stage;

import ads.render.FlagHolder;
import ads.render.RenderHelper;
import app.analytics.Analytics;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.LoadRequest;
import app.base.TweenWidget;
import app.board.CircularBoardListener;
import app.board.CircularListBoard;
import app.board.ListBoard;
import app.dialog.ConfirmDialog;
import app.dialog.ResultListener;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.gift.MainMenuPopupScheduler;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.page.GameStartHandler;
import app.page.PageHandler;
import app.page.StartListener;
import app.progress.ProgressStore;
import app.progress.StageProgress;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.save.GameState;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import com.evvolia.zombieking.main.MainActivity;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.Widget;
import app.render.ShaderHandles;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;

public class StageSelectScreen extends TweenWidget implements ClickListener, CircularBoardListener, StageSelectListener, SaveResultListener, StartListener, TimerListener,
        Dismissable, ResultListener, ResultListener2
{
    /**
     * Child tags, timer ids and window result codes are all plain ints; setTag/getChildByTag and
     * the switches in onClick, onTimeout, onWindowMessage and onResult2 use these values to find
     * and tell apart widgets and events.
     */
    private static final int GIFT_PLACE = 4;
    private static final int TAG_FX_POWERATTACK = 5;
    private static final int IMG_POWERATTACK_EFF = 13;
    private static final int IMG_NUM2 = 14;
    private static final int TIMER_START_STAGE = 15;
    private static final int TAG_SPARE = 16;
    private static final int RESULT_WINDOW_USE_TICKET = 17;
    private static final int TAG_TICKET_COUNTER = 18;
    private static final int TAG_DIVIDER_LINE = 19;
    private static final int TAG_TITLE_BANNER = 20;

    private static final int POPUP_PLACE = 10;
    private static final int GIFT_INFO = 11;
    private static final int GIFT_SUCCESS = 12;
    private static final int RESULT_WINDOW_TUTORIAL = 22;
    private static final int RESULT_WINDOW_POWERATTACK_TIMEOUT = 23;
    private static final int TIMER_POWERATTACK_HELP = 24;
    private static final int RESULT_WINDOW_CONFIRM_ACTION = 25;

    private static final String GAME_SCENE_ID = "ReadySingle";

    /**
     * Added to the zero-based page index so the number shown is one-based (page 0 shows 1), and
     * passed as the first setStageParams argument.
     */
    private static final int STAGE_HASH_MUTIPLIER = 1;
    private static final int NUMBER_WIDTH = 8;
    /**
     * Back button; clicking it leaves the screen unless a start popup is in progress.
     */
    private static final int TAG_MAP_STAGE = 1;
	/**
	 * Left arrow (tagged with the literal 2); clicking it scrolls the board to the previous page.
	 */
	private static final int TAG_MAP_WORLD = 2;
	/**
	 * Right arrow (tagged with the literal 3); clicking it scrolls the board to the next page.
	 */
	private static final int TAG_SCROLL_BEFORE = 3;
	/**
	 * Tag of the CircularListBoard that holds the stage pages; addStageBoard replaces any earlier
	 * board with this tag.
	 */
	private static final int TAG_SCROLL_NEXT = 4;
	private PageHandler worldMap;
	private DrawState stageAtlas;
    /**
     * Page index last shown by showStageNumber; used as the world argument for stage lookups and
     * setStageParams.
     */
    private int selectedWorld;
	private int selectedStage;
	private int baseStageIndex;
    private int worldIndex;
    /**
     * Set when the start popup is requested and cleared by onFailure; while set, the back button
     * and getSubtreeState do not leave the screen.
     */
    private boolean transitioning;
	/**
	 * Last answer from the ticket confirm dialog, forwarded to setStageParams.
	 */
	private boolean connected;
    /**
     * While true, onPageChanged refreshes only the board pages and page number and does not
     * rebuild the header. makeStages2 sets it and only the arrow clicks clear it.
     */
    private boolean stageLoading;
    private PlayerData playerData;
    private ProgressStore progress;

    /**
     * Fields are filled before setWorldData, makeStages2 and scheduleLevelCheck run, because those
     * read worldMap, playerData, stageAtlas and progress. chapterBar picks both the colour theme
     * and the first page; index is kept as worldIndex for setStageParams.
     */
    public StageSelectScreen(int left, int top, int right, int bottom, int index, int chapterBar, int tab) {
        super();
        super.setBounds(left, top, right, bottom);

        worldMap = PageHandler.getInstance();
        playerData = PlayerData.getInstance();
        progress = playerData.getWorldState();
        worldIndex = index;

        setWorldData(chapterBar);

        makeStages2(chapterBar);

        Analytics.logScreen("Screen_StageArea");

        scheduleLevelCheck();
    }

    /**
     * Maps the world to a theme in bands of four: 0 to 3 keep -1, 4 to 7 early, 8 to 11 middle, 12
     * to 15 late, 16 and up final. For example, world 9 gives THEME_MIDDLE. stageAtlas is read
     * again after setting the shader so images added afterwards use it. With a null worldMap, the
     * old atlas is kept.
     */
    private void setWorldData(int world) {
        int worldId = -1;
        if (world >= 4) {
            if (world < 8) {
                worldId = ShaderHandles.THEME_EARLY;
            } else if (world < 12) {
                worldId = ShaderHandles.THEME_MIDDLE;
            } else if (world < 16) {
                worldId = ShaderHandles.THEME_LATE;
            } else {
                worldId = ShaderHandles.THEME_FINAL;
            }
        }
        if (worldMap != null) {
            worldMap.setColorShader(worldId);
            stageAtlas = worldMap.getColorData2();
        }
    }

    /**
     * The reward window is reset first because reset() sets worldMap to null.
     */
    private void goBackToIndex() {
        worldMap.resetRewardWindow();

        reset();
    }

    /**
     * Any existing board is reset before the new one is added, so at most one board carries
     * TAG_SCROLL_NEXT. Touch is turned off on the board, and the arrows scroll it through
     * scrollPrevious/scrollNext instead.
     */
    private void addStageBoard(int stageIndex) {
        if (getChildByTag(TAG_SCROLL_NEXT) != null) {
            getChildByTag(TAG_SCROLL_NEXT).reset();
        }

        int current = progress.getCurrentIndex();

        CircularListBoard board = new CircularListBoard(0, 314, 1280, 428, current, stageIndex, this);

        addChild(board);

        board.setTag(TAG_SCROLL_NEXT);

        board.setLayout(1210, 408, 35, 10, 35, 0);

        board.setTouchEnabled(false);
    }

	/**
	 * Header widgets are removed and built again on each call. Centred parts use (width - w) / 2;
	 * for example, a width of 1280 puts the 982-wide divider at x 149. The board is added last via
	 * addStageBoard.
	 */
	private void makeStages2(int index)
	{
        DebugLog.debug("@@@", "makeStages()");
        // Stays true until an arrow click clears it, so page changes caused while building the
        // board do not call back into makeStages2.
        stageLoading = true;
        
		removeStageChildren();

		Bounds local = getAbsoluteRect();

		UnitContainer backButton = new UnitContainer(local.width - 153, 0.0f, 153.0f, 140.0f);

        backButton.addImageFullSize(GlobalImageMenu.ready[28], 0, 255, stageAtlas);
        backButton.setClickListener(this);
        backButton.setTag(TAG_MAP_STAGE);
        backButton.setMode(1, 1.5f);
		addChild(backButton);

        UnitContainer yellowLine = new UnitContainer((local.width - 982) / 2, 128.0f, 982.0f, 11.0f);

        yellowLine.addImageAt(GlobalImageMenu.mainMenu[48], 0, 51);
		addChild(yellowLine);
        yellowLine.setTag(TAG_DIVIDER_LINE);

        UnitContainer titleBanner = new UnitContainer((local.width - 642) / 2, 0.0f, 642.0f, 267.0f);

		titleBanner.addImageFullSize(GlobalImageMenu.ready[20], 0, 255, stageAtlas);
		addChild(titleBanner);
        titleBanner.setTag(TAG_TITLE_BANNER);

        UnitContainer leftArrowButton = new UnitContainer(433.0f, 224.0f, 66.0f, 43.0f);

        addChild(leftArrowButton);

        leftArrowButton.enableChild(leftArrowButton.addImageFullSize(GlobalImageMenu.ready[21], 0, 255, stageAtlas));

		leftArrowButton.setClickListener(this);
        leftArrowButton.setMode(1, 1.5f);

		leftArrowButton.setTag(2);
        leftArrowButton.setMargins(-50, -30, 50, 30);

        UnitContainer rightArrowButton = new UnitContainer(784.0f, 224.0f, 66.0f, 43.0f);

		rightArrowButton.addImageFullSize(GlobalImageMenu.ready[21], 0, 255, stageAtlas);

        addChild(rightArrowButton);

        rightArrowButton.setClickListener(this);
        rightArrowButton.setMode(1, 1.5f);

        rightArrowButton.setTag(3);
        rightArrowButton.setMargins(-50, -30, 50, 30);

		// The ticket counter appears only when the score is positive; its click sends a load
		// request in onClick.
		if (playerData.getScore() > 0)
		{
            UnitContainer ticketCounter = new UnitContainer(930.0f, 220.0f, 184.0f, 67.0f);

			RenderHelper.drawTile(ticketCounter, 7, 47, 33, 150);

            RenderHelper.drawTileGridWithListener(ticketCounter, playerData.getScore(), 112, 28, 36, 25, stageAtlas);

            addChild(ticketCounter);
            ticketCounter.setTag(TAG_TICKET_COUNTER);
            ticketCounter.setClickListener(this);
            ticketCounter.setMode(1, 1.2f);
        }

		addStageBoard(index);
	}

	/**
	 * transitioning is set even when a popup already exists. Only one GameStartHandler is kept,
	 * found by POPUP_PLACE. If the absolute rect is null, a 1280x800 area is used.
	 */
	private void showPopupBlocker()
	{
		transitioning = true;

		if (getChildByTag(POPUP_PLACE) == null)
		{
			GameStartHandler startPopup;

			Bounds local = getAbsoluteRect();

			if (local != null)
			{
				startPopup = new GameStartHandler(local.left, local.top, local.width, local.height, 1);
			}
			else
			{
				startPopup = new GameStartHandler(0, 0, 1280, 800, 1);
			}

			addChild(startPopup);
			startPopup.setTag(POPUP_PLACE);
			startPopup.setListener(this);
			startPopup.setStage(getStageNumber());
		}
	}

	/**
	 * One-based number from baseStageIndex; used as the stage argument of every sendStageEvent
	 * call here.
	 */
	public int getStageNumber()
	{
		return baseStageIndex + 1;
	}

	/**
	 * Removes only the header widgets that makeStages2 rebuilds. The board is replaced in
	 * addStageBoard and the page-number pin in showStageNumber.
	 */
	private void removeStageChildren()
	{
		if (getChildByTag(TAG_MAP_STAGE) != null)
		{
			getChildByTag(TAG_MAP_STAGE).reset();
		}

		if (getChildByTag(TAG_DIVIDER_LINE) != null)
		{
			getChildByTag(TAG_DIVIDER_LINE).reset();
		}

		if (getChildByTag(TAG_TITLE_BANNER) != null)
		{
			getChildByTag(TAG_TITLE_BANNER).reset();
		}

		if (getChildByTag(TAG_MAP_WORLD) != null)
		{
			getChildByTag(TAG_MAP_WORLD).reset();
		}

		if (getChildByTag(TAG_SCROLL_BEFORE) != null)
		{
			getChildByTag(TAG_SCROLL_BEFORE).reset();
		}

		if (getChildByTag(TAG_TICKET_COUNTER) != null)
		{
			getChildByTag(TAG_TICKET_COUNTER).reset();
		}
	}

    // Highlights the selected stage unit with a hint text while the tutorial is at step 3
    private void startIntroCutscene() {
        // Called from update on every frame, so all checks repeat until the progress leaves step
        // 3.
        GameState gameState = GameState.getInstance();

        if (gameState != null) {
            if (!gameState.isProgressOutOfRange() && gameState.isSaved() && gameState.getProgress() == 3) {
                // Get the stage board and its current stage unit
                CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

                if (board != null) {
                    // Item 1 is the centre slot of the board, which onPageChanged always fills
                    // with the current page.
                    Widget targetWindow = (StageListWindow) board.getItemContent(1);

                    if (targetWindow != null) {
                        ListBoard list = (ListBoard) targetWindow.getChildByTag(1);

                        if (list != null) {
                            StageUnit stage = (StageUnit) list.getChildByTag(list.getItemIdBase());

                            if (stage != null) {
                                MinimapPanel minimapPanel = new MinimapPanel(stage, 1.3f, new MinimapListener() {
                                    @Override
                                    public void onLayoutChanged(MinimapPanel minimapPanel) {
                                        GameState gameState = GameState.getInstance();

                                        // Moving the progress past 3 ends the outer condition, so
                                        // the highlight stops being offered on later frames.
                                        gameState.advanceProgress();

                                        // Immediately save progress
                                        SaveDataManager.getInstance().save(null);
                                    }

                                    @Override
                                    public void onBeforeDraw(MinimapPanel minimapPanel, Gl2dDraw pen) {
                                        // The viewport is widened for the panel's draw and
                                        // restored in onAfterDraw, so the highlight can draw past
                                        // the screen edges.
                                        pen.setViewport(-500.0f, -500.0f, 2280.0f, 1800.0f);
                                    }

                                    @Override
                                    public void onAfterDraw(MinimapPanel minimapPanel, Gl2dDraw pen) {
                                        pen.applyViewport();
                                    }
                                });

                                addChildOnTop(minimapPanel);
                                gameState.setUnsavedChanges(1);
                                minimapPanel.setTag(RESULT_WINDOW_TUTORIAL);
                                minimapPanel.setDepth2(100.0f);

                                // Add the hint text
                                UnitContainer text = new UnitContainer(0.0f, 0.0f, 1280.0f, 800.0f);

                                text.addText(Strings.getString(22, 2), 1140, 600, 17, 16777215, 60);
                                minimapPanel.addChild(text);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The three slots are rebuilt as previous, current and next, so slot 1 always holds the page
     * that other methods read.
     */
    @Override
    public void onPageChanged(CircularListBoard board) {
        if (board != null) {
            int prevIndex = board.previousPage();

            board.setItemContent(0, new StageListWindow(board.getGap(), board.getItemTop(), board.getItemWidth(), board.getItemHeight(), prevIndex, stageAtlas, this));

            int currentIndex = board.getCurrentPage();

            board.setItemContent(1, new StageListWindow(board.getGap(), board.getItemTop(), board.getItemWidth(), board.getItemHeight(), currentIndex, stageAtlas, this));

            int nextIndex = board.nextPage();

            board.setItemContent(2, new StageListWindow(board.getGap(), board.getItemTop(), board.getItemWidth(), board.getItemHeight(), nextIndex, stageAtlas, this));

            showStageNumber(currentIndex);

            // Header and theme are rebuilt only for page changes started by an arrow click.
            if (!stageLoading) {
                setWorldData(currentIndex);
                makeStages2(currentIndex);
            }

            if (worldMap != null) {
                worldMap.onStageBackground2(currentIndex);
            }
        }
    }

	/**
	 * Releases the atlas and saved area and drops the shared references. After this, code guarded
	 * by worldMap != null does nothing, and onResult2 fetches playerData again if it needs it.
	 */
	@Override
	public void reset()
	{
		if (worldMap != null)
		{
            DrawState atlas = worldMap.getColorData2();

			if (atlas != null)
			{
				worldMap.getColorData2().reset();
			}

			worldMap.resetSavedArea();

			worldMap = null;
		}

		playerData = null;
		progress = null;

		super.reset();
	}

	/**
	 * 완전 처음 튜토리얼 단계 
	 */
	public void showFirstStageHint()
	{
		if (playerData.getState() == 0)
		{
			if (playerData.getWorldState().getCurrentArea() == 0 && playerData.getWorldState().getStageLevel() == 5)
			{
				worldMap.sendStageEventWithData(getStageNumber(), 10048, RESULT_WINDOW_CONFIRM_ACTION, null, this);

				MainMenuPopupScheduler.setAlarmShown(true);
			}
		}
	}

	/**
	 * Looks at the current stage when the world progress is 3 mod 4 (for example 7, 11 or 15). If
	 * that stage has state 0 and no clears, a one-second TIMER_POWERATTACK_HELP timer is set. The
	 * timer is skipped only when the last world equals this world and the last stage equals
	 * progress + 1; with progress 7 that compares against 8.
	 */
	public void scheduleLevelCheck()
	{
		int world = progress.getCurrentArea();
		int stageLevel = progress.getWorldProgress(world);

        if (stageLevel % 4 == 3) {
            int cursorWorld = progress.getCurrentArea();
            int stage = progress.getCurrentStage(cursorWorld);
            StageProgress stageStatus = progress.getStageProgress(cursorWorld, stage);
            int attemptCount = stageStatus.getClearCount();

            if (stageStatus.getState() == 0 && attemptCount == 0) {
                int lastStageWorld = progress.getLastWorld();

                if (lastStageWorld != world || (lastStageWorld == world && progress.getLastStage() != ++stageLevel)) {
                    addItem(1000L, TIMER_POWERATTACK_HELP, this);
                }
            }
        }
    }

	/**
	 * Handles TIMER_POWERATTACK_HELP: sends the stage event, then runs the first-stage hint check.
	 */
	public void onHintTimer()
	{
		if (worldMap != null)
		{
			worldMap.sendStageEvent(getStageNumber(), 10080);

			showFirstStageHint();
		}
	}

	/**
	 * Replaces the page-number pin and records the page as selectedWorld. For example, index 2
	 * shows 3.
	 */
	public void showStageNumber(int index)
	{
		if (getChildByTag(TAG_FX_POWERATTACK) != null)
		{
			getChildByTag(TAG_FX_POWERATTACK).reset();
		}

		selectedWorld = index;

        UnitContainer pin = new UnitContainer(534.0f, 225.0f, 115.0f, 40.0f);

		pin.addImageAt(GlobalImageMenu.ready[3], 0, 255);

		pin.addSprite(NUMBER_WIDTH, index + STAGE_HASH_MUTIPLIER, GlobalImageMenu.numberArea, null, null, 3, 134, 0, 0, 100, 5, 0, 0);

		addChild(pin);
		pin.setTag(TAG_FX_POWERATTACK);
	}

   @Override
   public void onStageSelected(int stageIndex)
   {
		StageProgress stageStatus;

		selectedStage = stageIndex;

		if (!GameState.getInstance().isProgressOutOfRange())
		{
			if (worldMap != null)
			{
				worldMap.setStageParams(STAGE_HASH_MUTIPLIER, worldIndex, selectedWorld, selectedStage, false, connected);
			}
		}
		else
		{
			stageStatus = progress.getStageProgress(selectedWorld, selectedStage);

			if (FlagHolder.enabled && stageStatus.getCost() <= 0 && stageStatus.getState() == 0)
			{
				stageStatus.setState(4);

				progress.saveStage(selectedWorld, selectedStage);

				playerData.getHistory().addProgress(29, 1, true);

                SaveDataManager.getInstance().save(null);

                CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

                if (board != null) {
                    StageListWindow view = (StageListWindow) board.getItemContent(1);

                    if (view != null) {
                        view.highlightUnit(selectedWorld, selectedStage);
                    }
                }
			}
			else
			{
				if (playerData.getScore() > 0 && stageStatus.getCost() > 0)
				{
					if (worldMap != null)
					{
						worldMap.sendStageEventWithData(0, 10065, RESULT_WINDOW_USE_TICKET, null, this);
					}
				}
				else
				{
					showPopupBlocker();
				}
			}
		}
   }

    @Override
    public void onResult(final boolean result) {
        connected = result;

        showPopupBlocker();
    }

    public void refreshStageHighlight()
    {
        CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

        if (board != null) {
            StageListWindow view = (StageListWindow) board.getItemContent(1);

            if (view != null) {
                view.highlightUnit(selectedWorld, selectedStage);
            }
        }
    }

    @Override
    public void onSuccess()
   {
        CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

		int x = 0;
        int y = 0;

        if (board != null) {
            StageListWindow targetWindow = (StageListWindow) board.getItemContent(1);
            int index = 0;

            // Slot of the stage in the list: one extra slot follows every four stages
            if (selectedStage != 0) {
                // For example, stage 5 gives 5 + 5/4 = 6, and stage 8 gives 8 + 2 = 10.
                int rootId = selectedStage / 4;

                index += selectedStage + rootId;
            }

            DebugLog.debug("@@@@", "iStageIndex = " + selectedStage + ", stage_index = " + index);

            Rect2 rect = targetWindow.getUnitView(index);

            x = (int) (rect.left + rect.halfWidth) - 20;
            // Converts the unit's list-local top to screen space: it adds the board top and
            // subtracts the window's scroll progress.
            y = (int) (board.getBounds().top + (rect.top - targetWindow.getProgressValue()));
        }

        // Icon that rises and fades above the selected stage before the stage starts
        UnitContainer mana = new UnitContainer(x, y, 100, 54);
        int iconWidth = ScaleTable.tierScaleHigh(4, 50);
        int iconHeight = ScaleTable.tierScaleLow(4, 50);

        mana.addImageWithSize(GlobalImageMenu.charge[5], 26, 27, iconWidth, iconHeight, 48, 255);
        Sprite[] numbers = GlobalImageMenu.numberGift;
        Sprite sprite = numbers[IMG_POWERATTACK_EFF];

        mana.addSprite(3, 1L, numbers, sprite, null, 0, 70, 24, 48, 100, -8, 0, 0);
        mana.setPositionTween(0, 10, 2, 0, 0, x, y, x, y - 50);
        mana.setAlphaTween(0, 10, 2, 0, 0, 255, 200);
        addChild(mana);
        mana.setTag(IMG_NUM2);
        mana.addItem(800L, TIMER_START_STAGE, this);
    }

   @Override
   public void onFailure()
   {
	  // Clears the transition flag so the back button works again, and drops the start popup.
	  transitioning = false;

	  if (getChildByTag(POPUP_PLACE) != null)
	  {
		 getChildByTag(POPUP_PLACE).reset();
	  }
   }

   @Override
   public void onResult2(PopupPanel popupPanel, boolean outputEnabled)
   {
	  if (popupPanel != null)
	  {
		 switch (popupPanel.getTag())
		 {
			case RESULT_WINDOW_POWERATTACK_TIMEOUT :
			   if (outputEnabled)
			   {
				  // After the tutorial progress is completed, the tutorial highlight panel is
				  // removed before the scheduler window opens.
				  GameState.getInstance().completeProgress();

				  if (getChildByTag(RESULT_WINDOW_TUTORIAL) != null)
				  {
					 getChildByTag(RESULT_WINDOW_TUTORIAL).reset();
				  }

					DebugLog.debug("TEST", "showNotConnectedWindow() 6");
				  MainMenuPopupScheduler scheduler = new MainMenuPopupScheduler();

				  scheduler.showNetworkErrorWindow(getStageNumber());
				  scheduler.release();
			   }
			   break;

			case RESULT_WINDOW_CONFIRM_ACTION :
			   // reset() may have cleared playerData before this dialog answers, so it is fetched
			   // again.
			   if (playerData == null)
			   {
				  playerData = PlayerData.getInstance();
			   }

			   if (outputEnabled)
			   {
				  playerData.setState((byte) 2);
				  
				  if ((worldMap != null) && (worldMap.getActivity() != null))
				  {
				     ((MainActivity)worldMap.getActivity()).openStoreDownloadPage();
				  }
			   }
			   else
			   {
				  playerData.setState((byte) 1);
			   }

			   SaveDataManager.getInstance().save(null);
			   break;
		 }

		 popupPanel.reset();
	  }
   }

   @Override
   public synchronized int update()
   {
	  int ret;

	  startIntroCutscene();

      ret = super.update();

	  return ret;
   }

   @Override
   public int getSubtreeState()
   {
	  int ret = super.getSubtreeState();

	  if (ret != -1)
	  {
		 return ret;
	  }

	  if (!GameState.getInstance().isProgressOutOfRange())
	  {
		 if (worldMap != null)
		 {
			worldMap.sendStageEventWithData(getStageNumber(), 10048, RESULT_WINDOW_POWERATTACK_TIMEOUT, null, this);
		 }
	  }
	  else if (!transitioning)
	  {
		 goBackToIndex();
	  }

	  return 0;
   }

   @Override
   public void onWindowMessage(Widget window, int msgId, Releasable arg)
   {
	  if (window != null)
	  {
		 switch (msgId)
		 {
			case RESULT_WINDOW_USE_TICKET :
			   ((ConfirmDialog) window).setListener(this);
			   break;

			case RESULT_WINDOW_POWERATTACK_TIMEOUT :
			   OkCancelWindow messageBox = (OkCancelWindow) window;
			   String dialogMessage = Strings.getString(22, 9);

			   messageBox.showMessage(dialogMessage, 48, 6215899, 25, null);
			   messageBox.setListener(this);
			   break;

			case RESULT_WINDOW_CONFIRM_ACTION :
			   // The format string from the table takes the app name twice.
			   String message = String.format(Strings.getString(6, 64), MainActivity.getAppName(), MainActivity.getAppName());
			   OkCancelWindow dialog = (OkCancelWindow) window;

			   dialog.showMessage(message, 48, 6215899, 25, null);
			   dialog.setResultCode(0);
			   dialog.setListener(this);
			   break;
		 }
	  }
   }

   @Override
   public void onTimeout(TimerWidget sender, int timerId)
   {
	  switch (timerId)
	  {
		 case TIMER_START_STAGE :
			if (getChildByTag(IMG_NUM2) != null)
			{
			   getChildByTag(IMG_NUM2).reset();
			}

			if (worldMap != null)
			{
               // Starts the stage with the world and stage recorded in onStageSelected and the
               // connected flag from the ticket dialog.
               worldMap.setStageParams(STAGE_HASH_MUTIPLIER, worldIndex, selectedWorld, selectedStage, false, connected);
			}

			break;

		 case TIMER_POWERATTACK_HELP :
			onHintTimer();
			break;

		 default :
			break;
	  }

	  sender.reset();
   }

   @Override
   public void onSaveResult(int result)
   {

   }

	@Override
	public void onClick(UnitContainer item)
	{
		switch (item.getTag())
		{
			case TAG_MAP_STAGE :
			   if (!transitioning)
			   {
				  SoundEffects.getInstance().stopAll();
				  goBackToIndex();
			   }

			   break;

			case TAG_MAP_WORLD :
                stageLoading = false;
                SoundEffects.getInstance().stopAll();

                if (getChildByTag(TAG_SCROLL_NEXT) != null) {
                    CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

                    if (board != null) {
                        board.scrollPrevious();
                    }
                }

				break;

			case TAG_SCROLL_BEFORE :
                stageLoading = false;
                SoundEffects.getInstance().stopAll();

                if (getChildByTag(TAG_SCROLL_NEXT) != null) {
                    CircularListBoard board = (CircularListBoard) getChildByTag(TAG_SCROLL_NEXT);

                    if (board != null) {
                        board.scrollNext();
                    }
                }

				break;

			case TAG_TICKET_COUNTER :
				// Sends a load request with a 4000 ms value built from a string-table entry.
				worldMap.sendStageEventPacket(getStageNumber(), 10044, new LoadRequest(Strings.getString(7, 4), 4000L, true));
                break;
		}
	}
}
