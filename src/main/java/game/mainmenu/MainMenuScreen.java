/*
 * Builds and runs the main-menu mode-selection screen. buildModeSelection lays out an item info
 * panel, an item list and the buttons for mode 1, 2 or 3, and the click, timer, window and result
 * callbacks turn presses into requests on the shared PageHandler. Most server flows take two
 * steps: a request carries a tag and this screen as listener, onWindowMessage fills the dialog
 * built for that tag, and onResult2 acts on OK. The mode-2 start path runs onClick, then
 * openPvpEntry, then the GameStartHandler's onSuccess badge, then timer 36 and onTimeout. The item
 * path runs setCurrentTab, then dialog 33, then a PlayStartResponse and finally onComplete.
 */
package game.mainmenu;

import app.base.CanvasScaler;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.charge.ChargeData;
import ranking.RankInfo;
import app.sound.SoundEffects;
import app.event.GameEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.gift.MainMenuListener;
import app.gift.MainMenuPopupScheduler;
import app.gift.MenuActionListener;
import app.handler.PlayStartResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.item.EquipmentSet;
import app.item.ItemRules;
import app.page.GameStartHandler;
import app.page.PageHandler;
import app.page.StartListener;
import app.playgames.GameHelperHandler;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.save.GameState;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.shop2.ReadyItemInfo;
import app.shop2.ReadyItemPanel;
import app.state.Releasable;
import app.state.ValueItem;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.SpriteBatch;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.Widget;
import game.ui.MessageScreen;
import game.ui.MessageScreenListener;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;

public class MainMenuScreen extends Widget implements MenuActionListener, ClickListener, ResultListener2, EventListener, Dismissable, StartListener, TimerListener {

    /**
     * Set once timer 38 has run its rank check; while it is true, later firings do nothing. It is
     * static, so the check runs once across all instances until resetFlags or resetSurvivalChecked
     * clears it.
     */
    private static boolean survivalChecked = false;
    /**
     * Becomes true when timer 38 sends request 10072 for mode 2. On the next allowed check, a
     * positive survival rank then sends 10066 instead.
     */
    private static boolean survivalRewardShown = false;
    /**
     * Same role as survivalChecked, but for timer 39 and mode 3. It is cleared by resetFlags or
     * resetPvpChecked.
     */
    private static boolean pvpChecked = false;
    /**
     * Same role as survivalRewardShown, for the mode-3 check in timer 39.
     */
    private static boolean pvpRewardShown = false;
    /**
     * True from openPvpEntry until onFailure. While it is set, refresh does not call the listener
     * and a back press seen in getSubtreeState does not reset this screen.
     */
    private boolean windowOpen;
    /**
     * Draw state passed to the three-piece button images. It is fetched from the connection's
     * getColorData2 when building modes 2 and 3, and reset sets it to null.
     */
    private DrawState heroAtlas;

    /**
     * These are child tags and request tags. Being final with constant values lets them act as
     * switch case labels. Several methods use the bare numbers (26, 27, 28, 34, 35, 43), so
     * changing a value here means changing those literals too.
     */
    private final int modeInfoPanelId = 26;
    private final int modePanelId = 27;
    private final int tutorialPanelId = 28;
    private final int pvpTitleId = 29;
    private final int survivalTitleId = 30;
    private final int pvpBadgeId = 31;
    private final int survivalBadgeId = 32;
    private final int itemDetailId = 33;
    private final int pvpEntryId = 34;
    private final int pvpResultWindowId = 35;
    private final int refreshTimerId = 36;
    private final int noTeamCode = 37;
    private final int survivalTimerId = 38;
    private final int pvpTimerId = 39;
    private final int survivalRankCode = 40;
    private final int pvpPlayerCode = 41;
    private final int pvpUpdateCode = 42;
    private final int connectionDialogId = 43;
    private final int disconnectedCode = 44;

    /**
     * reset sets this to null, so most methods fetch it again from PageHandler.getInstance()
     * before use. The mode-button cases in onClick and startPvP2 skip their request instead.
     */
    private PageHandler serverConnection;
    private MainMenuListener listener;
    /**
     * Supplies the best survival and PvP ranks and the sign-in state. It is set only by the
     * constructor and cleared by reset.
     */
    private GameHelperHandler playerRecords;
    /**
     * Mode passed to buildModeSelection. onTimeout reads it to choose setStage(2) for mode 2 or
     * onPvpGameStart2 for any other mode.
     */
    private int gameType;
    /**
     * Item chosen by setCurrentTab. It is read when dialog 33 builds its text and when onResult2
     * builds the PlayStartResponse.
     */
    private int heroIndex;
    /**
     * Stored as given; getSceneIndex reports it one higher to every request.
     */
    private int sceneIndex;

    /***************************************************************************
     * Constructor
     *
     * @param x: coordinate x
     * @param y: coordinate y
     * @param width: width of item
     * @param height: height of item
     **************************************************************************/
    public MainMenuScreen(final int x, final int y, final int width, final int height) {
        super(x, y, width, height);
        serverConnection = PageHandler.getInstance();
        playerRecords = GameHelperHandler.getInstance();
    }

