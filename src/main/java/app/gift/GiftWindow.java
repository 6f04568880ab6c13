/*
 * Builds and runs a main-menu screen widget. The constructor lays out four tiles, a bottom row of
 * three buttons, a backdrop, a left icon, a mailbox icon and a gift badge as child containers,
 * each given a numeric tag. Every update() frame then shows or hides the video button, animates
 * notification icons, recomputes the badge's cooldown and ad state, and shows any tutorial popup
 * due for the saved progress step. Clicks, dialog results and window messages come back through
 * the listener methods and are routed by tag, either to the MainMenuListener or to PageHandler as
 * stage events. Tags are the shared state between builders, per-frame updates and handlers, so a
 * tag value must match in all three places.
 */
package app.gift;

import app.analytics.Analytics;
import app.sound.SoundIds;
import app.sound.SoundPlayer;
import app.base.CanvasScaler;
import app.base.DateUtil;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.boss.BossIcon;
import app.boss.BossPanel;
import app.boss.CloseListener;
import app.boss.IconListener;
import app.choice.ChoiceListener;
import app.choice.ChoicePanel;
import game.ui.MessageScreen;
import game.ui.MessageScreenListener;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.game.ui2.ResultDialog;
import app.gacha.GachaEvent;
import app.gacha.GachaSelectListener;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.media.MathUtils;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.present.PresentStore;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.save.GameState;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import app.sound.SoundEffects;
import app.shop.ShopWindow;
import app.state.Releasable;
import app.state.ValueItem;
import app.timer.CountdownTimer;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;
import com.evvolia.payment.PaymentManager;
import com.evvolia.zombieking.main.MainActivity;
import engine.model.Bounds;
import engine.model.Widget;

/**
 * Implements many listener interfaces so that the child containers, dialogs, popups and ad handler
 * it creates can call back into it. Each callback first checks for a null argument, then switches
 * on the sender's tag or slot.
 */
