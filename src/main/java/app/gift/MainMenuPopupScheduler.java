/*
 * Decides which popups appear when the main menu opens. It reads and clears flags on the shared
 * PlayerData and sends stage events through PageHandler. runScheduler runs the one-time startup
 * checks only on its first call since resetFlags, and the menu checks on every call. Each popup is
 * sent with a window id and this object; onWindowMessage receives the built widget with that id to
 * configure it, and onResult2 or onFinished handle the answer. Reward claims go out on the
 * EventBus and return in onComplete. The four static flags are shared by every instance and set
 * through the static setters.
 */
package app.gift;

import android.app.Activity;

import app.base.DebugLog;
import app.game.ui.AttendanceWindow;
import app.game.ui.ConfirmWindow;
import app.game.ui.FinishListener;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.gameplay.AchievementChecker;
import app.handler.RewardReceive;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.page.PageHandler;
import app.playgames.GameHelperHandler;
import app.promo.MoreGameData;
import app.promo.PageCache;
import app.ranking.RankingStage;
import app.save.GameState;
import app.save.PlayerData;
import app.savedata.SaveDataManager;
import app.state.Releasable;
import app.state.ValueItem;
import app.window.Dismissable;
import com.evvolia.zombieking.main.MainActivity;
import engine.model.SpriteBatch;
import engine.model.Widget;
import app.event.EventBus;
import app.event.EventListener;
import app.event.GameEvent;
import reward.RewardItem;
import app.sound.SoundEffects;
import stats.LevelReporter;

/**
 * Manages popup window scheduling for the main menu.
 */