    /**
     * Clears all four static flags. Both rank checks can then run again, and each first firing
     * sends 10072.
     */
    public static void resetFlags() {
        survivalChecked = false;
        survivalRewardShown = false;
        pvpChecked = false;
        pvpRewardShown = false;
    }

    /**
     * Called from every update(), so it only does work when the state is saved, progress is
     * exactly 2, and the mode-1 tutorial button (tag 28) exists.
     */
    private void showIntroPopup() {
        GameState state = GameState.getInstance();
        if (state == null || !state.isSaved() || state.getProgress() != 2) {
            return;
        }
        // Tag 28 is tutorialPanelId, which buildModeSelection creates only for mode 1, so modes 2
        // and 3 return here.
        UnitContainer panel = (UnitContainer) getChildByTag(28);
        if (panel == null) {
            return;
        }
        // 1. MinimapPanel 생성 및 MainMenuScreen에 추가
        MinimapPanel instructionPanel = new MinimapPanel(panel, 1.0F, new MinimapListener() {
            @Override
            public void onBeforeDraw(MinimapPanel panel, Gl2dDraw draw) {
                // Passes -500, -500, 2280 (2780 - 500) and 1800 (2400 - 600) before the panel
                // draws; onAfterDraw restores the viewport.
                draw.setViewport(-500, -500, 2780 - 500, 2400 - 600);
            }

            @Override
            public void onLayoutChanged(MinimapPanel panel) {
                // The advanced progress is saved at once through SaveDataManager.
                GameState.getInstance().advanceProgress();
                SaveDataManager.getInstance().save(null);
            }

            @Override
            public void onAfterDraw(MinimapPanel panel, Gl2dDraw draw) {
                draw.applyViewport();
            }
        });
        // Added on top so it draws above the mode panels, and counted as one unsaved change right
        // after.
        addChildOnTop(instructionPanel);
        state.setUnsavedChanges(1);
        // Tag 43 is connectionDialogId, which lets onResult2 remove this panel when the
        // disconnected dialog is confirmed.
        instructionPanel.setTag(43);
        // Depth 100 is the same as the depth of the MessageScreen intro texts in
        // buildModeSelection.
        instructionPanel.setDepth2(100);

        // 2. Panel에 안내 텍스트 컨테이너 추가
        UnitContainer instructionText = new UnitContainer(0, 0, 1280, 800);
        // The text sits at 1140, 600 inside a 1280 by 800 container that is added to the panel.
        instructionText.addText(Strings.getString(22, 2), 1140, 600, 17, 0xFFFFFF, 60);
        instructionPanel.addChild(instructionText);
    }

    @Override
    public void setCurrentPage(int page) {
        // Forwards the page to the ReadyItemInfo at tag 27; before buildModeSelection has added
        // it, nothing happens.
        if (getChildByTag(27) != null) {
            ((ReadyItemInfo) getChildByTag(27)).setItem(page);
        }
    }

    @Override
    public void setCurrentTab(int heroIndex) {
        // heroIndex is stored before the request because onWindowMessage reads it when it builds
        // dialog 33 (itemDetailId).
        this.heroIndex = heroIndex;

        if (serverConnection == null) {
            serverConnection = PageHandler.getInstance();
        }
        if (serverConnection != null) {
            // Request 10048 with tag 33 asks for the item dialog. onWindowMessage fills it, and OK
            // in onResult2 sends the play request.
            serverConnection.sendStageEventWithData(getSceneIndex(), 10048, 33, null, this);
        }
    }

    /***************************************************************************
     * item reset
     **************************************************************************/
    @Override
    public void reset() {
        // Drops the connection, the rank source and the draw state before the widget reset. Only
        // serverConnection is fetched again by later calls.
        serverConnection = null;
        playerRecords = null;
        heroAtlas = null;
        super.reset();
    }

