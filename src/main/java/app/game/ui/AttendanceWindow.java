/*
 * Modal attendance and reward popup built from a dimming layer, a framed panel, a scrolling
 * MissionListPanel and one confirm button. The owner calls showMissionTab or showRewardTab, which
 * fill the list and set `action`; a confirm click, the panel's close button or a back press then
 * go through dispatchReward. Action 1 sends an attendance reward request, and action 2 grants the
 * matching missions locally before sending a sync request. Both requests go through EventBus with
 * this window as listener while the progress bar runs. onComplete stops the bar and closes the
 * window on success.
 */
package app.game.ui;

import ads.zombie.ZombieAdHandler;
import app.gameplay.ActionHandler;
import app.base.DebugLog;
import app.base.FadeWidget;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.event.EventBus;
import app.event.EventListener;
import app.event.GameEvent;
import app.handler.AttendanceRewardResponse;
import app.image.GlobalImageMenu;
import app.image.SelectionState;
import app.page.PageHandler;
import app.request.RequestMessage;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.stats.MissionHandler;
import app.stats.StatTracker;
import app.stats.ValueTables;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;

public class AttendanceWindow extends TweenWidget implements ClickListener, EventListener {
    private int index;
    private int action;
    private ResultListener callback;
    private final String logTag = "AttendanceWindow";
    private final int tabOne = 1;
    private final int tabTwo = 2;
    private final int tabThree = 3;
    private final int tabFour = 4;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private PageHandler session;
    private Bounds bounds6;

