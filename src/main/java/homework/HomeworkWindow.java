/*
 * Shows a centered mission window with two tabs, a close button, a bulk-claim button and pulsing
 * tab badges. The constructor fixes a 996x640 frame, adds its children in draw order, then fills
 * one ListBoard from the player's MissionHandler according to currentTab. Each MissionItem row
 * reports a claim to onMissionAction, which sends a stage event through PageHandler. The popup
 * created for that event comes back through onWindowMessage and is filled in there. Every update
 * frame re-counts pending missions to show or animate the two badges, and children are looked up
 * by tag: 3 list, 5 and 6 badges, 8 bulk button.
 */
package homework;

import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.FadeWidget;
import app.base.LoadRequest;
import app.base.TweenWidget;
import app.board.ListBoard;
import app.game.ui.HudPanel;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener;
import app.game.ui.ResultListener2;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.save.PlayerData;
import app.state.Releasable;
import app.stats.MissionHandler;
import app.stats.RewardRecord;
import app.stats.StatTracker;
import app.stats.ValueTables;
import app.tabs.TabButton;
import app.tabs.TabGroup;
import app.tabs.TabGroupListener;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;
import app.event.EventListener;
import app.event.GameEvent;
import app.sound.SoundEffects;
import app.game.ui.OkWindow;
import app.game.ui.AttendanceWindow;
import app.base.ProgressBarController;

/**
 * Receives callbacks from its tab group, mission rows, clicked widgets, popups and stage events,
 * and each one is registered with this same instance.
 */