    /***************************************************************************
     * server result callback
     **************************************************************************/
    @Override
    public void onComplete(GameEvent event) {
        // Stops the progress bar that onResult2 started with the PlayStartResponse, whether the
        // event succeeded, failed or is null.
        ProgressBarController.getInstance().stop();
        if (event != null) {
            if (event.isSuccess()) {
                switch (event.getEventId()) {

                // 1009 answers the PlayStartResponse sent from onResult2. Any other success id
                // only reaches recycle.
                case 1009:
                    // The payload starts with the item id.
                    int itemId = event.getPayload().readInt();

                    if (serverConnection == null) {
                        serverConnection = PageHandler.getInstance();
                    }
                    // Leveled items load with string (6,13) and all others with (6,14), both using
                    // 2000 and true in the LoadRequest.
                    if (ItemRules.isLeveled(itemId)) {
                        if (serverConnection != null) {
                            serverConnection.sendStageEventPacket(getSceneIndex(), 10044, new LoadRequest(Strings.getString(6, 13), 2000, true, null));
                        }
                    } else {
                        if (serverConnection != null) {
                            serverConnection.sendStageEventPacket(getSceneIndex(), 10044, new LoadRequest(Strings.getString(6, 14), 2000, true, null));
                        }
                    }
                    // Each panel is updated only if present: the info panel at tag 27 shows the
                    // item and the list at tag 26 adds it.
                    if (getChildByTag(27) != null) {
                        ((ReadyItemInfo) getChildByTag(27)).setItem(itemId);
                    }
                    if (getChildByTag(26) != null) {
                        ((ReadyItemPanel) getChildByTag(26)).addNewItem(itemId);
                    }

                    if (serverConnection != null) {
                        serverConnection.sendRewardRequests();
                    }
                    if (serverConnection != null) {
                        serverConnection.releaseSlots(4);
                    }
                    SoundEffects.getInstance().play(SelectionState.subSlotEight);
                    break;
                }
            } else if (event.getErrorCode() != 0) {
                // Only failures with a nonzero error code reach showError; error code 0 is dropped
                // without a message.
                if (serverConnection == null) {
                    serverConnection = PageHandler.getInstance();
                }
                if (serverConnection != null) {
                    serverConnection.showError(getSceneIndex(), event.getErrorMessage(), event.getErrorCode());
                }
            }
            // Recycled for every non-null event, so neither the event nor its payload may be held
            // after this method returns.
            event.recycle();
        }

    }

    /***************************************************************************
     * on timeout
     **************************************************************************/
    @Override
    public void onTimeout(TimerWidget timer, int timerId) {
        DebugLog.debug("", "0627 onTimer() : " + timerId);

        // Timers 36, 38 and 39 are handled here. Any other id only gets the reset at the end.
        switch (timerId) {
        case refreshTimerId:
            // Tag 35 is the badge built by onSuccess; it is removed before the start request goes
            // out.
            if (getChildByTag(35) != null) {
                getChildByTag(35).reset();
            }

            DebugLog.debug("", "0627 onTimer() : iGameType = " + gameType);

            if (serverConnection == null) {
                serverConnection = PageHandler.getInstance();
            }
            if (serverConnection != null) {
                // Mode 2 uses setStage(2); modes 1 and 3 use onPvpGameStart2.
                if (gameType == 2) {
                    serverConnection.setStage(2);
                } else {
                    serverConnection.onPvpGameStart2();
                }
            }
            break;

        case survivalTimerId:
            if (!survivalChecked) {
                survivalChecked = true;

                // playerRecords is not fetched again here, so this depends on reset not having run
                // first.
                RankInfo first_player = playerRecords.getSurvivalBest();
                if (first_player != null) {
                    DebugLog.debug("1123", "survival_player.getRank() = " + first_player.getRank());
                } else {
                    DebugLog.debug("1123", "survival_player == null");
                }

                if (serverConnection == null) {
                    serverConnection = PageHandler.getInstance();
                }

                // After resetFlags, the first firing finds survivalRewardShown false, sends 10072
                // for mode 2 and sets the flag. After resetSurvivalChecked alone, a firing with
                // rank 1 sends 10066, while rank 0 or no record sends 10072 again.
                if (survivalRewardShown && first_player != null && first_player.getRank() > 0)
                {
                    if (serverConnection != null) {
                        serverConnection.sendStageEventPacket(0, 10066, new ValueItem(2));
                    }
                }
                else {
                    if (serverConnection != null) {
                        // The flag is only set when a request is actually sent.
                        survivalRewardShown = true;
                        serverConnection.sendStageEventPacket(0, 10072, new ValueItem(2));
                    }
                }
            }
            break;

        case pvpTimerId:
            if (!pvpChecked) {
                pvpChecked = true;

                RankInfo pvp_player = playerRecords.getPvPBest();
                if (pvp_player != null) {
                    DebugLog.debug("1123", "pvp_player.getRank() = " + pvp_player.getRank());
                } else {
                    DebugLog.debug("1123", "pvp_player == null");
                }

                if (serverConnection == null) {
                    serverConnection = PageHandler.getInstance();
                }

                // Same flow as the survival case, with the PvP record and ValueItem(3).
                if (pvpRewardShown && pvp_player != null && pvp_player.getRank() > 0) {
                    if (serverConnection != null) {
                        serverConnection.sendStageEventPacket(0, 10066, new ValueItem(3));
                    }
                }
                else {
                    if (serverConnection != null) {
                        pvpRewardShown = true;
                        serverConnection.sendStageEventPacket(0, 10072, new ValueItem(3));
                    }
                }
            }
            break;
        }
        // Every firing ends with the timer reset, whatever its id.
        timer.reset();
    }