public class GiftWindow extends Widget implements ClickListener, ChoiceListener, IconListener, CloseListener,
        Dismissable, ResultListener2, OnZombieAdEventListener, GachaSelectListener {

    /**
     * Base id for stage events: getBaseId returns it unchanged and getWindowId returns it plus
     * one, and the handlers below use the two as different event sources.
     */
    private int m_windowId;
    /**
     * Tag constants looked up with getChildByTag. Several values repeat (mTitleSlot and mOneSlot
     * are both 1, mThunderSlot and mTwoSlot are both 2). They must stay final with constant
     * initializers because onClick and onWindowMessage use them as case labels.
     */
    private final int mTitleSlot = 1;
    private final int mThunderSlot = 2;
    private final int mCatchupSlot = 5;
    private final int mLevelUpSlot = 7;
    private final int mFishSlot = 6;
    private final int mGiftSlot = 4;
    private final int mTitleX = 11;
    private final int mTitleY = 12;
    private final int mRestartSlot = 13;
    private final int mMainThemeSlot = 14;
    private final int mMenuBackgroundSlot = 15;
    private final int mMinimapSlot = 16;
    private final int mHubSlot = 17;
    private final int mWebSlot = 18;
    private final int mPlatformSlot = 23;
    private final int mMinimap2Slot = 24;
    private final int mMessageSlot = 25;
    private final int mShopSlot = 26;
    private final int mSupportSlot = 27;
    private final int mMailboxSlot = 28;
    private final int mCatchupPopupSlot = 29;
    private final int mZeroSlot = 0;
    private final int mOneSlot = 1;
    private final int mTwoSlot = 2;
    private final int mThreeSlot = 3;
    /**
     * Receives menu actions from onClick and forwardEvent. It is null until setListener is called
     * and is null again after reset, so every use is null-checked.
     */
    private MainMenuListener listener;
    /**
     * PageHandler singleton that receives every stage event this screen sends. reset sets it to
     * null, which is why the handlers check it first.
     */
    private PageHandler platformBridge;
    /**
     * PlayerData singleton. updateEffects reads its history and achievements to get badge counts.
     */
    private PlayerData gameSession;
    private PresentStore inventory;
    /**
     * Taken from the session's item storage. updateVideoButton adds the tag-13 ad button only
     * while this timer is active at the current play time.
     */
    private CountdownTimer giftTimer;
    /**
     * True when no cooldown is pending. refreshAdState recomputes it every frame, and
     * updateTimerLabel sets it true once the stored cooldown end has passed.
     */
    private boolean adReady;
    /**
     * Value of adReady when refreshCountdown last built the badge. refreshAdState rebuilds the
     * badge whenever the two differ.
     */
    private boolean wasAdReady;
    private boolean videoAdShowing;
    /**
     * Child id, inside the tag-4 badge, of the background image whose frame alternates. 0 means
     * there is no badge image yet.
     */
    private int countdownSpriteId;
    /**
     * Index into GlobalImageMenu.gift for the badge background. It toggles between 6 and 9.
     */
    private int countdownFrame;
    /**
     * Child id of the cooldown text inside the badge. 0 means updateTimerLabel must create the
     * text instead of updating it.
     */
    private int countdownLabelId;
    /**
     * Subtracted from every layout Y and from each slide-in start Y (800 - scrollOffset). It is 0
     * as set here.
     */
    private int scrollOffset = 0;
    /**
     * One child id per notification slot (0 = tag 26, 1 = tag 4, 2 = tag 7). 0 means no icon is
     * currently shown in that slot.
     */
    private int[] effectSpriteIds;

    /**
     * The singletons are read before any builder runs. adReady is set false just before
     * refreshCountdown, so the first badge is built dimmed and not clickable. The first update()
     * then recomputes adReady and rebuilds the badge if the value changed.
     */
    public GiftWindow(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        scrollOffset = 0;
        effectSpriteIds = new int[3];
        platformBridge = PageHandler.getInstance();
        gameSession = PlayerData.getInstance();
        inventory = gameSession.getSkills();
        giftTimer = gameSession.getItemStorage();

        // Build order: four tiles, bottom buttons, full-screen backdrop, left social icon, then
        // the mailbox icon. The gift badge follows in refreshCountdown.
        drawGiftBoxes();
        drawActionButtons();
        addBackdrop();
        addLeftPanel();
        addCountdownIcon();

        adReady = false;
        refreshCountdown();

        Analytics.logScreen("Screen_MainMenu");

        // Preloads rewarded placement 3 when the ad handler allows a load. No listener is attached
        // at this point. onAdLoaded repeats the same check and load.
        ZombieAdHandler adHandler = ZombieAdHandler.getInstance();

        if (adHandler != null) {
            if (adHandler.canLoadAd(3)) {
                adHandler.setRewardedListener(3, null);
                adHandler.loadAd(3);
            }
        }


        PaymentManager.h(platformBridge.getActivity()).p();
    }

    // ============================================================
    // UI CONSTRUCTION
    // ============================================================

    // summary: Button with two icons and a label (tag 11)
    private void drawDualButtons(int x, int startY, int width, int height) {
        // Tag-11 button. Two icons at 70% size sit 20 px either side of the centre, with a fixed
        // 139x49 label centred below them. With width 190, the icons are centred at x 75 and 115
        // and the label at x 95.
        UnitContainer dualBtn = new UnitContainer(x, startY, width, height);
        float scale = 0.7f;

        Sprite playSprite = GlobalImageMenu.cardContents[47];
        // A sprite whose mainTextureId is -1 is loaded first, because its width and height are
        // read for scaling on the next lines.
        if (playSprite.mainTextureId == -1) playSprite.loadBitmap();
        int playW = (int) (playSprite.width * scale);
        int playH = (int) (playSprite.height * scale);
        dualBtn.addImageWithSize(playSprite, width / 2 - 20, height - 10, playW, playH, 18, 255);

        Sprite settingsSprite = GlobalImageMenu.cardContents[43];
        if (settingsSprite.mainTextureId == -1) settingsSprite.loadBitmap();
        int setW = (int) (settingsSprite.width * scale);
        int setH = (int) (settingsSprite.height * scale);
        dualBtn.addImageWithSize(settingsSprite, width / 2 + 20, height - 10, setW, setH, 18, 255);

        dualBtn.addImageWithSize(GlobalImageMenu.mainMenu[82], width / 2, height + 10, 139, 49, 18, 255);

        dualBtn.setTag(11);
        // setMode, initScroller and setClickListener together make the container react to touches
        // and report to onClick. startPosAnim then slides it from Y 800 - scrollOffset up to
        // startY.
        dualBtn.setMode(6, 1.2f);
        dualBtn.initScroller();
        dualBtn.setClickListener(this);
        dualBtn.startPosAnim(3, 800 - scrollOffset, startY);
        addChild(dualBtn);
    }

    // summary: Button with an enlarged icon and a label (tag 12)
    private void drawPromoButton(int x, int startY, int width, int height) {
        // Tag-12 button. The icon is scaled to 120% and placed at height + 65, above a fixed
        // 213x45 label at height + 10. A 100x80 sprite becomes 120x96.
        UnitContainer promoBtn = new UnitContainer(x, startY, width, height);
        float scale = 1.2f;

        Sprite mainSprite = GlobalImageMenu.cardContents[10];
        if (mainSprite.mainTextureId == -1) mainSprite.loadBitmap();

        int mainW = (int) (mainSprite.width * scale);
        int mainH = (int) (mainSprite.height * scale);
        promoBtn.addImageWithSize(mainSprite, width / 2, 35 + 30 + height, mainW, mainH, 18, 255);

        Sprite labelSprite = GlobalImageMenu.mainMenu[83];
        promoBtn.addImageWithSize(labelSprite, width / 2, height + 10, 213, 45, 18, 255);

        promoBtn.setTag(12);
        promoBtn.setMode(6, 1.2f);
        promoBtn.initScroller();
        promoBtn.setClickListener(this);
        promoBtn.startPosAnim(3, 800 - scrollOffset, startY);
        addChild(promoBtn);
    }

    // ============================================================
    // CLEANUP
    // ============================================================

    private void removeHudWidgets() {
        // Resets the four tiles (tags 2, 5, 7, 6) so that drawGiftBoxes can add them again without
        // leaving duplicate tags behind.
        if (getChildByTag(mThunderSlot) != null) getChildByTag(mThunderSlot).reset();
        if (getChildByTag(mCatchupSlot) != null) getChildByTag(mCatchupSlot).reset();
        if (getChildByTag(mLevelUpSlot) != null) getChildByTag(mLevelUpSlot).reset();
        if (getChildByTag(mFishSlot) != null) getChildByTag(mFishSlot).reset();
    }

    /** Resets timer effect tag 4 and its sprite/text handles. */
    private void clearCountdown() {
        if (getChildByTag(mGiftSlot) != null) getChildByTag(mGiftSlot).reset();
        // Zeroing the ids stops the frame swap in updateTimerLabel and makes it create a new
        // cooldown label on the next rebuilt badge.
        countdownSpriteId = 0;
        countdownLabelId = 0;
    }

    // ============================================================
    // GIFT PANEL (4 tiles)
    // ============================================================

    private void drawGiftBoxes() {
        // Lays out the four tiles left to right, 168 px apart. Each tile's frame is built from
        // three pieces whose widths add up to the 138 px tile width (24 + 92 + 22).
        removeHudWidgets();

        Bounds frame = getAbsoluteRect();
        int x = frame.x + 15;
        int width = 138;
        int height = 119;
        // Bottom-aligned: 119 tile height plus 20 and 35 margins. In a 0,0,1280x800 frame, y = 800
        // - 174 = 626, and the tile x values are 15, 183, 351 and 519.
        int y = frame.y + frame.height - 119 - 20 - 35 - scrollOffset;
        UnitContainer tile;

        // ── Tile 0 ──
        tile = new UnitContainer(x, y, width, height);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 100, 24, 67, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 100, 92, 66, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[17], 24 + 92, 99, 22, 67, 0, 255);
        if (GlobalImageMenu.mainMenu[73].mainTextureId == -1) GlobalImageMenu.mainMenu[73].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[73], 69, 129, (int) (GlobalImageMenu.mainMenu[73].width * 0.6f), (int) (GlobalImageMenu.mainMenu[73].height * 0.6f), 17, 255);
        Sprite thunderSprite = GlobalImageMenu.cardContents[29];
        if (thunderSprite.mainTextureId == -1) thunderSprite.loadBitmap();
        tile.addImageWithSize(thunderSprite, 69, 167, (int) (thunderSprite.width * 0.8f), (int) (thunderSprite.height * 0.8f), 18, 255);
        addChild(tile);
        // Tag 2 is the only tile with depth 1.0 and a 1.1 press scale; the other tiles use 1.2.
        // onClick sends tag 2 to refreshWeapons, and tutorial step 6 highlights it.
        tile.setTag(2);
        tile.setDepth2(1.0f);
        tile.setClickListener(this);
        tile.setMode(6, 1.1f);
        tile.initScroller();
        tile.startPosAnim(3, 800 - scrollOffset, y);
        x += 168;

        // ── Tile 1 ──
        tile = new UnitContainer(x, y, width, height);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 100, 24, 67, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 100, 92, 66, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[17], 24 + 92, 99, 22, 67, 0, 255);
        if (GlobalImageMenu.mainMenu[76].mainTextureId == -1) GlobalImageMenu.mainMenu[76].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[76], 69, 129, (int) (GlobalImageMenu.mainMenu[76].width * 0.6f), (int) (GlobalImageMenu.mainMenu[76].height * 0.6f), 17, 255);
        Sprite catchupSprite = GlobalImageMenu.charge[4];
        if (catchupSprite.mainTextureId == -1) catchupSprite.loadBitmap();
        tile.addImageWithSize(catchupSprite, 69, 119, (int) (catchupSprite.width * 0.75f), (int) (catchupSprite.height * 0.75f), 18, 255);
        tile.setClickListener(this);
        tile.setMode(6, 1.2f);
        tile.initScroller();
        // Tag 5 maps to refreshMenus in onClick.
        tile.setTag(5);
        tile.startPosAnim(3, 800 - scrollOffset, y);
        addChild(tile);
        x += 168;

        // ── Tile 2 ──
        tile = new UnitContainer(x, y, width, height);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 100, 24, 67, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 100, 92, 66, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[17], 24 + 92, 99, 22, 67, 0, 255);
        if (GlobalImageMenu.mainMenu[78].mainTextureId == -1) GlobalImageMenu.mainMenu[78].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[78], 69, 129, (int) (GlobalImageMenu.mainMenu[78].width * 0.6f), (int) (GlobalImageMenu.mainMenu[78].height * 0.6f), 17, 255);
        if (GlobalImageMenu.mainMenu[85].mainTextureId == -1) GlobalImageMenu.mainMenu[85].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[85], 69, 119, (int) (GlobalImageMenu.mainMenu[85].width * 0.5f), (int) (GlobalImageMenu.mainMenu[85].height * 0.5f), 18, 255);
        tile.setClickListener(this);
        tile.setMode(6, 1.2f);
        tile.initScroller();
        // Tag 7 sends stage event 10037 on click. It is also notification slot 2, which shows an
        // icon while missions are completed.
        tile.setTag(7);
        tile.startPosAnim(3, 800 - scrollOffset, y);
        addChild(tile);
        x += 168;

        // ── Tile 3 ──
        tile = new UnitContainer(x, y, width, height);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 100, 24, 67, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 100, 92, 66, 0, 255);
        tile.addImageWithSize(GlobalImageMenu.mainMenu[17], 24 + 92, 99, 22, 67, 0, 255);
        if (GlobalImageMenu.mainMenu[77].mainTextureId == -1) GlobalImageMenu.mainMenu[77].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[77], 69, 129, (int) (GlobalImageMenu.mainMenu[77].width * 0.6f), (int) (GlobalImageMenu.mainMenu[77].height * 0.6f), 17, 255);
        if (GlobalImageMenu.mainMenu[86].mainTextureId == -1) GlobalImageMenu.mainMenu[86].loadBitmap();
        tile.addImageWithSize(GlobalImageMenu.mainMenu[86], 69, 119, (int) (GlobalImageMenu.mainMenu[86].width * 0.5f), (int) (GlobalImageMenu.mainMenu[86].height * 0.5f), 18, 255);
        tile.setClickListener(this);
        tile.setMode(6, 1.2f);
        tile.initScroller();
        // Tag 6 sends a packet on click; the packet's value depends on ShopWindow.sessionRewarded.
        tile.setTag(6);
        tile.startPosAnim(3, 800 - scrollOffset, y);
        addChild(tile);
    }

    // ============================================================
    // BOTTOM ACTION BUTTONS
    // ============================================================

    private void drawActionButtons() {
        // Removes the old bottom buttons first, then places three 190x116 buttons right to left
        // from the frame's right edge. In a 1280x800 frame at 0,0, the share, promo and dual
        // buttons sit at x 1090, 900 and 710, all at y 664.
        removeBottomWidgets();

        Bounds frame = getAbsoluteRect();
        int col = 190;
        int row = 116;
        int totalW = frame.x + frame.width - 190;
        int slideY = frame.y + frame.height - row - 20 - scrollOffset;

        drawShareButton(totalW, slideY, 190, 116);
        totalW -= 190;

        drawPromoButton(totalW, slideY, col, row);
        totalW -= col;

        drawDualButtons(totalW, slideY, col, row);
    }

    private void addBackdrop() {
        // Full 1280x800 backdrop widget, tagged 14, with depth 10.
        Widget bg = new AchievementRankingScreen(0, 0, 1280, 800);
        bg.setTag(14);
        addChild(bg);
        bg.setDepth2(10f);
    }

    private void refreshAdState() {
        // Not ready when there is no save, or when a nonzero cooldown end (getTotalRevenue) has
        // not yet been passed by PlayTimer. With an end of 5000, a total of 4000 or 5000 gives
        // false. With an end of 0, the result is ready.
        SaveData save = PlayerData.getInstance();
        if (save == null || (save.getTotalRevenue() != 0L && save.getTotalRevenue() >= PlayTimer.getTotal())) {
            adReady = false;
        } else {
            adReady = true;
        }

        // The badge is rebuilt only when readiness changes. This avoids recreating it every frame;
        // updateTimerLabel still runs every frame.
        if (adReady != wasAdReady) {
            refreshCountdown();
        }

        updateTimerLabel();
    }

    // ============================================================
    // PENDING POPUP PROGRESSION
    // ============================================================

    private void showPendingPopup() {
        // Runs every frame from update(). Nothing is shown unless GameState exists and reports
        // isSaved(). Each case marks unsaved changes with setUnsavedChanges(1) after adding its
        // popup. Progress values other than 0, 1, 5, 6 and 11 show nothing here.
        GameState state = GameState.getInstance();
        if (state == null || !state.isSaved()) return;

        UnitContainer target;

        switch (state.getProgress()) {
            case 0: {
                // Message popup drawn on a reset canvas and refitted afterwards. Closing it
                // advances progress by one and saves, so the next frame's call sees the next step.
                MessageScreen welcome = new MessageScreen(0xFFFFFF, 36, 100, 1.5f,
                        new MessageScreenListener() {
                            @Override
                            public void onScreenClosed(MessageScreen popup) {
                                GameState.getInstance().advanceProgress();
                                SaveDataManager.getInstance().save(null);
                            }
                            @Override
                            public void onBeforeDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.resetCanvas(gl); }
                            @Override
                            public void onAfterDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.fitToScreen(gl); }
                        });
                // Replaces placeholder 0 of string 22/0 with the app name; the second message is
                // queued behind it.
                welcome.enqueueMessage(MathUtils.replacePlaceholder(Strings.getString(22, 0), 0, MainActivity.getAppName()));
                welcome.enqueueMessage(Strings.getString(22, 1));
                addChildOnTop(welcome);
                welcome.setDepth2(100f);
                // Tag 25 lets onResult2 remove this popup when the final dialog is confirmed.
                welcome.setTag(mMessageSlot);
                state.setUnsavedChanges(1);
                break;
            }
            case 1:
                // Highlights the tag-11 dual button. If the button does not exist yet, nothing is
                // added and progress stays at 1, so the check repeats on the next frame.
                target = (UnitContainer) getChildByTag(11);
                if (target != null) {
                    Widget minimap = new MinimapPanel(target, 1.3f, new MinimapListener() {
                        @Override
                        public void onLayoutChanged(MinimapPanel mini) {
                            GameState.getInstance().advanceProgress();
                            SaveDataManager.getInstance().save(null);
                        }
                        @Override
                        public void onBeforeDraw(MinimapPanel mini, Gl2dDraw gl) { gl.setViewport(-500f, -500f, 2280f, 1800f); }
                        @Override
                        public void onAfterDraw(MinimapPanel mini, Gl2dDraw gl) { gl.applyViewport(); }
                    });
                    addChildOnTop(minimap);
                    state.setUnsavedChanges(1);
                    // Tag 24, shared by both highlight cases, so onResult2 can remove whichever
                    // one is present.
                    minimap.setTag(mMinimap2Slot);
                    minimap.setDepth2(100f);
                    UnitContainer hint = new UnitContainer(0f, 0f, 1280f, 800f);
                    // Hint text from string 22/2, drawn at (1140, 600) on a full-screen layer
                    // attached to the highlight.
                    hint.addText(Strings.getString(22, 2), 1140, 600, 17, 16777215, 60);
                    minimap.addChild(hint);
                }
                break;
            case 5: {
                MessageScreen welcome = new MessageScreen(0xFFFFFF, 36, 100, 1.5f,
                        new MessageScreenListener() {
                            @Override
                            public void onScreenClosed(MessageScreen popup) {
                                GameState.getInstance().advanceProgress();
                                SaveDataManager.getInstance().save(null);
                            }
                            @Override
                            public void onBeforeDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.resetCanvas(gl); }
                            @Override
                            public void onAfterDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.fitToScreen(gl); }
                        });
                welcome.enqueueMessage(Strings.getString(22, 3));
                addChildOnTop(welcome);
                welcome.setDepth2(100f);
                welcome.setTag(mMessageSlot);
                state.setUnsavedChanges(1);
                break;
            }
            case 6:
                // Step 6 highlights the tag-2 tile at 1.5 and uses hint string 22/4. The rest
                // follows the same pattern as step 1.
                target = (UnitContainer) getChildByTag(2);
                if (target != null) {
                    Widget minimap = new MinimapPanel(target, 1.5f, new MinimapListener() {
                        @Override
                        public void onLayoutChanged(MinimapPanel mini) {
                            GameState.getInstance().advanceProgress();
                            SaveDataManager.getInstance().save(null);
                        }
                        @Override
                        public void onBeforeDraw(MinimapPanel mini, Gl2dDraw gl) { gl.setViewport(-500f, -500f, 2280f, 1800f); }
                        @Override
                        public void onAfterDraw(MinimapPanel mini, Gl2dDraw gl) { gl.applyViewport(); }
                    });
                    addChildOnTop(minimap);
                    state.setUnsavedChanges(1);
                    minimap.setTag(mMinimap2Slot);
                    minimap.setDepth2(100f);
                    UnitContainer hint = new UnitContainer(0f, 0f, 1280f, 800f);
                    hint.addText(Strings.getString(22, 4), 1140, 600, 17, 16777215, 60);
                    minimap.addChild(hint);
                }
                break;
            case 11: {
                // Step 11 queues strings 22/8 and 22/10. On close it also opens the attendance
                // window, using getWindowId() as the source id.
                MessageScreen welcome = new MessageScreen(0xFFFFFF, 36, 100, 1.5f,
                        new MessageScreenListener() {
                            @Override
                            public void onScreenClosed(MessageScreen popup) {
                                GameState.getInstance().advanceProgress();
                                SaveDataManager.getInstance().save(null);
                                // This last step shows the attendance board held back during the
                                // tutorial, but only after progress has been advanced and saved.
                                new MainMenuPopupScheduler().showAttendanceWindow(getWindowId());
                            }
                            @Override
                            public void onBeforeDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.resetCanvas(gl); }
                            @Override
                            public void onAfterDraw(MessageScreen popup, Gl2dDraw gl) { CanvasScaler.fitToScreen(gl); }
                        });
                welcome.enqueueMessage(Strings.getString(22, 8));
                welcome.enqueueMessage(Strings.getString(22, 10));
                addChildOnTop(welcome);
                welcome.setDepth2(100f);
                welcome.setTag(mMessageSlot);
                state.setUnsavedChanges(1);
                break;
            }
        }
    }

    private void claimGift() {
        // Gift id 6 when the rebirth count is exactly 1, otherwise 3. showGiftPopup raises a count
        // of 1 to 2, so only the first claim at count 1 gets 6. This is called from onAdFailed.
        DebugLog.debug("GiftWindow", "getGift");
        SaveData save = PlayerData.getInstance();
        int giftId;
        if (save != null && save.getRebirthCount() == 1) {
            giftId = 6;
        } else {
            giftId = 3;
        }
        showGiftPopup(2, giftId);
        Analytics.logScreen("Screen_GiftSuccess");
        // The sound follows the chosen id: 3 plays the normal gift sound, anything else the bonus
        // sound. These run even when showGiftPopup returned early.
        if (giftId == 3) {
            SoundPlayer.play(SoundIds.GIFT_NORMAL);
        } else {
            SoundPlayer.play(SoundIds.GIFT_BONUS);
        }
    }

    private void addLeftPanel() {
        Bounds frame = getAbsoluteRect();
        int x = frame.x + 15;
        int y = frame.y + 150;
        // Uses the BossIcon class from app.game.ui2, not the imported app.boss.BossIcon. It is tag
        // 16, 168 px square, and slides in from x -168 to frame.x + 15.
        app.game.ui2.BossIcon social = new app.game.ui2.BossIcon(x, y, 168, 168);
        addChild(social);
        social.setTag(mMinimapSlot);
        // onIconPressed sends tag 16 as stage event 10076 with slot 17, the slot that
        // onWindowMessage and onClosed handle.
        social.setListener(this);
        social.startPosAnim(4, -168, x);
    }

    private void addAdButton() {
        Bounds frame = getAbsoluteRect();
        // Placed 180 + 168 px in from the right edge: 932 in a 1280 frame at 0, with y = 370. It
        // slides in from x = frame.width.
        int x = frame.x + frame.width - 180 - 168;
        int y = frame.y + 150 + 220;
        BossIcon ad = new BossIcon(x, y, 168, 168);
        addChild(ad);
        // Tag 13 is added and removed each frame by updateVideoButton, and it sends event 10060
        // with slot 18 when pressed.
        ad.setTag(mRestartSlot);
        ad.setListener(this);
        ad.startPosAnim(5, frame.width, x);
    }

    private void refreshCountdown() {
        // Rebuilds the tag-4 badge from scratch. It does nothing beyond clearing the old badge
        // when PlayerData is missing, and in that case wasAdReady is left unchanged.
        clearCountdown();

        Bounds frame = getAbsoluteRect();
        int x;
        int width;
        int height;
        UnitContainer badge = null;

        if (PlayerData.getInstance() != null) {
            countdownFrame = 6;
            if (GlobalImageMenu.gift[6].mainTextureId == -1) GlobalImageMenu.gift[6].loadBitmap();
            width = (int) GlobalImageMenu.gift[6].width;
            height = (int) GlobalImageMenu.gift[6].height;
            // Right-aligned 20 px from the frame's edge; the badge's size is the size of gift
            // sprite 6, and its top sits at frame.y + 120.
            x = frame.x + frame.width - width - 20;
            int topY = frame.y + 140;

            badge = new UnitContainer(x, topY - 20, width, height);
            countdownSpriteId = badge.addImageAt(GlobalImageMenu.gift[6], 0, 255);
            addChild(badge);
            badge.setTag(mGiftSlot);
            if (GlobalImageMenu.gift[1].mainTextureId == -1) GlobalImageMenu.gift[1].loadBitmap();
            int dsA = (int) GlobalImageMenu.gift[1].width;
            int dsB = (int) GlobalImageMenu.gift[1].height;
            int dsCy = 20;
            // Three icons are laid out left to right. gift[1] at (20, 20). Then gift[4] at 80%, 5
            // px after it and vertically centred. Then charge[0] at 65%, overlapping 38 px into
            // gift[4]. With gift[1] 40 px wide, gift[4] starts at x 65.
            badge.addImageWithSize(GlobalImageMenu.gift[1], 20, dsCy, dsA, dsB, 0, 255);
            if (GlobalImageMenu.gift[4].mainTextureId == -1) GlobalImageMenu.gift[4].loadBitmap();
            int dsSecA = (int) (GlobalImageMenu.gift[4].width * 0.8f);
            int dsSecB = (int) (GlobalImageMenu.gift[4].height * 0.8f);
            int dsx = 20 + dsA + 5;
            int dsy = (height - dsSecB) / 2;
            badge.addImageWithSize(GlobalImageMenu.gift[4], dsx, dsy, dsSecA, dsSecB, 0, 255);
            if (GlobalImageMenu.charge[0].mainTextureId == -1) GlobalImageMenu.charge[0].loadBitmap();
            int dsThirdA = (int) (GlobalImageMenu.charge[0].width * 0.65f);
            int dsThirdB = (int) (GlobalImageMenu.charge[0].height * 0.65f);
            int chx = dsx + dsSecA - 38;
            int chy = (height - dsThirdB) / 2;
            badge.addImageWithSize(GlobalImageMenu.charge[0], chx, chy, dsThirdA, dsThirdB, 0, 255);
            int midY = height / 2;
            // The count comes from getBaseHeight on the GiftWindow class in app.game.ui, a
            // different class with the same simple name.
            badge.addText("x" + app.game.ui.GiftWindow.getBaseHeight(), chx + dsThirdA - 30, midY, 36, 0xFAEB78, 40);

            // Only a ready badge gets a click listener, which sends event 10084 from onClick. A
            // waiting badge instead gets a full-size copy of gift[6] at alpha 153 and cannot be
            // clicked.
            if (adReady) {
                badge.setClickListener(this);
                badge.setMode(6, 1.1f);
                badge.initScroller();
            } else {
                DrawState dsIcon = new DrawState();
                dsIcon.setSubId(0);
                badge.addImageFullSize(GlobalImageMenu.gift[6], 0, 153, dsIcon);
            }
            wasAdReady = adReady;
        }
    }

    private void drawShareButton(int x, int startY, int width, int height) {
        // Tag-15 button at full scale, with its icon 45 px above the 82x43 label; onClick maps it
        // to menu action 3.
        UnitContainer shareBtn = new UnitContainer(x, startY, width, height);
        float scale = 1.0f;

        Sprite mainSprite = GlobalImageMenu.mainMenu[87];
        if (mainSprite.mainTextureId == -1) mainSprite.loadBitmap();

        int mainW = (int) (mainSprite.width * scale);
        int mainH = (int) (mainSprite.height * scale);
        shareBtn.addImageWithSize(mainSprite, width / 2, height + 10 - 45, mainW, mainH, 18, 255);

        Sprite labelSprite = GlobalImageMenu.mainMenu[88];
        shareBtn.addImageWithSize(labelSprite, width / 2, height + 10, 82, 43, 18, 255);

        shareBtn.setTag(15);
        shareBtn.setMode(6, 1.2f);
        shareBtn.initScroller();
        shareBtn.setClickListener(this);
        shareBtn.startPosAnim(3, 800 - scrollOffset, startY);
        addChild(shareBtn);
    }

    // summary: Removes the bottom row buttons (tags 11, 12 and 15)
    public void removeBottomWidgets() {
        // Called by drawActionButtons before it rebuilds the row.
        if (getChildByTag(11) != null) getChildByTag(11).reset();
        if (getChildByTag(12) != null) getChildByTag(12).reset();
        if (getChildByTag(15) != null) getChildByTag(15).reset();
    }

    // ============================================================
    // CLOSE LISTENER / EVENT HANDLING
    // ============================================================

    @Override
    public void onClosed(Widget closedPanel) {
        // Panels created through slots 17 and 18 report here when closed. Each sets stage
        // parameters that differ only in the first value (4 or 1); other tags are ignored.
        if (closedPanel == null) return;
        switch (closedPanel.getTag()) {
            case 17:
                if (platformBridge != null) platformBridge.setStageParams(4, 0, 0, 1, true, false);
                break;
            case 18:
                if (platformBridge != null) platformBridge.setStageParams(1, 0, 0, 1, true, false);
                break;
        }
    }

    @Override
    public void onSelect(GachaEvent event) {
        // Resets only the tag-28 gift popup, which clears the guard in showGiftPopup so another
        // popup may open later.
        if (event != null && event.getTag() == mMailboxSlot) {
            event.reset();
        }
    }

    public void showCurtain(int selectedIndex) {
        Bounds frame = getAbsoluteRect();
        // Full-frame ChoicePanel tagged 1, with depth -10, that reports to this screen.
        // setCurtainValue finds it again by that tag.
        ChoicePanel curtain = new ChoicePanel(0, 0, frame.width, frame.height);
        curtain.setSelectedIndex(selectedIndex);
        addChild(curtain);
        curtain.setTag(1);
        curtain.setListener(this);
        curtain.setDepth2(-10f);
    }

    // ============================================================
    // PER-FRAME UPDATES
    // ============================================================

    public void updateVideoButton() {
        // Runs every frame, so the tag-13 button appears or disappears within one frame of the
        // timer's state changing.
        if (giftTimer == null || !giftTimer.isActive(PlayTimer.getTotal())) {
            if (getChildByTag(13) != null) getChildByTag(13).reset();
        } else if (getChildByTag(13) == null) {
            addAdButton();
        }
    }

    public void updateEffects() {
        int badgeCount = 0;
        UnitContainer container = null;

        // Slot 0 is the tag-26 icon (the mailbox count). Slot 1 is the tag-4 badge, whose
        // count is always 0. Slot 2 is the tag-7 tile (missions to claim). createEffectSprite must
        // use the same slot-to-tag mapping.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 2:
                    badgeCount = gameSession.getHistory().countCompleted();
                    container = (UnitContainer) getChildByTag(7);
                    break;
                case 0:
                    badgeCount = gameSession.getAchievements().size();
                    container = (UnitContainer) getChildByTag(mShopSlot);
                    break;
                case 1:
                    badgeCount = 0;
                    container = (UnitContainer) getChildByTag(4);
                    break;
            }

            // Each slot moves between three states. With no icon and a positive count, the icon is
            // created. With an icon and a positive count, it wobbles on every 50th frame. With an
            // icon and a zero count, the icon is released and the id reset to 0.
            if (effectSpriteIds[i] == 0) {
                // If the target panel is missing, createEffectSprite leaves the id at 0, so
                // creation is retried on the next frame.
                if (badgeCount > 0) createEffectSprite(i);
            } else if (badgeCount > 0) {
                if (getFrames() % 50 == 0) {
                    // A 50% coin flip picks the rotation direction, +2000 or -2000, for this
                    // wobble; frames 50, 100 and 150 each trigger one.
                    float dir = RandomUtils.chance(50) ? 2000f : -2000f;
                    container.getChild(effectSpriteIds[i])
                            .setRotationTween(0, 20, 2, 1, 0, dir, 0.0f);
                    container.getChild(effectSpriteIds[i])
                            .setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
                }
            } else {
                // Releasing the child and zeroing the id together keep the slot consistent with
                // the check at the top of the loop.
                container.releaseChild(effectSpriteIds[i]);
                effectSpriteIds[i] = 0;
            }
        }
    }

    public void updateTimerLabel() {
        // Works in three steps: the badge's alpha, the frame swap while ready, and the cooldown
        // text while waiting. It runs every frame through refreshAdState.
        UnitContainer badge = (UnitContainer) getChildByTag(mGiftSlot);
        ZombieAdHandler adHandler;

        if (badge != null) {
            adHandler = ZombieAdHandler.getInstance();
            if (adHandler != null) {
                // Full alpha (255) only when placement 3 may be shown and is loaded; otherwise the
                // badge is dimmed to 100. Nothing changes when there is no ad handler.
                if (adHandler.canShowAd(3) && adHandler.isAdReady(3)) {
                    badge.setAlphaTween(1, 1, 0, 0, 0, 255, 255);
                } else {
                    badge.setAlphaTween(1, 1, 0, 0, 0, 100, 100);
                }
            }
        }

        // Alternate the badge frame
        if (adReady && getFrames() % 10 == 0 && badge != null && countdownSpriteId != 0) {
            // The swap happens every 10 frames, e.g. frame 10 goes from 6 to 9 and frame 20 from 9
            // back to 6. It needs the child id that refreshCountdown stored.
            countdownFrame = (countdownFrame == 6) ? 9 : 6;
            badge.setChildImage(countdownSpriteId, GlobalImageMenu.gift[countdownFrame]);
        }

        // Show cooldown timer
        if (!adReady) {
            SaveData save = PlayerData.getInstance();
            if (save != null) {
                long curTime = PlayTimer.getTotal();
                // While the stored end is still ahead, the label shows the remaining difference;
                // an end of 65000 at a time of 5000 formats 60000. The label is created once and
                // then updated in place.
                if (save.getTotalRevenue() > curTime) {
                    if (badge != null) {
                        String text = DateUtil.formatDuration(save.getTotalRevenue() - curTime);
                        if (countdownLabelId == 0) {
                            int cx = (int) badge.getBounds().width / 2;
                            int cy = (int) badge.getBounds().height / 2;
                            countdownLabelId = badge.addText(text, cx, cy, 48, 16777215, 50);
                        } else {
                            badge.setChildText(countdownLabelId, text);
                        }
                    }
                } else {
                    // Once the end is reached, the stored end is cleared and saved, and adReady
                    // becomes true. The next frame's refreshAdState sees the change from
                    // wasAdReady and rebuilds a clickable badge.
                    save.setTotalRevenue(0L);
                    SaveDataManager.getInstance().save(null);
                    adReady = true;
                }
            }
        }
    }

    // ============================================================
    // AD CALLBACKS
    // ============================================================

    @Override
    public void onAdLoaded() {
        DebugLog.debug("GiftWindow", "onCloseVideoAd");
        // Stops the progress indicator, then requests placement 3 again if the handler allows a
        // load, and recycles the menu images.
        ProgressBarController.getInstance().stop();
        videoAdShowing = false;
        ZombieAdHandler adHandler = ZombieAdHandler.getInstance();
        if (adHandler != null && adHandler.canLoadAd(3)) {
            adHandler.setRewardedListener(3, null);
            adHandler.loadAd(3);
        }
        GlobalImageMenu.recycle();
    }

    public void setCurtainValue(int idx) {
        // The cast assumes the tag-1 child is the ChoicePanel added by showCurtain.
        if (getChildByTag(1) != null)
            ((ChoicePanel) getChildByTag(1)).setSelectedIndex(idx);
    }

    @Override
    public void reset() {
        // Drops the references to the singletons, the listener, the timer and the effect ids
        // before the base reset; the null checks in the handlers depend on this.
        this.platformBridge = null;
        this.gameSession = null;
        this.inventory = null;
        this.listener = null;
        this.effectSpriteIds = null;
        this.giftTimer = null;
        super.reset();
    }

    // ============================================================
    // BUTTON CLICK HANDLERS
    // ============================================================

    @Override
    public void onIconPressed(Widget icon) {
        // Tag 16 sends stage event 10076 with slot 17, and tag 13 sends 10060 with slot 18. Both
        // use getBaseId(), and onWindowMessage receives the created widget for that slot.
        if (icon == null) return;

        switch (icon.getTag()) {
            case 16:
                if (platformBridge != null)
                    platformBridge.sendStageEventWithData(getBaseId(), 10076, 17, null, this);
                break;
            case 13:
                if (platformBridge != null)
                    platformBridge.sendStageEventWithData(getBaseId(), 10060, 18, null, this);
                break;
        }
    }

    @Override
    public void forwardEvent(int actionId) {
        // Passes the action id through to setWeaponIndex on the listener.
        if (listener != null) listener.setWeaponIndex(actionId);
    }

    @Override
    public void onClick(UnitContainer card) {
        // The click sound plays before the null check, so a null card still produces it.
        SoundEffects.getInstance().playClick();
        if (card == null) return;

        switch (card.getTag()) {
            case 2:
                if (listener != null) listener.refreshWeapons();
                break;
            case 4:
                if (platformBridge != null)
                    platformBridge.sendStageEventWithData(getBaseId(), 10084, 29, null, this);
                break;
            case 5:
                if (listener != null) listener.refreshMenus();
                break;
            case 6:
                if (platformBridge != null) {
                    // The packet carries 0 when ShopWindow.sessionRewarded is set and 1 otherwise,
                    // and it is sent with getWindowId() rather than getBaseId().
                    ValueItem packet = new ValueItem(ShopWindow.sessionRewarded ? 0 : 1);
                    platformBridge.sendStageEventPacket(getWindowId(), 10020, packet);
                }
                break;
            case 7:
                if (platformBridge != null)
                    platformBridge.sendStageEvent(getBaseId(), 10037);
                break;
            case 11:
                if (listener != null) listener.onMenuAction(1);
                break;
            case 12:
                if (listener != null) listener.onMenuAction(2);
                break;
            case 15:
                if (listener != null) listener.onMenuAction(3);
                break;
            // Tag 26 is the mailbox icon from addCountdownIcon; it sends event 10046 with the
            // window id.
            case mShopSlot:
                if (platformBridge != null)
                    platformBridge.sendStageEvent(getWindowId(), 10046);
                break;
            case mSupportSlot:
                if (listener != null) listener.refreshEvents();
                break;
        }
    }

    // ============================================================
    // STATE MANAGEMENT
    // ============================================================

    @Override
    public synchronized int update() {
        // Per-frame order: video button, notification icons, ad state plus badge text, tutorial
        // popups, then the base update. refreshAdState may rebuild the tag-4 badge, which zeroes
        // its sprite and label ids.
        updateVideoButton();
        updateEffects();
        refreshAdState();
        showPendingPopup();
        return super.update();
    }

    @Override
    public int getSubtreeState() {
        // A state other than -1 from the children is passed on unchanged. Otherwise, while
        // tutorial progress is in range, the confirm dialog is requested as slot 23 and 0 is
        // returned.
        int state = super.getSubtreeState();
        if (state != -1) return state;

        GameState gs = GameState.getInstance();
        if (gs != null && !gs.isProgressOutOfRange()) {
            if (platformBridge != null)
                platformBridge.sendStageEventWithData(getWindowId(), 10048, 23, null, this);
            return 0;
        }
        return -1;
    }

    @Override
    public void refreshChildren() {
        // Recycles the GlobalImageMenu images before the base refresh runs.
        GlobalImageMenu.recycle();
        super.refreshChildren();
    }

    // ============================================================
    // GIFT RESULT DIALOG
    // ============================================================

    public void showGiftPopup(int giftType, int giftId) {
        // Only one gift popup (tag 28) may exist at a time. A second call returns before touching
        // the rebirth count or the badge. onSelect resets the popup.
        if (getChildByTag(mMailboxSlot) != null) return;

        // Opens a full-frame GachaEvent as tag 28 at depth 100. It reports its result here, and
        // onSelect resets it.
        Bounds bounds = getAbsoluteRect();
        GachaEvent popup = new GachaEvent(bounds.x, bounds.y, bounds.width, bounds.height);
        popup.setupGacha(2, giftType, giftId);
        popup.setTag(mMailboxSlot);
        popup.setResultListener(this);
        popup.setDepth2(100f);
        addChildOnTop(popup);

        SaveData save = PlayerData.getInstance();
        // Raises a rebirth count of 1 to 2, so a later claimGift chooses gift 3 instead of 6.
        if (save != null && save.getRebirthCount() == 1) {
            save.setRebirthCount(2);
        }
        // Rebuilds the badge after the popup is added.
        refreshCountdown();
    }

    // ============================================================
    // CALLBACK ROUTING
    // ============================================================

    @Override
    public void onWindowMessage(Widget widget, int slot, Releasable resource) {
        if (widget == null) return;
        // Routes a newly created widget by the slot it was requested with. Slot 17 is a
        // ResultDialog that gets this screen as owner. Slot 18 is a BossPanel whose close goes to
        // onClosed. Slot 23 is an OkCancelWindow showing string 22/9 whose buttons go to
        // onResult2.
        switch (slot) {
            case mHubSlot:
                ((ResultDialog) widget).setOwner(this);
                break;
            case mWebSlot:
                ((BossPanel) widget).setCloseListener(this);
                break;
            case mPlatformSlot:
                OkCancelWindow dialog = (OkCancelWindow) widget;
                dialog.showMessage(Strings.getString(22, 9), 48, 6215899, 25, null);
                dialog.setListener(this);
                break;
        }
    }

    // ============================================================
    // DIALOG RESULT HANDLER
    // ============================================================

    @Override
    public void onResult2(PopupPanel dialog, boolean confirmed) {
        if (dialog == null) return;

        // Only a confirmed tag-23 dialog finishes the progress, removes the overlays (tags 24 and
        // 25), saves, and shows the attendance board held back during the tutorial. Any other
        // dialog, or a cancel, is only reset.
        if (dialog.getTag() == mPlatformSlot && confirmed) {
            GameState gs = GameState.getInstance();
            if (gs != null) gs.completeProgress();

            if (getChildByTag(mMinimap2Slot) != null) getChildByTag(mMinimap2Slot).reset();
            if (getChildByTag(mMessageSlot) != null) getChildByTag(mMessageSlot).reset();

            SaveDataManager.getInstance().save(null);
            DebugLog.debug("TEST", "showNotConnectedWindow() 3");
            new MainMenuPopupScheduler().showAttendanceWindow(getWindowId());
        }

        // Runs for every dialog, confirmed or not, after any progress work above.
        dialog.reset();
    }

    // ============================================================
    // LEFT ICON (tag 26)
    // ============================================================

    public void addCountdownIcon() {
        // Mailbox icon, tagged 26, at 70% size, placed at frame.x + 35 and frame.y + 420, sliding
        // in from x -width. Notification slot 0 counts achievements against it.
        Bounds frame = getAbsoluteRect();

        if (GlobalImageMenu.gachaWindow[2].mainTextureId == -1) {
            GlobalImageMenu.gachaWindow[2].loadBitmap();
        }

        int width = (int) (GlobalImageMenu.gachaWindow[2].width * 0.7f);
        int height = (int) (GlobalImageMenu.gachaWindow[2].height * 0.7f);
        int x = frame.x + 15 + 20;
        int y = frame.y + 150 + 220 + 50;
        UnitContainer container = new UnitContainer(x, y, width, height);

        container.addImageAt(GlobalImageMenu.gachaWindow[2], 0, 255);

        container.setClickListener(this);
        container.setMode(6, 1.2f);
        container.initScroller();
        container.setTag(mShopSlot);
        container.startPosAnim(4, -width, x);
        addChild(container);
    }

    // ============================================================
    // EFFECT SPRITE MANAGEMENT
    // ============================================================

    // summary: Adds a notification icon to the panel of the given slot
    public void createEffectSprite(int slot) {
        // Slot mapping matches updateEffects. The icon is a 64x64 mainMenu[46] placed 10 px above
        // the panel, offsetX from its right edge. On a 138 px tag-7 tile, x = 138 - 50 = 88. A
        // missing panel leaves the slot id at 0.
        int offsetX = 0;
        UnitContainer panel = null;

        switch (slot) {
            case 0:
                panel = (UnitContainer) getChildByTag(mShopSlot);
                offsetX = -40;
                break;
            case 1:
                panel = (UnitContainer) getChildByTag(4);
                offsetX = -40;
                break;
            case 2:
                panel = (UnitContainer) getChildByTag(7);
                offsetX = -50;
                break;
        }

        if (panel != null) {
            int x = (int) panel.getBounds().width + offsetX;
            int y = -10;
            effectSpriteIds[slot] = panel.addImageWithSize(GlobalImageMenu.mainMenu[46], x, y, 64, 64, 0, 255);
        }
    }

    // ============================================================
    // ACCESSORS
    // ============================================================

    public void setListener(MainMenuListener listener) { this.listener = listener; }
    /**
     * Event source id one above the base id; a base of 0 gives 1.
     */
    public int getWindowId() { return m_windowId + 1; }
    public int getBaseId() { return m_windowId; }

    /**
     * When the ad fails, the progress indicator stops and the gift is granted anyway through
     * claimGift.
     */
    @Override public void onAdFailed() {
        ProgressBarController.getInstance().stop();
        claimGift();
    }
    /**
     * The shown, closed and clicked callbacks only stop the progress indicator.
     */
    @Override public void onAdShown() { ProgressBarController.getInstance().stop(); }
    @Override public void onAdClosed() { ProgressBarController.getInstance().stop(); }
    @Override public void onAdClicked() { ProgressBarController.getInstance().stop(); }

}