public class HomeworkWindow
extends TweenWidget
implements ClickListener, TabGroupListener, MissionListener, Dismissable, ResultListener2, EventListener, ResultListener {
    private final String windowTag;
    private final int tabFirst;
    private final int tabSecond;
    private final int tabThird;
    private final int tabFourth;
    private final int tabFifth;
    private final int tabSixth;
    private final int tabSeventh;
    private final int tabEighth;
    private final int tabNinth;
    /**
     * A value of 7 builds the first tab's list from mission types 1 and 2, and any other value
     * builds it from type 3 only. onTabChanged sets it to the tab index plus 7.
     */
    private int currentTab;
    private PageHandler soundManager;
    private MissionHandler missionStore;
    private Bounds bounds;
    private GameHelperHandler userProfile;
    /**
     * Zero-based, and 0 until setSlotIndex is called. getSlotId adds one before the value goes out
     * with stage events.
     */
    private int slotIndex;
    private DrawState resourceLayer;
    /**
     * Kept so releaseMusic can pause the ad slot 1 the constructor may show. The field is then
     * nulled, so a second release does nothing.
     */
    private ZombieAdHandler musicPlayer;

    public HomeworkWindow(int x, int y, int width, int height) {
        this.windowTag = "HomeworkWindow";
        this.tabFirst = 1;
        this.tabSecond = 2;
        this.tabThird = 3;
        this.tabFourth = 4;
        this.tabFifth = 5;
        this.tabSixth = 6;
        this.tabSeventh = 7;
        this.tabEighth = 8;
        this.tabNinth = 9;
        super.setBounds(x, y, width, height);
        this.soundManager = PageHandler.getInstance();
        // Mission data comes from the saved player history, and the row lists and badge counts all
        // read this one store.
        this.missionStore = PlayerData.getInstance().getHistory();
        this.userProfile = GameHelperHandler.getInstance();
        this.resourceLayer = PageHandler.getInstance().getColorData2();
        this.musicPlayer = ZombieAdHandler.getInstance();
        // The x and y parameters are reused here to center the 996x640 frame in the given size.
        // For example, 1280x800 gives x = 142 and y = 80.
        x = (width - 996) / 2;
        y = (height - 640) / 2;
        ZombieAdHandler zombieAdHandler = this.musicPlayer;
        // When ad slot 1 can be shown it is displayed and the frame moves down 50 pixels, so y =
        // 80 becomes 130.
        if (zombieAdHandler.canShowAd(1)) {
            this.musicPlayer.showAd2(1);
            y += 50;
        }
        this.bounds = new Bounds();
        this.bounds.set(x, y, 996, 640);
        // bounds must be set before these helpers run, because each places its children relative
        // to it. Their order is the draw order: fade, frame, then tabs.
        this.addBackground();
        this.addFrame();
        this.addRewardButtons();
        // Must be set before refreshMissionList, which reads it to choose the mission types.
        this.currentTab = 7;
        this.refreshMissionList();
        // Tag 8 sends event type 9, which onWindowMessage handles, and only when at least one
        // mission is completed.
        UnitContainer unitContainer = new UnitContainer(this.bounds.x + this.bounds.width - 350, this.bounds.y + 20, 193.0f, 74.0f);
        unitContainer.addImageAt(GlobalImageMenu.achievement[17], 0, 255);
        unitContainer.setTag(8);
        unitContainer.setMode(1, 1.1f);
        unitContainer.setClickListener(this);
        this.addChild(unitContainer);
    }

    /**
     * Appends one MissionItem per stored record of the given type and flags. In ordered mode the
     * store's nth records are added in index order. Otherwise the store fills parallel id and
     * level arrays of length count, and each pair is looked up. Every row gets this window as its
     * listener, so its claims reach onMissionAction.
     */
    private void addRecordRows(ListBoard listBoard, int type, boolean ordered, boolean alternate) {
        int count = this.missionStore.countByType(type, ordered, alternate);
        if (ordered) {
            for (int i = 0; i < count; ++i) {
                StatTracker statTracker = this.missionStore.findNthMission(type, ordered, alternate, i);
                MissionItem missionItem = new MissionItem(statTracker);
                missionItem.setListener(this);
                listBoard.addItem(missionItem);
            }
        } else {
            int[] ids = new int[count];
            int[] levels = new int[count];
            this.missionStore.sortMissions(type, ids, levels, count);
            for (int i = 0; i < count; ++i) {
                // Entries with an id of zero or below are skipped, so the board can end up with
                // fewer rows than count.
                if (ids[i] <= 0) continue;
                StatTracker statTracker = this.missionStore.findByIdAndLevel(ids[i], levels[i]);
                MissionItem missionItem = new MissionItem(statTracker);
                missionItem.setListener(this);
                listBoard.addItem(missionItem);
            }
        }
    }

    private void addBackground() {
        // A full-screen 1280x800 fade layer with tag 1, added first so that it draws behind the
        // frame.
        FadeWidget fadeWidget = new FadeWidget(0, 0, 1280, 800, 200);
        fadeWidget.setTag(1);
        this.addChild(fadeWidget);
    }

    /**
     * The board is created once and found again by tag 3 on later calls. Its items are cleared and
     * rebuilt on every call, whichever tab is active.
     */
    private void refreshMissionList() {
        ListBoard listBoard = (ListBoard)this.getChildByTag(3);
        if (listBoard == null) {
            // Fits inside the box added by addFrame, starting at frame offset (19,162) with a size
            // of 960x457.
            listBoard = new ListBoard(this.bounds.x + 19, this.bounds.y + 162, 960, 457, 1);
            listBoard.setSpacing(913, 99);
            listBoard.setOffsetAndPadding(15, 15, 32, 15);
            listBoard.setMargin(0, 11);
            listBoard.setGridMode(2, 1, 1);
            listBoard.setTag(3);
            listBoard.setLayout(2, 945, 15, 9, 411, GlobalImageMenu.sideBar, 0, 4);
            this.addChild(listBoard);
        }
        listBoard.clearItems();
        DebugLog.debug("HomeworkWindow", "0720 makeMissionList() : iNowList = " + this.currentTab);
        // The first tab makes six passes. In order they are type 1 ordered, type 2 ordered, type 1
        // unordered, type 2 unordered, type 1 ordered alternate and type 2 ordered alternate. Rows
        // appear grouped in that order.
        if (this.currentTab == 7) {
            boolean alternate = false;
            boolean ordered = false;
            int type = 1;
            for (int step = 0; step < 6; ++step) {
                if (step != 0) {
                    if (step == 1) {
                        alternate = false;
                        ordered = true;
                        type = 2;
                    } else if (step == 2) {
                        ordered = false;
                        type = 1;
                    } else if (step == 3) {
                        ordered = false;
                        type = 2;
                    } else if (step == 4) {
                        alternate = true;
                        ordered = true;
                        type = 1;
                    } else if (step == 5) {
                        alternate = true;
                        ordered = true;
                        type = 2;
                    }
                } else {
                    alternate = false;
                    ordered = true;
                    type = 1;
                }
                this.addRecordRows(listBoard, type, ordered, alternate);
            }
        } else {
            // The other tab makes three passes over type 3: ordered, unordered, then ordered
            // alternate. Flags carry over between steps, because step 1 only clears ordered.
            boolean alternate = false;
            boolean ordered = false;
            for (int step = 0; step < 3; ++step) {
                if (step == 0) {
                    alternate = false;
                    ordered = true;
                } else if (step == 1) {
                    ordered = false;
                } else if (step == 2) {
                    alternate = true;
                    ordered = true;
                }
                this.addRecordRows(listBoard, 3, ordered, alternate);
            }
        }
    }

    /**
     * Builds two tab buttons, each with two faces made of a left cap, a stretched middle and a
     * right cap. The first face is 12 + 162 + 5 = 179 wide and the second is 12 + 156 + 5 = 173
     * wide, set 4px lower. The first tab is added with true, matching the constructor's currentTab
     * of 7.
     */
    private void addRewardButtons() {
        UnitContainer unitContainer = new UnitContainer(0.0f, 0.0f, 179.0f, 58.0f);
        unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[24], 0, 0, 12, 58, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[36], 12, 0, 162, 58, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[37], 12 + 162, 0, 5, 58, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.achievement[4], 89, 29, 84, 20, 48, 255);
        UnitContainer unitContainer2 = new UnitContainer(0.0f, 4.0f, 173.0f, 54.0f);
        unitContainer2.addImageWithSize(GlobalImageMenu.shopWindow[25], 0, 0, 12, 54, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.shopWindow[38], 12, 0, 156, 54, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.shopWindow[39], 12 + 156, 0, 5, 54, 0, 255);
        unitContainer2.addImageWithSize(GlobalImageMenu.achievement[3], 86, 29, 84, 20, 48, 255);
        TabButton tabButton = new TabButton();
        tabButton.addFirstChild(unitContainer, true);
        tabButton.addSecondChild(unitContainer2, false);
        UnitContainer unitContainer3 = new UnitContainer(0.0f, 0.0f, 179.0f, 58.0f);
        unitContainer3.addImageWithSize(GlobalImageMenu.shopWindow[24], 0, 0, 12, 58, 0, 255);
        unitContainer3.addImageWithSize(GlobalImageMenu.shopWindow[36], 12, 0, 162, 58, 0, 255);
        unitContainer3.addImageWithSize(GlobalImageMenu.shopWindow[37], 12 + 162, 0, 5, 58, 0, 255);
        unitContainer3.addImageWithSize(GlobalImageMenu.achievement[6], 89, 29, 136, 20, 48, 255);
        UnitContainer unitContainer4 = new UnitContainer(0.0f, 4.0f, 173.0f, 54.0f);
        unitContainer4.addImageWithSize(GlobalImageMenu.shopWindow[25], 0, 0, 12, 54, 0, 255);
        unitContainer4.addImageWithSize(GlobalImageMenu.shopWindow[38], 12, 0, 156, 54, 0, 255);
        unitContainer4.addImageWithSize(GlobalImageMenu.shopWindow[39], 12 + 156, 0, 5, 54, 0, 255);
        unitContainer4.addImageWithSize(GlobalImageMenu.achievement[5], 86, 27, 136, 20, 48, 255);
        TabButton tabButton2 = new TabButton();
        tabButton2.addFirstChild(unitContainer3, true);
        tabButton2.addSecondChild(unitContainer4, false);
        // The tabs start at frame offset (17,105). showLeftBadge and showRightBadge position their
        // badges from this same origin.
        TabGroup tabGroup = new TabGroup(this.bounds.x + 17, this.bounds.y + 105, 302, 58);
        tabGroup.addTab(tabButton, true);
        tabGroup.addTab(tabButton2, false);
        this.addChild(tabGroup);
        tabGroup.setListener(this);
    }

    /**
     * The panel's button is registered with 2, which onClick treats as close. The box at (17,163)
     * frames the list board, and a title image and a 2px divider are added on top.
     */
    private void addFrame() {
        HudPanel hudPanel = new HudPanel(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        this.addChild(hudPanel);
        hudPanel.addButton(2, this);
        hudPanel.addBox(17, 163, 964, 460);
        UnitContainer unitContainer = new UnitContainer(this.bounds.x + 27, this.bounds.y + 28, 268.0f, 28.0f);
        unitContainer.addImageAt(GlobalImageMenu.achievement[7], 0, 255);
        this.addChild(unitContainer);
        // The divider starts 369px into the frame and is width - 385 wide, which is 611 for the
        // 996 frame.
        UnitContainer unitContainer2 = new UnitContainer(this.bounds.x + 17 + 352, this.bounds.y + 161, this.bounds.width - 386 + 1, 2.0f);
        unitContainer2.addImageAt(GlobalImageMenu.mainMenu[49], 0, 255);
        this.addChild(unitContainer2);
    }

    @Override
    public void onTabChanged(TabGroup tabGroup, int index) {
        this.currentTab = index + 7;
        this.refreshMissionList();
    }

    @Override
    public void onResult() {
        DebugLog.debug("HomeworkWindow", "0902 : onRewardSaveSuccess()");
        this.refreshMissionList();
    }

    @Override
    public void onMissionAction(MissionItem missionItem, int action, int rewardType, int rewardAmount) {
        // Only action 1 is handled. The record goes out as stage event 10049 with type 4 and comes
        // back through onWindowMessage. The list is rebuilt right away so the claimed row redraws.
        if (missionItem != null && action == 1) {
            StatTracker statTracker = missionItem.getRecord();
            int goal = statTracker.getFourthValue();
            int firstValue = statTracker.getFirstValue();
            statTracker.getFourthValue();
            // The record carries the goal, the mission's first value and the reward the row
            // computed. onWindowMessage later turns these into the popup text.
            RewardRecord rewardRecord = new RewardRecord(goal, 0, firstValue, rewardType, rewardAmount);
            this.soundManager.sendStageEventWithData(this.getSlotId(), 10049, 4, rewardRecord, this);
            this.refreshMissionList();
        }
    }

    @Override
    public void reset() {
        this.soundManager = null;
        this.missionStore = null;
        this.bounds = null;
        this.userProfile = null;
        this.resourceLayer = null;
        this.releaseMusic();
        super.reset();
    }

    /**
     * Pauses ad slot 1 and then clears the field, so any repeat call is a no-op.
     */
    public void releaseMusic() {
        ZombieAdHandler zombieAdHandler = this.musicPlayer;
        if (zombieAdHandler != null) {
            zombieAdHandler.pauseAd(1);
            this.musicPlayer = null;
        }
    }

    /**
     * Badge above the second tab's right edge, at frame offset x = 17 + 358 - 40 = 335 and 20px
     * above the tabs. It uses tag 6 so that updateRightBadge can find it.
     */
    public void showRightBadge() {
        UnitContainer unitContainer = new UnitContainer(this.bounds.x + 17 + 358 - 40, this.bounds.y + 105 - 20, 64.0f, 64.0f);
        unitContainer.addImageWithSize(GlobalImageMenu.mainMenu[46], 0, 0, 64, 64, 0, 255);
        this.addChild(unitContainer);
        unitContainer.setTag(6);
    }

    @Override
    public void onComplete(GameEvent gameEvent) {
        ProgressBarController.getInstance().forceStop();
        if (gameEvent != null) {
            if (gameEvent.isSuccess()) {
                if (gameEvent.getEventId() == 1031) {
                    this.soundManager.sendStageEventPacket(this.getSlotId(), 10044, new LoadRequest(Strings.getString(10, 30), 2000L, true));
                    this.refreshMissionList();
                }
            } else if (gameEvent.getErrorCode() != 0 && this.soundManager != null) {
                this.soundManager.showError(this.getSlotId(), gameEvent.getErrorMessage(), gameEvent.getErrorCode());
            }
            gameEvent.recycle();
        }
    }

    /**
     * Same badge for the first tab, at frame offset x = 17 + 179 - 40 = 156, with tag 5.
     */
    public void showLeftBadge() {
        UnitContainer unitContainer = new UnitContainer(this.bounds.x + 17 + 179 - 40, this.bounds.y + 105 - 20, 64.0f, 64.0f);
        unitContainer.addImageWithSize(GlobalImageMenu.mainMenu[46], 0, 0, 64, 64, 0, 255);
        this.addChild(unitContainer);
        unitContainer.setTag(5);
    }

    /**
     * Runs every frame. With a count above 0 the badge is created if it is missing; if it already
     * exists it gets a shake and a color flash on every 50th frame. With a count of 0 and a badge
     * present, the badge is reset.
     */
    public void updateRightBadge() {
        int count = this.missionStore.countRewardMissions(true, false);
        if (this.getChildByTag(6) == null) {
            if (count > 0) {
                this.showRightBadge();
            }
        } else if (count > 0) {
            // Frames 50, 100, 150 and so on start a new tween. chance(50) picks a rotation of
            // +2000 or -2000, so the direction varies between shakes.
            if (this.getFrames() % 50 == 0) {
                ((UnitContainer)this.getChildByTag(6)).setRotationTween(0, 20, 2, 1, 0, RandomUtils.chance(50) ? 2000.0f : -2000.0f, 0.0f);
                ((UnitContainer)this.getChildByTag(6)).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
            }
        } else {
            this.getChildByTag(6).reset();
        }
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        int tag = unitContainer.getTag();
        if (tag != 2) {
            if (tag == 8 && this.missionStore != null && this.missionStore.countCompleted() > 0 && this.soundManager != null) {
                this.soundManager.sendStageEventWithData(this.getSlotId(), 10064, 9, null, this);
            }
        } else {
            this.closeWindow();
        }
    }

    /**
     * Same logic as updateRightBadge, but it counts with countBasic and uses the tag 5 badge.
     */
    public void updateLeftBadge() {
        int count = this.missionStore.countBasic(true, false);
        if (this.getChildByTag(5) == null) {
            if (count > 0) {
                this.showLeftBadge();
            }
        } else if (count > 0) {
            if (this.getFrames() % 50 == 0) {
                ((UnitContainer)this.getChildByTag(5)).setRotationTween(0, 20, 2, 1, 0, RandomUtils.chance(50) ? 2000.0f : -2000.0f, 0.0f);
                ((UnitContainer)this.getChildByTag(5)).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
            }
        } else {
            this.getChildByTag(5).reset();
        }
    }

    @Override
    public synchronized int update() {
        this.updateLeftBadge();
        this.updateRightBadge();
        return super.update();
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        this.closeWindow();
        return 0;
    }

    @Override
    public void onWindowMessage(Widget background, int eventType, Releasable releasable) {
        if (background != null) {
            if (eventType != 4) {
                if (eventType == 9) {
                    ((AttendanceWindow)background).setCallback(this);
                }
            } else {
                RewardRecord rewardRecord = (RewardRecord)releasable;
                // Tier 3 missions use text 24 and all others use 25. The format gets the mission
                // title built from id and goal, followed by the reward amount.
                int textIndex = ValueTables.tierOf(rewardRecord.getMissionId()) == 3 ? 24 : 25;
                String message = String.format(Strings.getString(6, textIndex), Strings.getMissionTitle(rewardRecord.getMissionId(), rewardRecord.getGoal()), rewardRecord.getRewardAmount());
                int rewardType = rewardRecord.getRewardType();
                SpriteBatch spriteBatch = new SpriteBatch(1);
                // Icon size depends on the reward type: 2 gives 60, 18 gives 50, 6 gives 70, and
                // any other type 40. ScaleTable converts the size for the category icon.
                int iconSize = 40;
                if (rewardType == 2) {
                    iconSize = 60;
                } else if (rewardType == 18) {
                    iconSize = 50;
                } else if (rewardType == 6) {
                    iconSize = 70;
                }
                spriteBatch.add(GlobalImageMenu.classIcon[ScaleTable.toCategory(rewardType)], ScaleTable.scaleTierRange(rewardType, iconSize), ScaleTable.scaleTierPower(rewardType, iconSize));
                // The line count from laying out the message at width 588 is passed to addText,
                // which draws at that same width, so both agree on wrapping.
                int lineCount = this.soundManager.drawMessageWithCallback(message, 588, 280, 30, spriteBatch);
                OkWindow okWindow = (OkWindow)background;
                okWindow.addImage(GlobalImageMenu.buffWindow[26], 99, 38, 441, 49, 0, 255);
                okWindow.addText(message, 25, 140, 588, 290, 17, 6215899, lineCount, spriteBatch);
                // The popup keeps the record and reports back to this window.
                okWindow.setTask(rewardRecord);
                okWindow.setListener(this);
            }
        }
    }

    /**
     * Closing is a full reset, and the window cannot be reused afterwards.
     */
    public void closeWindow() {
        this.reset();
    }

    /**
     * One-based id, so slotIndex 0 gives 1.
     */
    public int getSlotId() {
        return this.slotIndex + 1;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    @Override
    public void onResult2(PopupPanel popupPanel, boolean confirmed) {
        if (popupPanel != null) {
            popupPanel.reset();
        }
    }
}