    /***************************************************************************
     * value refresh
     **************************************************************************/
    @Override
    public void refresh() {
        // With progress in range, this asks for the disconnected dialog (tag 44). Otherwise it
        // returns to menu 0 through the listener, unless a window is open or no listener is set.
        if (!GameState.getInstance().isProgressOutOfRange()) {
            if (serverConnection == null) {
                serverConnection = PageHandler.getInstance();
            }
            if (serverConnection != null) {
                serverConnection.sendStageEventWithData(getSceneIndex(), 10048, 44, null, this);
            }
        } else if (!windowOpen && listener != null) {
            listener.onMenuSelected(0);
        }
    }

    @Override
    public void onClick(UnitContainer unit) {
        // Any click stops all sounds first, even a click on a tag that does nothing.
        SoundEffects.getInstance().stopAll();
        // ValueItem carries the mode number: 1 for the mode-1 rank button, 2 for mode 2, 3 for
        // mode 3. 10066 comes from each rank-icon button and 10072 from each mainMenu[85] button,
        // the same pairs the rank timers send.
        switch (unit.getTag()) {

        case tutorialPanelId:
            if (serverConnection == null) {
                serverConnection = PageHandler.getInstance();
            }
            if (serverConnection != null) {
                serverConnection.showResultWindow();
            }
            return;

        case pvpTitleId:
            // Unlike the tutorial case, these cases do not fetch a null connection again; the
            // request is skipped.
            if (serverConnection != null) {
                serverConnection.sendStageEventPacket(0, 10066, new ValueItem(1));
            }
            return;
        case pvpPlayerCode:
            if (serverConnection != null) {
                serverConnection.sendStageEventPacket(0, 10066, new ValueItem(3));

            }
            return;

        // Only the two start buttons leave the switch (tag 30 from mode 2, tag 40 from mode 3);
        // they reach the start checks below.
        case survivalTitleId:
        case survivalRankCode:
            break;

        case pvpBadgeId:
            if (serverConnection != null) {
                serverConnection.sendStageEventPacket(0, 10066, new ValueItem(2));
            }
            return;
        case pvpUpdateCode:
            if (serverConnection != null) {
                serverConnection.sendStageEventPacket(0, 10072, new ValueItem(3));

            }
            return;

        case survivalBadgeId:
            if (serverConnection != null) {
                serverConnection.sendStageEventPacket(0, 10072, new ValueItem(2));
            }
            return;

        default:
            return;
        }
        if (serverConnection == null) {
            serverConnection = PageHandler.getInstance();
        }

        // Order matters. A mode-2 start with progress in range goes straight to setStage(2) before
        // the equipment check, and every other start needs at least one equipped item.
        if (!GameState.getInstance().isProgressOutOfRange() && unit.getTag() == survivalTitleId) {
            if (serverConnection != null) {
                serverConnection.setStage(2);
            }
        } else if (PlayerData.getInstance().getStats().countEquipped() == 0) {
            // 경고창
            if (serverConnection != null) {
                // Tag 37 makes onWindowMessage fill the OkWindow with string (7,5).
                serverConnection.sendStageEventWithData(getSceneIndex(), 10049, 37, null, this);
            }
        } else if (unit.getTag() == survivalTitleId) {
            // A mode-2 start with progress out of range opens the entry window instead of starting
            // directly.
            openPvpEntry();
        } else if (!playerRecords.isSignedIn()) {
            if (serverConnection != null) {
                serverConnection.sendStageEvent(0, 10075);
            }
        } else {
            startPvP2();
        }

    }

    @Override
    public void onFailure() {
        // Called when the entry window reports failure. It clears windowOpen so refresh and back
        // press act again, and removes the GameStartHandler at tag 34.
        windowOpen = false;
        if (getChildByTag(34) != null)
            getChildByTag(34).reset();
    }

    @Override
    public synchronized int update() {
        // The intro check runs before the children update on each call.
        showIntroPopup();
        return super.update();
    }

    @Override
    public int getSubtreeState() {
        int returnCode = super.getSubtreeState();

        // A -1 from the children is taken as a back press and is never passed up; 0 is returned
        // instead.
        if (returnCode == -1) {
            DebugLog.debug("TEST", "MainMenuItem BackPress()");
            if (!windowOpen) {
                this.reset();
            }
            return 0;
        } else {
            return returnCode;
        }
    }

