/*
 * Turns a WindowParams request into a popup widget sized to the current PageHandler's absolute
 * bounds. The window type selects the widget class, its shop mode or tab, and its opening
 * animation. The anchor value goes to each widget's own setter and, at the end, to setDepth2; the
 * window id becomes the widget's tag. Some types read a ValueItem or LoadRequest from the params'
 * parent and release it once it has been read. Others use the params' layout as an extra
 * constructor argument.
 */
package app.window;

import app.base.DebugLog;
import app.base.LoadRequest;
import app.boss.BossPanel;
import app.cardbox.CardDetailPopup;
import app.cardbox.LevelUpWindow;
import app.dialog.ConfirmDialog;
import app.game.ui.AttendanceWindow;
import app.game.ui.ConfirmWindow;
import app.game.ui.GiftWindow;
import app.game.ui.LevelDialog;
import app.game.ui.OkCancelWindow;
import app.game.ui.OkWindow;
import app.game.ui.RewardDialog;
import app.game.ui.SignOutWindow;
import app.gacha.GachaEvent;
import app.gacha.GachaWindow;
import input.InputWindow;
import app.loading.LoadingScreen;
import app.page.PageHandler;
import app.popup.CodeEntryPanel;
import app.popup.OptionWindow;
import app.popup.ExitConfirmScreen;
import app.popup.InfoPanel;
import app.popup.ModeSelectScreen;
import app.popup.OptionsScreen;
import app.popup.ResultPanel;
import app.promo.CrossPromotionWindow;
import app.promo.MoreGameData;
import app.promo.MoreGameWindow;
import app.ranking.RankingRewardDialog;
import app.ranking.RankingRewardWindow;
import app.ranking.RankingStage;
import app.ranking.RankingWindow;
import app.shop.ShopWindow;
import app.shop.SpecialWindow;
import app.state.ValueItem;
import app.upgrade.UpgradeInfoWindow;
import app.upgrade.UpgradeMenu;
import app.upgrade.UpgradeWindow;
import homework.HomeworkWindow;
import app.game.ui2.ResultDialog;
import engine.model.Bounds;
import engine.model.Widget;
import app.help.HelpWindow;