    /**
     * Centres a 691x641 panel in the given area. For 1280x720 that gives left (1280-691)/2 = 294
     * and top (720-641)/2 = 39.
     */
    public AttendanceWindow(int x, int y, int width, int height, int callerId) {
        super.setBounds(x, y, width, height);
        this.session = PageHandler.getInstance();
        FadeWidget fadeWidget = new FadeWidget(0, 0, width, height, 200);
        addChild(fadeWidget);
        fadeWidget.setTag(1);
        int left = (width - 691) / 2;
        int top = (height - 641) / 2;
        // The panel moves 50 px lower when an ad slot can show, giving 89 in the example above,
        // unless the caller id is 10036.
        if (callerId != 10036 && ZombieAdHandler.getInstance().canShowAd(1)) {
            top += 50;
        }
        Bounds bounds = new Bounds();
        this.bounds6 = bounds;
        bounds.set(left, top, 691, 641);
        HudPanel hudPanel = new HudPanel(this.bounds6.left, this.bounds6.top, this.bounds6.width, this.bounds6.height);
        addChild(hudPanel);
        // The close button gets tag 2, so its clicks reach onClick with the same effect as the
        // confirm button.
        hudPanel.addButton(2, this);
        hudPanel.addSlot(22, 94, 638, 430);
        // The list sits 3 px inside the 638x430 slot at (22,94). Tag 3 is how showMissionTab and
        // showRewardTab find it again.
        MissionListPanel missionListPanel = new MissionListPanel(this.bounds6.left + 25, this.bounds6.top + 97, 632, 424);
        addChild(missionListPanel);
        missionListPanel.setLayout(2, 644, 0, 9, 424, GlobalImageMenu.sideBar, 0, 4);
        missionListPanel.setTag(3);
        // The button is 293 px wide at x 199, so its centre lands at about 345, the middle of the
        // 691-px panel. It is tagged 4 for onClick.
        UnitContainer unitContainer = new UnitContainer(this.bounds6.left + 199, this.bounds6.top + 536, 293.0f, 92.0f);
        unitContainer.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 92, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[2], 229, 0, 64, 92, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 165, 92, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[10], 146, 46, 49, 35, 48, 255);
        unitContainer.setClickListener(this);
        unitContainer.setTag(4);
        unitContainer.setMode(1, 1.2f);
        unitContainer.setMargins(0, -20, 20, 20);
        addChild(unitContainer);
    }

    /**
     * Pays out every mission that the mission handler reports as matching in categories 1 to 3,
     * through one ActionHandler. Afterwards it either sends a sync request or closes the window at
     * once.
     */
    private void grantMissions() {
        DebugLog.debug("AttendanceWindow", "0902 recvMissionReward");
        MissionHandler missionHandler = PlayerData.getInstance().getHistory();
        ActionHandler actionHandler = new ActionHandler();
        if (missionHandler != null) {
            int category = 0;
            int remainder = 0;
            int grantedCount = 0;
            int playSound = 0;
            // The three passes map to categories 1, 2 and 3. countMatching is taken once per
            // category and bounds the number of lookups.
            for (int pass = 0; pass < 3; pass++) {
                if (pass == 0) {
                    category = 1;
                } else if (pass == 1) {
                    category = 2;
                } else if (pass == 2) {
                    category = 3;
                }
                int countMatching = missionHandler.countMatching(category, true, false, false);
                for (int i = 0; i < countMatching; i++) {
                    StatTracker mission = missionHandler.findMission(category, true, false, false);
                    if (mission != null) {
                        int weightOf = ValueTables.weightOf(mission.getFirstValue());
                        int scaledValue = ValueTables.scaledValue(mission.getFirstValue(), mission.getSecondValue());
                        // Missions with main value 2 pay one unit per full multiple of the fourth
                        // value. For example, third 7 and fourth 3 give a multiplier of 2 and a
                        // remainder of 1. All other missions pay once.
                        int thirdValue = mission.getMainValue() == 2 ? mission.getThirdValue() / mission.getFourthValue() : 1;
                        if (mission.getMainValue() == 2) {
                            remainder = mission.getThirdValue() % mission.getFourthValue();
                        }
                        DebugLog.debug("AttendanceWindow", "0902 recv : " + weightOf + ", " + scaledValue);
                        // The amount handed out is the table value times the multiplier: 2 x
                        // scaledValue in the example.
                        actionHandler.dispatch(weightOf, scaledValue * thirdValue);
                        // Main value 1 marks the mission with flag two, and every other value
                        // marks it with flag one.
                        if (mission.getMainValue() == 1) {
                            mission.setFlagTwo(true);
                        } else {
                            mission.setFlagOne(true);
                        }
                        // Repeating missions keep only the leftover count, 1 in the example, then
                        // start a new cycle with flag one cleared again.
                        if (mission.getMainValue() == 2) {
                            mission.setThird(remainder);
                            mission.updateCycle();
                            remainder = 0;
                            mission.setFlagOne(false);
                        }
                        grantedCount++;
                        // A single sound plays after the loop if any granted reward had weight 2
                        // or 3.
                        if (weightOf == 2 || weightOf == 3) {
                            playSound = 1;
                        }
                    }
                }
            }
            // The handler is released only after all three categories have been dispatched.
            actionHandler.release();
            if (playSound == 1) {
                SoundEffects.getInstance().play(SelectionState.subSlotTwo);
            }
            // A sync request goes out only when something was granted. Its reply closes the window
            // through onComplete; with nothing granted the window closes here.
            if (grantedCount > 0) {
                EventBus eventBus = EventBus.getInstance();
                RequestMessage requestMessage = new RequestMessage();
                requestMessage.prepare();
                eventBus.send(requestMessage, this);
                ProgressBarController.getInstance().start();
                return;
            }
            reset();
        }
    }

    /**
     * Clearing `session` means a late onComplete skips the slot release and the error display.
     */
    @Override
    public void reset() {
        this.session = null;
        if (this.bounds6 != null) {
            this.bounds6 = null;
        }
        super.reset();
    }

    /**
     * The window closes only when the reply arrives in onComplete. The progress bar started here
     * is stopped there.
     */
    public void requestAttendanceReward() {
        DebugLog.debug("AttendanceWindow", "0902 recvAttandnaceReward");
        EventBus eventBus = EventBus.getInstance();
        AttendanceRewardResponse attendanceRewardResponse = new AttendanceRewardResponse();
        attendanceRewardResponse.buildRequest();
        eventBus.send(attendanceRewardResponse, this);
        ProgressBarController.getInstance().start();
    }

    /**
     * Action 0, meaning neither tab was shown, makes clicks and back presses do nothing.
     */
    public void dispatchReward() {
        DebugLog.debug("AttendanceWindow", "0902 recvReward");
        int currentAction = this.action;
        if (currentAction != 1) {
            if (currentAction != 2) {
                return;
            }
            grantMissions();
        } else {
            requestAttendanceReward();
        }
    }

    public void showMissionTab() {
        this.action = 1;
        if (getChildByTag(3) != null) {
            ((MissionListPanel) getChildByTag(3)).loadMissionList();
        }
    }

    /**
     * The progress bar is stopped for every reply, including a null one.
     */
    @Override
    public void onComplete(GameEvent gameEvent) {
        ProgressBarController.getInstance().stop();
        if (gameEvent != null) {
            if (gameEvent.isSuccess()) {
                int eventId = gameEvent.getEventId();
                // Event 1012 releases page slots 4 and closes the window. Event 1031 does the same
                // and also notifies the ResultListener first.
                if (eventId == 1012) {
                    PageHandler pageHandler = this.session;
                    if (pageHandler != null) {
                        pageHandler.releaseSlots(4);
                    }
                    reset();
                } else if (eventId == 1031) {
                    PageHandler pageHandler2 = this.session;
                    if (pageHandler2 != null) {
                        pageHandler2.releaseSlots(4);
                    }
                    ResultListener resultListener = this.callback;
                    if (resultListener != null) {
                        resultListener.onResult();
                    }
                    reset();
                }
            } else if (gameEvent.getErrorCode() != 0 && this.session != null) {
                this.session.showError(getIndex(), gameEvent.getErrorMessage(), gameEvent.getErrorCode());
            }
            // The event is recycled after both success and failure.
            gameEvent.recycle();
        }
    }

    public void showRewardTab() {
        this.action = 2;
        if (getChildByTag(3) != null) {
            ((MissionListPanel) getChildByTag(3)).loadRewardList();
        }
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        int tag = unitContainer.getTag();
        if (tag == 2 || tag == 4) {
            SoundEffects.getInstance().playClick();
            dispatchReward();
        }
    }

    /**
     * A result of -1 from the children means nobody handled the back press. It is then treated
     * like the confirm button and reported as handled with 0.
     */
    @Override
    public int getSubtreeState() {
        int subtreeState = super.getSubtreeState();
        if (subtreeState != -1) {
            return subtreeState;
        }
        DebugLog.debug("AttendanceWindow", "BackPress()");
        dispatchReward();
        return 0;
    }

    public void setCallback(ResultListener resultListener) {
        this.callback = resultListener;
    }

    /**
     * The stored index is 0-based. The value passed to showError is 1 higher.
     */
    public int getIndex() {
        return this.index + 1;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