    @Override
    public void onSuccess() {
        DebugLog.debug("", "0627 onGameStart()");

        // Stays at (0, 0) when neither start button exists.
        int x = 0, y = 0;
        if (getChildByTag(survivalTitleId) != null) {
            Rect2 rect = getChildByTag(survivalTitleId).getBounds();
            // Centers on the button, then shifts left by 30. For left 647 and halfWidth 149.5,
            // 796.5 truncates to 796 and x becomes 766.
            x = (int) (rect.left + rect.halfWidth) - 30;
            y = (int) (rect.top);
        }

        // Tag 40 is checked second, so its position wins when both buttons exist.
        if (getChildByTag(survivalRankCode) != null) {
            Rect2 rect = getChildByTag(survivalRankCode).getBounds();
            x = (int) (rect.left + rect.halfWidth) - 30;
            y = (int) (rect.top);
        }

        UnitContainer unit = new UnitContainer(x, y, 100, 54);

        int scale = ScaleTable.scaleTierRange(4, 50);
        int shift = ScaleTable.scaleTierPower(4, 50);
        unit.addImageWithSize(GlobalImageMenu.classIcon[5], 26, 27, scale, shift, 48, 255);
        unit.addSprite(3, 2, GlobalImageMenu.numberGift, GlobalImageMenu.numberGift[13], null, 0, 70, 24, 48, 100, -8, 0, 0);
        // The badge rises from y to y - 50 while its alpha fades from 255 to 200.
        unit.setPositionTween(0, 20, 2, 0, 0, x, y, x, y - 50);
        unit.setAlphaTween(0, 20, 2, 0, 0, 255, 200);

        addChild(unit);
        unit.setTag(35);
        // Registers timer 36 with this screen. onTimeout then removes this badge (tag 35) and
        // sends the start request for gameType.
        unit.addItem(800, 36, this);
    }