public class MainMenuPopupScheduler implements Dismissable, ResultListener2,
        FinishListener, EventListener {

    private final String tag = "MainMenuPopupWindowScheduler";

    /**
     * Static so they outlive each scheduler instance. resetFlags clears all four at once.
     */
    private static boolean schedulerRan = false;
    /**
     * Set from outside and cleared at the end of every runMenuChecks, so the alarm check gets one
     * chance per setting.
     */
    private static boolean pendingEventCheck = false;
    /**
     * Once true, the alarm popup is not sent again until resetFlags or setAlarmShown clears it.
     */
    private static boolean alarmShown = false;
    /**
     * Consumed by runFirstChecks, which clears it whether or not the promo is shown.
     */
    private static boolean moreGameChecked = false;

    private Activity activity;
    private PageHandler windowManager;
    private PlayerData globalData;

    /**
     * Window ids sent with stage events and matched in onWindowMessage and onResult2. These are final
     * fields with constant initializers, so they are constant expressions and valid as case
     * labels.
     */
    private final int windowIdNotice = 1;
    private final int windowIdRank = 3;
    private final int windowIdReward = 5;
    private final int windowIdAttendance = 6;
    private final int windowIdEvent = 7;
    private final int windowIdPromo = 8;
    private final int windowIdShop = 9;
    private final int windowIdSpecial = 10;

    // ============================================================
    // Initialization
    // ============================================================

    public MainMenuPopupScheduler() {
        this.windowManager = PageHandler.getInstance();
        // Reads the activity from PageHandler, so its instance must already exist when a scheduler
        // is built.
        this.activity = windowManager.getActivity();
        this.globalData = PlayerData.getInstance();
    }

    public static void resetFlags() {
        schedulerRan = false;
        pendingEventCheck = false;
        alarmShown = false;
        moreGameChecked = false;
    }

    public void release() {
        activity = null;
        windowManager = null;
        globalData = null;
    }

    // ============================================================
    // Scheduler Entry Point
    // ============================================================

    public void runScheduler(int pageIndex) {
        // The flag is set before the checks run, so they are not retried even if they fail
        // partway.
        if (!schedulerRan) {
            schedulerRan = true;
            runFirstChecks(pageIndex);
        }
        runMenuChecks(pageIndex);
    }

    private void runFirstChecks(int pageIndex) {
        DebugLog.debug("GameHelperHandler",
                "doFirst() : bCheckMoreGame = " + moreGameChecked
                        + ", MoreGameData.checkRate() = " + MoreGameData.rollChance());

        if (moreGameChecked) {
            moreGameChecked = false;
            // The promo needs enough icons, a passing rollChance and not already being ready.
            // setReady then blocks it on later runs while isReady stays true.
            if (MoreGameData.hasEnoughIcons() && MoreGameData.rollChance()
                    && !MoreGameData.isReady() && windowManager != null) {
                MoreGameData.shuffleIcons();
                MoreGameData.setReady();
                ValueItem data = new ValueItem(0);
                windowManager.sendStageEventPacket(pageIndex, 10083, data);
            }
        }

        // Cached pages are shown, through event 10079, only once lastPvpTime is at least 1.
        if (PageCache.hasPages() && globalData.getLastPvpTime() >= 1L && windowManager != null) {
            PageCache.showFirst();
            windowManager.sendStageEvent(pageIndex, 10079);
        }

        if (GameState.getInstance().isProgressOutOfRange()) {
            // The booster flag is cleared even when there is no window manager, so the attendance
            // popup is offered at most once per setting. showAttendanceWindow repeats this block.
            if (globalData.isBoosterActive()) {
                globalData.setBoosterActive(false);
                if (windowManager != null) {
                    DebugLog.debug(tag, "WINDOW_ATTENDANCE");
                    windowManager.sendStageEventWithData(pageIndex, 10068, windowIdAttendance, null, this);
                }
            }

            // A ready quest card sends event 10036 with windowIdRank, and onWindowMessage sets
            // that widget's index to 0.
            if (globalData.getQuests().hasReadyCard() && windowManager != null) {
                windowManager.sendStageEventWithData(pageIndex, 10036, windowIdRank, null, this);
            }

            // The checker exists only to complete ready missions and is released right after.
            AchievementChecker checker = new AchievementChecker();
            checker.completeReadyMissions();
            checker.release();
        }
    }

    private void runMenuChecks(int pageIndex) {
        DebugLog.debug("GameHelperHandler", "doMenu()");

        // Sends event 10027 and reports the player level, then clears the flag whether or not the
        // event went out.
        if (globalData.isShieldActive()) {
            if (windowManager != null) {
                windowManager.sendStageEvent(pageIndex, 10027);
                LevelReporter.report(globalData.getLevel());
            }
            globalData.setShieldActive(false);
        }

        windowManager.sendRewardRequests();
        GameHelperHandler.getInstance().checkSurvivalWeek();

        if (globalData.isTrialActive()) {
            DebugLog.debug("GameHelperHandler", "mGlobalData.getSurvivalReward() == true");
            // Each flag is cleared before its popup is sent. Both popups use event 10073, and the
            // window id picks card type 2 or 3 in onWindowMessage.
            globalData.setTrialActive(false);
            if (windowManager != null) {
                windowManager.sendStageEventWithData(pageIndex, 10073, windowIdPromo, null, this);
            }
        }

        GameHelperHandler.getInstance().checkPvPWeek();

        if (globalData.isExtraLifeActive()) {
            DebugLog.debug("GameHelperHandler", "mGlobalData.getPvPReward() == true");
            globalData.setExtraLifeActive(false);
            if (windowManager != null) {
                windowManager.sendStageEventWithData(pageIndex, 10073, windowIdShop, null, this);
            }
        }

        // Needs a pending check, no alarm shown yet, and state 1. lastPvpTime % 20 == 19 holds for
        // 19, 39, 59 and so on, while 20 gives 0 and sends nothing. alarmShown is set before
        // sending so later visits skip it.
        if (pendingEventCheck && !alarmShown && globalData.getState() == 1) {
            if (globalData.getLastPvpTime() % 20L == 19L) {
                alarmShown = true;
                windowManager.sendStageEventWithData(pageIndex, 10048, windowIdEvent, null, this);
            }
        }

        DebugLog.debug("TEST", "doMenu() : EventAlarmHandler");
        // Cleared on every visit, whether or not the alarm was shown.
        pendingEventCheck = false;
    }

    // ============================================================
    // Popup Creation
    // ============================================================

    @Override
    public void onWindowMessage(Widget widget, int type, Releasable target) {
        DebugLog.debug("MainMenuPopupWindowScheduler", "onCreatePopupWindow() : id = " + type);

        // A null widget is ignored, and ids without a case leave the widget unchanged.
        if (widget == null) {
            return;
        }

        switch (type) {
            case windowIdEvent:
                // The format string takes the app name twice. Result code 0 and this listener
                // route the answer to onResult2 under windowIdEvent.
                String message = String.format(
                        Strings.getString(6, 64),
                        MainActivity.getAppName(),
                        MainActivity.getAppName());
                OkCancelWindow cancelWindow = (OkCancelWindow) widget;
                cancelWindow.showMessage(message, 48, 6215899, 25, null);
                cancelWindow.setResultCode(0);
                cancelWindow.setListener(this);
                break;

            case windowIdPromo:
                ((RankingStage) widget).setCardType(2);
                break;

            case windowIdShop:
                ((RankingStage) widget).setCardType(3);
                break;

            case windowIdReward:
                ((ConfirmWindow) widget).setIndex(0);
                break;

            case windowIdRank:
                ((AttendanceWindow) widget).setIndex(0);
                break;

            case windowIdNotice:
                // For this id the target must be a RewardItem. setTask stores it so onResult2 can
                // read it back.
                RewardItem reward = (RewardItem) target;
                String rewardText = String.format(Strings.getString(6, 37), reward.getAmount());
                int category = reward.getCategory();

                SpriteBatch sprite = new SpriteBatch(2);
                int spriteSize = 40;
                // Category 2 uses a base size of 60 instead of 40 when ScaleTable derives the
                // sprite's values.
                if (category == 2) {
                    spriteSize = 60;
                }
                sprite.add(
                        GlobalImageMenu.charge[ScaleTable.toCategory(category)],
                        ScaleTable.scaleTierRange(category, spriteSize),
                        ScaleTable.scaleTierPower(category, spriteSize));

                OkWindow okWindow = (OkWindow) widget;
                okWindow.addImage(GlobalImageMenu.buffWindow[26], 99, 38, 441, 49, 0, 255);
                okWindow.addText(rewardText, 25, 140, 588, 430, 17, 6215899, 30, sprite);
                okWindow.setTask(reward);
                // Registered as both result and finish listener, so either path reaches the reward
                // claim.
                okWindow.setListener(this);
                okWindow.setFinishListener(this);
                break;
        }
    }

    // ============================================================
    // Event Handlers
    // ============================================================

    @Override
    public void onResult2(PopupPanel window, boolean confirm) {
        // The tag must equal the id sent with the stage event. Other tags skip the switch and are
        // only reset.
        int type = window.getTag();

        switch (type) {
            case windowIdNotice:
                // On confirm it builds a RewardReceive for the item's category and amount. It
                // sends that on the EventBus with this as listener, so onComplete gets the
                // outcome.
                if (confirm) {
                    RewardItem reward = (RewardItem) window.getTask();
                    EventBus bus = EventBus.getInstance();
                    RewardReceive request = new RewardReceive();
                    request.buildRequest(reward.getCategory(), reward.getAmount());
                    bus.send(request, this);
                }
                break;

            case windowIdEvent:
                if (confirm) {
                    ((MainActivity) windowManager.getActivity()).openStoreDownloadPage();
                }
                // State 2 is saved whatever the answer. runMenuChecks requires state 1 for the
                // alarm, so this stops it from showing again.
                globalData.setState((byte) 2);
                SaveDataManager.getInstance().save(null);
                break;
        }

        // Every window that reaches here is reset, including those passed on by onFinished.
        window.reset();
    }

    @Override
    public void onFinished(PopupPanel window) {
        // Finishing the notice window counts as confirming it. onResult2 also resets the window.
        if (window.getTag() == windowIdNotice) {
            onResult2(window, true);
        }
    }

    @Override
    public void onComplete(GameEvent event) {
        if (event == null) {
            return;
        }

        if (event.isSuccess()) {
            int eventId = event.getEventId();
            // Only successes with ids 1018, 1021 or 1034 call releaseSlots(4) and play the sound.
            // Other successes do nothing extra.
            if (eventId == 1018 || eventId == 1021 || eventId == 1034) {
                windowManager.releaseSlots(4);
                SoundEffects.getInstance().play(SelectionState.subSlotTwo);
            }
        } else {
            event.cancel();
        }

        // Recycled on every path, so the event must not be used after this.
        event.recycle();
    }

    // ============================================================
    // Public Actions
    // ============================================================

    public void showAttendanceWindow(int pageIndex) {
        // Same attendance step as in runFirstChecks but without the progress check. Clearing the
        // flag first keeps it from showing twice.
        if (globalData.isBoosterActive()) {
            globalData.setBoosterActive(false);
            if (windowManager != null) {
                DebugLog.debug(tag, "WINDOW_ATTENDANCE");
                windowManager.sendStageEventWithData(pageIndex, 10068, windowIdAttendance, null, this);
            }
        }
        DebugLog.debug("TEST", "showNotConnectedWindow() 5");
    }

    /**
     * Only writes a debug line and sends no window.
     */
    public void showNetworkErrorWindow(int pageIndex) {
        DebugLog.debug("TEST", "showNotConnectedWindow() 4");
    }

    // ============================================================
    // Static Flag Setters
    // ============================================================

    public static void setMoreGameChecked(boolean checked) {
        // Read by runFirstChecks, which only runs again after resetFlags once the scheduler has
        // run.
        moreGameChecked = checked;
    }

    public static void setPendingEventCheck(boolean pending) {
        pendingEventCheck = pending;
    }

    public static void setAlarmShown(boolean shown) {
        alarmShown = shown;
    }
}