public class WindowFactory {
    /**
     * The result is null when there is no PageHandler instance, when params is null, or when the
     * window type matches no case. Callers must handle a null return.
     */
    public static Widget createWindow2(WindowParams params) {
        PageHandler panel = PageHandler.getInstance();

        Widget window = null;

        if (panel != null && params != null) {
            // All windows take their width and height from these bounds. Some types place the
            // widget at rect.x, rect.y, while others (10053, 10057, 10061, 10062, 10063, 10065,
            // 10067, 10069, 10070, 10071, 10077, 10081, 10082) place it at 0, 0.
            Bounds rect = panel.getAbsoluteRect();

            int windowType = params.getWindowType();
            int windowId = params.getWindowId();

            DebugLog.debug("@@@", "createWindow() : window_type = " + windowType + ",window_id = " + windowId);

            // A type with no matching case leaves window null, so the tag and depth step below is
            // skipped.
            switch (windowType) {
                // Shop mode 1. Only 10020 turns on the daily section. showSpecial is true only
                // when the parent ValueItem holds a value above zero. For example, a value of 0
                // gives false, 3 gives true, and a null parent gives false. The parent must be a
                // ValueItem or null, or the cast throws.
                case 10020:
                case 10023: {
                    boolean showSpecial = false;

                    ValueItem data = (ValueItem) params.getParent();
                    if (null != data) {
                        showSpecial = (data.getValue() > 0);
                    }

                    boolean showDaily = windowType == 10020;

                    ShopWindow shop = new ShopWindow(rect.x, rect.y, rect.width, rect.height, 1, showDaily, showSpecial);

                    window = shop;

                    // The second argument is the panel height negated, for example -800 for an
                    // 800-high panel, and the third is the panel's top. Most slide-in windows
                    // below use these same three arguments.
                    shop.startPosAnim(2, -rect.height, rect.y);
                    // The anchor is stored here through setDepth3 and is stored again through
                    // setDepth2 after the switch.
                    shop.setDepth3(params.getAnchor());
                    break;
                }

                // Shop mode 2, with the same null-tolerant ValueItem rule as above. Only 10021
                // shows the daily section.
                case 10021:
                case 10024: {
                    boolean showSpecial = false;

                    ValueItem data = (ValueItem) params.getParent();
                    if (null != data) {
                        showSpecial = (data.getValue() > 0);
                    }

                    boolean showDaily = windowType == 10021;
                    ShopWindow shop = new ShopWindow(rect.x, rect.y, rect.width, rect.height, 2, showDaily, showSpecial);

                    window = shop;

                    shop.startPosAnim(2, -rect.height, rect.y);
                    shop.setDepth3(params.getAnchor());
                    break;
                }

                case 10022:
                case 10025: {
                    boolean showSpecial = false;

                    ValueItem data = (ValueItem) params.getParent();
                    if (null != data) {
                        showSpecial = (data.getValue() > 0);
                    }

                    // Both types use shop mode 3, the hearts. showDaily is true only for 10022.
                    boolean showDaily = windowType == 10022;
                    ShopWindow shop = new ShopWindow(rect.x, rect.y, rect.width, rect.height, 3, showDaily, showSpecial);

                    window = shop;

                    shop.startPosAnim(2, -rect.height, rect.y);
                    shop.setDepth3(params.getAnchor());
                    break;
                }

                // This window uses startAnim(1, 1.5f) instead of startPosAnim. The same call also
                // appears for types 10040, 10046, 10052 and 10074.
                case 10027: {
                    UpgradeMenu stateWindow = new UpgradeMenu(rect.x, rect.y, rect.width, rect.height);
                    window = stateWindow;
                    stateWindow.startAnim(1, 1.5f);
                    stateWindow.setSlot(params.getAnchor());
                    break;
                }

                // The anchor becomes the option window's request code.
                case 10028: {
                    OptionWindow enemyWindow = new OptionWindow(rect.x, rect.y, rect.width, rect.height);
                    window = enemyWindow;
                    enemyWindow.startPosAnim(2, -rect.height, rect.y);
                    enemyWindow.setRequestCode(params.getAnchor());
                    break;
                }

                // Unlike the shop cases, this one has no null check. The parent must be a non-null
                // ValueItem, or getValue throws. 10031 gives boss mode 1 and 10058 gives mode 2,
                // and both use gacha setup kind 3 with the parent's value.
                case 10031:
                case 10058: {
                    ValueItem data = (ValueItem) params.getParent();

                    GachaEvent bossTime = new GachaEvent(rect.x, rect.y, rect.width, rect.height);
                    window = bossTime;

                    int bossMode = windowType == 10031 ? 1 : 2;
                    bossTime.setupGacha(3, data.getValue(), bossMode);
                    bossTime.setGachaIndex(params.getAnchor());

                    // The parent is released here, after its value has gone into setupGacha. It is
                    // not cleared from params.
                    data.release();
                    break;
                }

                // 10033 maps to progress type 3 and 10034 to progress type 2. The page handler
                // becomes the loading screen's listener, so that screen reports to the same panel
                // the bounds came from.
                case 10033:
                case 10034: {
                    int progressType = windowType == 10033 ? 3 : 2;

                    LoadingScreen loading = new LoadingScreen(rect.x, rect.y, rect.width, rect.height, progressType, true);
                    window = loading;

                    loading.setListener(panel);
                    break;
                }

                // This window gets no setup beyond the tag and depth2 applied after the switch.
                case 10035: {
                    window = new InputWindow(rect.x, rect.y, rect.width, rect.height);
                    break;
                }

                // The window type itself is passed to the constructor. Only these two types reach
                // this case, so exactly one tab method runs: the mission tab for 10036, the reward
                // tab for 10064.
                case 10036:
                case 10064: {

                    AttendanceWindow menuWindow = new AttendanceWindow(rect.x, rect.y, rect.width, rect.height, windowType);
                    window = menuWindow;
                    menuWindow.startPosAnim(2, -rect.height, rect.y);
                    menuWindow.setIndex(params.getAnchor());

                    if (windowType == 10036) {
                        menuWindow.showMissionTab();
                    } else if (windowType == 10064) {
                        menuWindow.showRewardTab();
                    }
                    break;
                }

                case 10037: {
                    HomeworkWindow homework = new HomeworkWindow(rect.x, rect.y, rect.width, rect.height);
                    window = homework;
                    homework.startPosAnim(2, -rect.height, rect.y);
                    homework.setSlotIndex(params.getAnchor());
                    break;
                }

                // A gift event uses fixed setup arguments (kind 2, value 0, mode 1) and reads no
                // parent.
                case 10039: {
                    DebugLog.debug("TEST", "0818 PopupWindow - PageDefine.WINDOW_GIFTEVENT");
                    GachaEvent giftEvent = new GachaEvent(rect.x, rect.y, rect.width, rect.height);
                    window = giftEvent;
                    giftEvent.setupGacha(2, 0, 1);
                    giftEvent.setGachaIndex(params.getAnchor());
                    break;
                }

                case 10040: {
                    ExitConfirmScreen mainEvent = new ExitConfirmScreen(rect.x, rect.y, rect.width, rect.height);
                    window = mainEvent;
                    mainEvent.startAnim(1, 1.5f);
                    mainEvent.setSelectedIndex(params.getAnchor());
                    break;
                }

                // The parent must be a non-null LoadRequest. Its text, timestamp and listener are
                // copied into the window before the request is released.
                case 10044: {
                    LoadRequest loadInfo = (LoadRequest) params.getParent();

                    UpgradeInfoWindow details = new UpgradeInfoWindow(rect.x, rect.y, rect.width, rect.height, params.getLayout());
                    window = details;

                    details.setLoadData(loadInfo.getText(), loadInfo.getTimestamp(), loadInfo.getListener());
                    loadInfo.release();
                    break;
                }

                // setSessionId is called before buildLayout. This is the only case here that calls
                // a separate build step.
                case 10046: {
                    GachaWindow gachaWindow = new GachaWindow(rect.x, rect.y, rect.width, rect.height);
                    window = gachaWindow;
                    gachaWindow.startAnim(1, 1.5f);
                    gachaWindow.setSessionId(params.getAnchor());
                    gachaWindow.buildLayout();
                    break;
                }

                // Confirmation windows of this kind take the params' layout as an extra
                // constructor argument, as do 10049, 10062, 10065, 10074 and 10075.
                case 10048: {
                    OkCancelWindow okCancel = new OkCancelWindow(rect.x, rect.y, rect.width, rect.height, params.getLayout());
                    window = okCancel;
                    okCancel.startPosAnim(2, -rect.height, rect.y);
                    okCancel.setResultCode(params.getAnchor());
                    break;
                }

                case 10049: {
                    OkWindow alert = new OkWindow(rect.x, rect.y, rect.width, rect.height, params.getLayout());
                    window = alert;
                    alert.startPosAnim(2, -rect.height, rect.y);
                    alert.setIndex(params.getAnchor());
                    break;
                }

                // Unlike 10031, 10039 and 10058, this GachaEvent gets no setupGacha call. Only the
                // anchor is set.
                case 10050: {
                    GachaEvent gachaEvent = new GachaEvent(rect.x, rect.y, rect.width, rect.height);
                    window = gachaEvent;
                    gachaEvent.setGachaIndex(params.getAnchor());
                    break;
                }

                case 10052: {
                    OptionsScreen options = new OptionsScreen(rect.x, rect.y, rect.width, rect.height);
                    window = options;
                    options.startAnim(1, 1.5f);
                    break;
                }

                // Placed at 0, 0 with no opening animation.
                case 10053: {
                    UpgradeWindow upgradeDialog = new UpgradeWindow(0, 0, rect.width, rect.height);
                    window = upgradeDialog;
                    upgradeDialog.setSlot(params.getAnchor());
                    break;
                }

                // Types 10055 and 10060 build the same BossPanel with identical setup.
                case 10055: {
                    BossPanel bossPanel = new BossPanel(rect.x, rect.y, rect.width, rect.height);
                    window = bossPanel;
                    bossPanel.startPosAnim(2, -rect.height, rect.y);
                    bossPanel.setSlot(params.getAnchor());
                    break;
                }

                // Same behaviour as type 10022: shop mode 3 with the daily section on. A null
                // parent turns showSpecial off.
                case 10056: {
                    ValueItem data = (ValueItem) params.getParent();
                    boolean showSpecial = data != null ? data.getValue() > 0 : false;

                    ShopWindow chargeShop = new ShopWindow(rect.x, rect.y, rect.width, rect.height, 3, true, showSpecial);
                    window = chargeShop;
                    chargeShop.startPosAnim(2, -rect.height, rect.y);
                    chargeShop.setDepth3(params.getAnchor());
                    break;
                }

                case 10057: {
                    RankingRewardDialog rankDialog = new RankingRewardDialog(0, 0, rect.width, rect.height);
                    window = rankDialog;
                    rankDialog.setSlotIndex(params.getAnchor());
                    break;
                }

                case 10060: {
                    BossPanel bossPanel = new BossPanel(rect.x, rect.y, rect.width, rect.height);
                    window = bossPanel;
                    bossPanel.startPosAnim(2, -rect.height, rect.y);
                    bossPanel.setSlot(params.getAnchor());
                    break;
                }

                // Types 10061 and 10069 build the same card popup. The window id is set from the
                // anchor before the animation starts.
                case 10061: {
                    CardDetailPopup cardPopup = new CardDetailPopup(0, 0, rect.width, rect.height);
                    window = cardPopup;
                    cardPopup.setWindowId(params.getAnchor());
                    cardPopup.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10062: {
                    SpecialWindow specialShop = new SpecialWindow(0, 0, rect.width, rect.height, params.getLayout());
                    window = specialShop;
                    specialShop.setRequestCode(params.getAnchor());
                    specialShop.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10063: {
                    RewardDialog rewardDialog = new RewardDialog(0, 0, rect.width, rect.height);
                    window = rewardDialog;
                    rewardDialog.setClaimCount(params.getAnchor());
                    rewardDialog.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10065: {
                    ConfirmDialog confirmDialog = new ConfirmDialog(0, 0, rect.width, rect.height, params.getLayout());
                    window = confirmDialog;
                    confirmDialog.setSelectedIndex(params.getAnchor());
                    confirmDialog.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                // The parent must be a non-null ValueItem. Its value goes into the constructor.
                // retryIfPending runs after the selected index is set, and then the parent is
                // released.
                case 10066: {
                    ValueItem data = (ValueItem) params.getParent();
                    RankingWindow rankWindow = new RankingWindow(rect.x, rect.y, rect.width, rect.height, data.getValue());
                    window = rankWindow;
                    rankWindow.startPosAnim(2, -rect.height, rect.y);

                    rankWindow.setSelectedIndex(params.getAnchor());
                    rankWindow.retryIfPending();

                    data.release();
                    break;
                }

                case 10067: {
                    ConfirmWindow confirm = new ConfirmWindow(0, 0, rect.width, rect.height);
                    window = confirm;
                    confirm.setIndex(params.getAnchor());
                    confirm.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10068: {
                    HelpWindow helpWindow = new HelpWindow(rect.x, rect.y, rect.width, rect.height);
                    window = helpWindow;
                    helpWindow.setIndex(params.getAnchor());
                    helpWindow.refresh();
                    break;
                }

                case 10069: {
                    CardDetailPopup cardPopup = new CardDetailPopup(0, 0, rect.width, rect.height);
                    window = cardPopup;
                    cardPopup.setWindowId(params.getAnchor());
                    cardPopup.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10070: {
                    InfoPanel infoPanel = new InfoPanel(0, 0, rect.width, rect.height);
                    window = infoPanel;
                    infoPanel.setIndex(params.getAnchor());
                    infoPanel.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10071: {
                    ModeSelectScreen modeSelect = new ModeSelectScreen(0, 0, rect.width, rect.height);
                    window = modeSelect;
                    modeSelect.setSelectedMode(params.getAnchor());
                    modeSelect.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                // Same parent rule as 10066: a non-null ValueItem is read for the constructor and
                // then released.
                case 10072: {
                    ValueItem data = (ValueItem) params.getParent();

                    RankingRewardWindow rankRewards = new RankingRewardWindow(rect.x, rect.y, rect.width, rect.height, data.getValue());
                    window = rankRewards;
                    rankRewards.startPosAnim(2, -rect.height, rect.y);
                    rankRewards.setRewardIndex(params.getAnchor());
                    data.release();
                    break;
                }

                case 10073: {
                    RankingStage stageSelect = new RankingStage(rect.x, rect.y, rect.width, rect.height);
                    window = stageSelect;
                    stageSelect.setSavedIndex(params.getAnchor());
                    break;
                }

                case 10074: {
                    LevelDialog levelDialog = new LevelDialog(rect.x, rect.y, rect.width, rect.height, params.getLayout());
                    window = levelDialog;
                    levelDialog.startAnim(1, 1.5f);
                    levelDialog.setIconIndex(params.getAnchor());
                    break;
                }

                case 10075: {
                    SignOutWindow signWindow = new SignOutWindow(rect.x, rect.y, rect.width, rect.height, params.getLayout());
                    window = signWindow;
                    signWindow.startPosAnim(2, -rect.height, rect.y);
                    signWindow.setIndex(params.getAnchor());
                    break;
                }

                // Types 10076 and 10080 build an identical ResultDialog.
                case 10076: {
                    ResultDialog resultDialog = new ResultDialog(rect.x, rect.y, rect.width, rect.height);
                    window = resultDialog;
                    resultDialog.startPosAnim(2, -rect.height, rect.y);
                    resultDialog.setSelectedIndex(params.getAnchor());
                    break;
                }

                case 10077: {
                    CodeEntryPanel codePanel = new CodeEntryPanel(0, 0, rect.width, rect.height);
                    window = codePanel;
                    codePanel.setRequestId(params.getAnchor());
                    codePanel.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                // Only the constructor runs. The anchor reaches this window only through setDepth2
                // below.
                case 10079: {
                    CrossPromotionWindow couponWindow = new CrossPromotionWindow(rect.x, rect.y, rect.width, rect.height);
                    window = couponWindow;
                    break;
                }

                case 10080: {
                    ResultDialog resultDialog = new ResultDialog(rect.x, rect.y, rect.width, rect.height);
                    window = resultDialog;
                    resultDialog.startPosAnim(2, -rect.height, rect.y);
                    resultDialog.setSelectedIndex(params.getAnchor());
                    break;
                }

                case 10081: {
                    LevelUpWindow levelUpDialog = new LevelUpWindow(0, 0, rect.width, rect.height);
                    window = levelUpDialog;
                    levelUpDialog.setCardId(params.getAnchor());
                    levelUpDialog.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                case 10082: {
                    ResultPanel resultPanel = new ResultPanel(0, 0, rect.width, rect.height);
                    window = resultPanel;
                    resultPanel.setIndex(params.getAnchor());
                    resultPanel.startPosAnim(2, -rect.height, rect.y);
                    break;
                }

                // The parent is cast and read inline, so it must be a non-null ValueItem. Unlike
                // 10031, 10066 and 10072, it is not released here. The icon data is updated before
                // the window is constructed.
                case 10083: {
                    int levelValue = ((ValueItem) params.getParent()).getValue();
                    MoreGameData.updateIcons();
                    window = new MoreGameWindow(rect.x, rect.y, rect.width, rect.height, levelValue);
                    break;
                }

                case 10084: {
                    GiftWindow giftWindow = new GiftWindow(rect.x, rect.y, rect.width, rect.height);
                    window = giftWindow;
                    giftWindow.setClaimCount(params.getAnchor());
                    giftWindow.startPosAnim(2, -rect.height, rect.y);
                    break;
                }
            }

            // Every window built above gets the request's id as its tag and the anchor as depth2.
            // For example, windowId 5 with anchor 2 gives tag 5 and depth2 2.
            if (null != window) {
                window.setTag(windowId);
                window.setDepth2(params.getAnchor());
            }
        }

        // The return is null for the early-exit and unknown-type cases described at the method.
        return window;
    }
}