    /**
     * Builds the screen for one mode: types 1, 2 and 3 add their own buttons, and any other value
     * leaves only the two item panels.
     */
    public void buildModeSelection(int type) {
        this.gameType = type;
        GameState state = GameState.getInstance(); // 최초 체크
        // Rank timers are scheduled only when progress is out of range and the mode's one-time
        // text was already closed on an earlier build. A first visit shows the text and adds no
        // timer.
        if (state.isProgressOutOfRange()) {

            if (gameType == 2) {
                if (state.isRewardClaimed()) {
                    addItem(200, 38, this);
                }
            } else if (gameType == 3) {
                if (state.isIntroSeen()) {
                    addItem(200, 39, this);
                }
            }
        }

        // Both panels slide in, the info panel from x 1280 to 652 and the list from -675 to 35,
        // and both report to this screen.
        ReadyItemInfo info = new ReadyItemInfo(652, 119, 582, 497, type);
        this.addChild(info);
        info.setTag(27);
        info.startPosAnim(5, 1280, 652);
        info.setListener(this);

        //readyitem
        ReadyItemPanel list = new ReadyItemPanel(35, 113, 582, 640, type);
        this.addChild(list);
        list.setTag(26);
        list.startPosAnim(4, -675, 35);
        list.setListener(this);
        list.selectItem(1);

        if (type == 1) {
            // Three-piece button: a 64-wide left cap at 0, a 191-wide middle at 64 and a 64-wide
            // right cap at 255, so 64 + 191 + 64 = 319 fills the container.
            UnitContainer tutorial = new UnitContainer(687, 640, 319, 116);
            tutorial.addImageWithSize(GlobalImageMenu.button[3], 0, 0, 64, 116, 0, 255);
            tutorial.addImageWithSize(GlobalImageMenu.button[5], 255, 0, 64, 116, 0, 255);
            tutorial.addImageWithSize(GlobalImageMenu.button[4], 64, 0, 191, 116, 0, 255);
            tutorial.addImageWithSize(GlobalImageMenu.button[8], 159, 58, 107, 34, 48, 255);
            tutorial.setTag(tutorialPanelId);
            tutorial.setMode(1, 1.1F);
            tutorial.setClickListener(this);
            tutorial.startPosAnim(5, 1280, 687);
            addChild(tutorial);

            UnitContainer pvpButton = new UnitContainer(1046, 640, 138, 119);
            // Same pieces for the 138-wide icon button: 64 + 10 + 64 = 138, with the right cap at
            // 74.
            pvpButton.addImage(GlobalImageMenu.button[3], 0, 0, 64, 119, 0, 255, heroAtlas);
            pvpButton.addImage(GlobalImageMenu.button[5], 74, 0, 64, 119, 0, 255, heroAtlas);
            pvpButton.addImage(GlobalImageMenu.button[4], 64, 0, 10, 119, 0, 255, heroAtlas);

            //pvp icon
            Sprite sprite = GlobalImageMenu.mainMenu[21];
            // The icon bitmap is loaded on demand when its texture id is -1, before its width and
            // height are read for the 1.2 scale.
            if (sprite.mainTextureId == -1) {
                sprite.loadBitmap();
            }
            int rankWidth = (int) (GlobalImageMenu.mainMenu[21].width * 1.2f);
            int rankHeight = (int) (GlobalImageMenu.mainMenu[21].height * 1.2f);

            pvpButton.addImageWithSize(GlobalImageMenu.mainMenu[21], 69, 69, rankWidth, rankHeight, 48, 255);
            pvpButton.setTag(pvpTitleId);
            pvpButton.setMode(1, 1.1F);
            pvpButton.setClickListener(this);
            pvpButton.startPosAnim(5, 1280, 1046);
            addChild(pvpButton);
        } else if (type == 2) {
            if (serverConnection == null) {
                serverConnection = PageHandler.getInstance();
            }
            // Fetched before the buttons, because each addImage below passes it.
            heroAtlas = serverConnection.getColorData2();

            // 299 = 64 + 171 + 64, with the right cap at 235.
            UnitContainer startButton = new UnitContainer(647, 640, 299, 116);
            startButton.addImage(GlobalImageMenu.button[3], 0, 0, 64, 116, 0, 255, heroAtlas);
            startButton.addImage(GlobalImageMenu.button[5], 235, 0, 64, 116, 0, 255, heroAtlas);
            startButton.addImage(GlobalImageMenu.button[4], 64, 0, 171, 116, 0, 255, heroAtlas);
            startButton.addImageWithSize(GlobalImageMenu.button[9], 149, 58, 168, 34, 48, 255);
            // Tag 30 sends this button to the start checks in onClick. Tags 31 and 32 below send
            // 10066 and 10072 for mode 2.
            startButton.setTag(survivalTitleId);
            startButton.setMode(1, 1.1F);
            startButton.setClickListener(this);
            startButton.startPosAnim(5, 1280, 647);
            addChild(startButton);

            UnitContainer survivalRank = new UnitContainer(956, 640, 138, 119);
            survivalRank.addImage(GlobalImageMenu.button[3], 0, 0, 64, 119, 0, 255, heroAtlas);
            survivalRank.addImage(GlobalImageMenu.button[5], 74, 0, 64, 119, 0, 255, heroAtlas);
            survivalRank.addImage(GlobalImageMenu.button[4], 64, 0, 10, 119, 0, 255, heroAtlas);

            //rank icon
            Sprite sprite = GlobalImageMenu.mainMenu[21];
            if (sprite.mainTextureId == -1) {
                sprite.loadBitmap();
            }

            int rankWidth = (int) (GlobalImageMenu.mainMenu[21].width * 1.2f);
            int rankHeight = (int) (GlobalImageMenu.mainMenu[21].height * 1.2f);

            survivalRank.addImageWithSize(GlobalImageMenu.mainMenu[21], 69, 69, rankWidth, rankHeight, 48, 255);
            survivalRank.setTag(pvpBadgeId);
            survivalRank.setMode(1, 1.1F);
            survivalRank.setClickListener(this);
            survivalRank.startPosAnim(5, 1280, 956);
            addChild(survivalRank);

            UnitContainer survivalButton = new UnitContainer(1104, 640, 138, 119);
            survivalButton.addImage(GlobalImageMenu.button[3], 0, 0, 64, 119, 0, 255, heroAtlas);
            survivalButton.addImage(GlobalImageMenu.button[5], 74, 0, 64, 119, 0, 255, heroAtlas);
            survivalButton.addImage(GlobalImageMenu.button[4], 64, 0, 10, 119, 0, 255, heroAtlas);

            //survival icon
            Sprite sprite1 = GlobalImageMenu.mainMenu[85];
            if (sprite1.mainTextureId == -1) {
                sprite1.loadBitmap();
            }
            // Scaled to 0.3 of the bitmap size, unlike the 1.2 rank icon.
            int survivalWidth = (int) (GlobalImageMenu.mainMenu[85].width * 0.3f);
            int survivalHeight = (int) (GlobalImageMenu.mainMenu[85].height * 0.3f);

            survivalButton.addImageWithSize(GlobalImageMenu.mainMenu[85], 69, 59, survivalWidth, survivalHeight, 48, 255);
            survivalButton.setTag(survivalBadgeId);
            survivalButton.setMode(1, 1.1F);
            survivalButton.setClickListener(this);
            survivalButton.startPosAnim(5, 1280, 1104);
            addChild(survivalButton);

            // Shown until it is closed once. onScreenClosed marks the reward claimed and saves,
            // which lets later builds with progress out of range schedule timer 38.
            if (!state.isRewardClaimed()) {
                MessageScreen screen = new MessageScreen(0xffffff, 36, 100, 1.5F, new MessageScreenListener() {
                    @Override
                    public void onScreenClosed(MessageScreen screen) {
                        GameState.getInstance().setRewardClaimed(true);
                        SaveDataManager.getInstance().save(null);
                    }

                    @Override
                    public void onBeforeDraw(MessageScreen screen, Gl2dDraw draw) {
                        CanvasScaler.resetCanvas(draw);
                    }

                    @Override
                    public void onAfterDraw(MessageScreen screen, Gl2dDraw draw) {
                        CanvasScaler.fitToScreen(draw);
                    }
                });
                // 텍스트 3줄 등록
                screen.enqueueMessage(Strings.getString(22, 18));
                screen.enqueueMessage(Strings.getString(22, 19));
                screen.enqueueMessage(Strings.getString(22, 20));

                addChildOnTop(screen);
                screen.setDepth2(100);
            }
        } else if (type == 3) {
            if (serverConnection == null) {
                serverConnection = PageHandler.getInstance();
            }
            heroAtlas = serverConnection.getColorData2();

            UnitContainer startButton = new UnitContainer(647, 640, 299, 116);
            startButton.addImage(GlobalImageMenu.button[3], 0, 0, 64, 116, 0, 255, heroAtlas);
            startButton.addImage(GlobalImageMenu.button[5], 235, 0, 64, 116, 0, 255, heroAtlas);
            startButton.addImage(GlobalImageMenu.button[4], 64, 0, 171, 116, 0, 255, heroAtlas);
            startButton.addImageWithSize(GlobalImageMenu.button[15], 149, 58, 65, 35, 40, 255);
            startButton.addImageWithSize(GlobalImageMenu.button[16], 169, 58, 34, 34, 36, 255);
            // Tag 40 sends this button to the start checks in onClick. Tags 41 and 42 below send
            // 10066 and 10072 for mode 3.
            startButton.setTag(survivalRankCode);
            startButton.setMode(1, 1.1F);
            startButton.setClickListener(this);
            startButton.startPosAnim(5, 1280, 647);
            addChild(startButton);

            UnitContainer pvpRank = new UnitContainer(956, 640, 138, 119);
            pvpRank.addImage(GlobalImageMenu.button[3], 0, 0, 64, 119, 0, 255, heroAtlas);
            pvpRank.addImage(GlobalImageMenu.button[5], 74, 0, 64, 119, 0, 255, heroAtlas);
            pvpRank.addImage(GlobalImageMenu.button[4], 64, 0, 10, 119, 0, 255, heroAtlas);

            //rank icon
            Sprite sprite = GlobalImageMenu.mainMenu[21];
            if (sprite.mainTextureId == -1) {
                sprite.loadBitmap();
            }

            int rankWidth = (int) (GlobalImageMenu.mainMenu[21].width * 1.2f);
            int rankHeight = (int) (GlobalImageMenu.mainMenu[21].height * 1.2f);

            pvpRank.addImageWithSize(GlobalImageMenu.mainMenu[21], 69, 69, rankWidth, rankHeight, 48, 255);
            pvpRank.setTag(pvpPlayerCode);
            pvpRank.setMode(1, 1.1F);
            pvpRank.setClickListener(this);
            pvpRank.startPosAnim(5, 1280, 956);
            addChild(pvpRank);

            UnitContainer pvpUpdate = new UnitContainer(1104, 640, 138, 119);
            pvpUpdate.addImage(GlobalImageMenu.button[3], 0, 0, 64, 119, 0, 255, heroAtlas);
            pvpUpdate.addImage(GlobalImageMenu.button[5], 74, 0, 64, 119, 0, 255, heroAtlas);
            pvpUpdate.addImage(GlobalImageMenu.button[4], 64, 0, 10, 119, 0, 255, heroAtlas);

            //survival icon
            Sprite sprite1 = GlobalImageMenu.mainMenu[85];
            if (sprite1.mainTextureId == -1) {
                sprite1.loadBitmap();
            }
            int survivalWidth = (int) (GlobalImageMenu.mainMenu[85].width * 0.3f);
            int survivalHeight = (int) (GlobalImageMenu.mainMenu[85].height * 0.3f);

            pvpUpdate.addImageWithSize(GlobalImageMenu.mainMenu[85], 69, 59, survivalWidth, survivalHeight, 48, 255);
            pvpUpdate.setTag(pvpUpdateCode);
            pvpUpdate.setMode(1, 1.1F);
            pvpUpdate.setClickListener(this);
            pvpUpdate.startPosAnim(5, 1280, 1104);
            addChild(pvpUpdate);

            // Same one-time text for mode 3, keyed on introSeen, which controls timer 39.
            if (!state.isIntroSeen()) {
                MessageScreen screen = new MessageScreen(0xffffff, 36, 100, 1.5F, new MessageScreenListener() {
                    @Override
                    public void onScreenClosed(MessageScreen screen) {
                        GameState.getInstance().setIntroSeen(true);
                        SaveDataManager.getInstance().save(null);
                    }

                    @Override
                    public void onBeforeDraw(MessageScreen screen, Gl2dDraw draw) {
                        CanvasScaler.resetCanvas(draw);
                    }

                    @Override
                    public void onAfterDraw(MessageScreen screen, Gl2dDraw draw) {
                        CanvasScaler.fitToScreen(draw);
                    }
                });
                // 텍스트 3줄 등록
                screen.enqueueMessage(Strings.getString(22, 15));
                screen.enqueueMessage(Strings.getString(22, 16));
                screen.enqueueMessage(Strings.getString(22, 17));

                addChildOnTop(screen);
                screen.setDepth2(100);
            }
        }

    }

    @Override
    public void onWindowMessage(Widget panel, int tag, Releasable data) {
        // Fills the dialog the connection built for the tag sent with the request. A null panel or
        // any other tag is ignored.
        if (panel != null) {
            switch (tag) {
            case noTeamCode:
                OkWindow window1 = (OkWindow) panel;
                window1.addText(Strings.getString(7, 5), 25, 140, 588, 430, 17, 0x5ED8DB, 30, null);
                window1.setListener(this);
                break;

            case disconnectedCode:
                OkCancelWindow window2 = (OkCancelWindow) panel;
                window2.showMessage(Strings.getString(22, 9), 48, 0x5ED8DB, 25, null);
                window2.setListener(this);
                break;

            case itemDetailId:
                // Category comes from the item, and the weekly pack's price type picks the icon. A
                // leveled item is priced by category and owned count; any other item uses the
                // category price alone.
                int category = ItemRules.indexOf(heroIndex);
                int unlock = ChargeData.getWeeklyPack().getPriceType(category);
                boolean isEquipment = ItemRules.isLeveled(heroIndex);

                int equippedId = PlayerData.getInstance().getEquipment().getCount(heroIndex);
                int damage;
                if (isEquipment) {
                    damage = ChargeData.getWeeklyPack().getPriceFor(category, equippedId);
                } else {
                    damage = ChargeData.getWeeklyPack().getPrice(category);
                }

                // The icon scale tier uses 40, or 60 when the price type is 2.
                int resId = 40;

                if (unlock == 2) {
                    resId = 60;
                }
                SpriteBatch batch = new SpriteBatch(1);
                batch.add(GlobalImageMenu.classIcon[ScaleTable.toCategory(unlock)], ScaleTable.scaleTierRange(unlock, resId), ScaleTable.scaleTierPower(unlock, resId));
                // Leveled items use format (6,34) and others (6,35), each filled with the price
                // passed through formatWithCommas.
                String string = isEquipment ? String.format(Strings.getString(6, 34), GeneralUtil.formatWithCommas(damage)) : String.format(Strings.getString(6, 35), GeneralUtil.formatWithCommas(damage));

                ((OkCancelWindow) panel).showMessage(string, 48, 0x5ED8DB, 25, batch);
                ((OkCancelWindow) panel).setListener(this);
                break;
            }
        }
    }

    @Override
    public void onResult2(PopupPanel panel, boolean isOkClicked) {
        if (panel != null) {
            // Only OK is acted on; both OK and cancel end with panel.reset() below.
            if (isOkClicked) {
                switch (panel.getTag()) {
                case itemDetailId:
                    EventBus bus = EventBus.getInstance();
                    EquipmentSet set = PlayerData.getInstance().getEquipment();
                    // heroIndex from setCurrentTab and its owned count go into the request, and
                    // onComplete handles reply 1009.
                    int charctor = heroIndex;
                    int weapon = set.getCount(charctor);
                    PlayStartResponse packet = new PlayStartResponse();
                    packet.buildRequest(charctor, weapon, false);

                    bus.send(packet, this);
                    // Started after the send; onComplete stops it.
                    ProgressBarController.getInstance().start();
                    break;

                case disconnectedCode:
                    if (isOkClicked) {
                        // Completes progress and removes the intro panel (tag 43) from
                        // showIntroPopup. It then shows the attendance window and releases the
                        // scheduler right after.
                        GameState.getInstance().completeProgress();

                        if (getChildByTag(connectionDialogId) != null) {
                            getChildByTag(connectionDialogId).reset();
                        }

                        DebugLog.debug("TEST", "showNotConnectedWindow() 1");
                        MainMenuPopupScheduler scheduler = new MainMenuPopupScheduler();
                        scheduler.showAttendanceWindow(getSceneIndex());
                        scheduler.release();
                    }
                    break;
                }
            }
            panel.reset();
        }
    }

    public void startPvP2()
    {

        DebugLog.debug("", "0627 startPvP()");
        // Does nothing while serverConnection is null, because it is not fetched again here.
        if (serverConnection != null) {
            serverConnection.onPvpGameStart2();
        }
    }

    public void openPvpEntry() {
        // Set even when the entry window already exists, and stays true until onFailure.
        windowOpen = true;

        if (getChildByTag(pvpEntryId) == null) {
            Bounds bounds = getAbsoluteRect();
            // Covers this screen's absolute rect with mode 2. It reports back through onSuccess or
            // onFailure.
            GameStartHandler worldMap = new GameStartHandler(bounds.x, bounds.y, bounds.width, bounds.height, 2);
            addChild(worldMap);
            worldMap.setTag(pvpEntryId);
            worldMap.setListener(this);
            worldMap.setStage(getSceneIndex());
        }

    }

    /**
     * Lets timer 39 run its check again without clearing pvpRewardShown.
     */
    public static void resetPvpChecked() {
        pvpChecked = false;
    }

    /**
     * Lets timer 38 run its check again without clearing survivalRewardShown.
     */
    public static void resetSurvivalChecked() {
        survivalChecked = false;
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    public int getSceneIndex() {
        // Example: setSceneIndex(0) gives 1, the scene value every request here sends.
        return (sceneIndex + 1);
    }

    public void setSceneIndex(int num) {
        this.sceneIndex = num;
    }
}
