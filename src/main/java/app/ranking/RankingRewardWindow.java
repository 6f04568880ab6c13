/*
 * Shows a ranking popup: a dimmed overlay, a centred 691 by 640 frame with a close button, a
 * survival or PvP title, a scrolling list of reward rows and a message box. When the player is
 * signed in, the constructor either shows the ranking at once if the manager already holds it, or
 * starts a two-stage load whose callbacks on this window end in showRankingList. The tag 3 slot is
 * swapped from the message box to the ranking board, and reset unhooks every manager listener
 * before the base teardown.
 */
package app.ranking;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.page.PageHandler;
import app.playgames.BooleanCallback;
import app.playgames.GameHelperHandler;
import app.playgames.ProgressListener;
import app.playgames.TimedResultListener;
import app.playgames.VoidListener;
import ranking.RankInfo;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class RankingRewardWindow extends TweenWidget implements ClickListener, TimedResultListener, VoidListener, ProgressListener, BooleanCallback {

    private int rewardIndex;

    /**
     * Fixed tag values: 1 marks the overlay, 2 is both the close button id and the survival mode,
     * 3 is both the PvP mode and the swappable info slot, and 4 marks the reward list.
     */
    private final int tabOne;
    private final int tabTwo;
    private final int tabThree;
    private final int tabFour;

    private int rankingType;

    private PageHandler playerData;
    private GameHelperHandler rankingManager;

    private DrawState imageSet;


    private Bounds windowArea;


    public RankingRewardWindow(int x, int y, int w, int h, int iType) {
        super.setBounds(x, y, w, h);

        this.tabOne = 1;
        this.tabTwo = 2;
        this.tabThree = 3;
        this.tabFour = 4;


        // Only 2 and 3 pick a title and trigger a ranking load. Other values get only the list and
        // the message box.
        this.rankingType = iType;
        DebugLog.debug("1123", "RankingRewardWindow : iType = " + this.rankingType);

        this.playerData = PageHandler.getInstance();
        this.rankingManager = GameHelperHandler.getInstance();
        this.imageSet = PageHandler.getInstance().getColorData2();

        Widget overlay = new FadeWidget(0, 0, w, h, 200);
        addChild(overlay);
        overlay.setTag(tabOne);

        this.windowArea = new Bounds();

        int nWidth = 691;
        int nHeight = 640;
        this.windowArea.set((w - nWidth) / 2, (h - nHeight) / 2, nWidth, nHeight);

        HudPanel frame = new HudPanel(this.windowArea.x, this.windowArea.y, this.windowArea.width, this.windowArea.height);

        frame.setOverlay(this.imageSet);

        addChild(frame);
        frame.addButton(tabTwo, this);

        frame.addSlot(22, 192, 638, 402);


        // Built before any load, so the message box holds the tag 3 slot until showRankingList
        // replaces it.
        buildTabs(this.rankingType);


        if (this.rankingManager.isSignedIn()) {

            if (this.rankingType == tabTwo) {

                // If the manager already finished this ranking, the board is drawn straight away.
                // Otherwise the leaderboard load starts and the result arrives through the
                // listener methods below.
                if (this.rankingManager.isSurvivalRankingDone() != true) {
                    this.rankingManager.loadSurvivalLeaderboard(this);
                } else {
                    showRankingList(this.rankingType);
                }
            } else if (this.rankingType == tabThree) {
                if (this.rankingManager.isPvPRankingDone() != true) {
                    this.rankingManager.loadPvPLeaderboard(this);
                } else {
                    showRankingList(this.rankingType);
                }
            }
        }

    }

    /**
     * PvP leaderboard step: whatever the flags say, it only requests the PvP ranking with this
     * window as listener. It re-fetches the manager because reset may have cleared it.
     */
    @Override
    public void onProgress(boolean success, String achievementid, long maxSteps, long currentSteps) {
        DebugLog.debug("1123", "RankingDefine.RANKING_PVP 33");
        if (this.rankingManager == null) {
            this.rankingManager = GameHelperHandler.getInstance();
        }
        this.rankingManager.loadPvPRanking(this);
    }

    @Override
    public void onDone() {
        DebugLog.debug("1123", "RankingDefine.RANKING_SURVIVAL 44");
        showRankingList(this.rankingType);
    }

    /**
     * Resets whatever currently carries tag 3, either the message box or an earlier board, so the
     * next child added with that tag takes its place.
     */
    public void closeChildWindow() {
        if (getChildByTag(this.tabThree) != null) {
            getChildByTag(this.tabThree).reset();
        }
    }

    /**
     * Clears all four listener slots first, so a load finishing after close no longer calls into
     * this window.
     */
    @Override
    public void reset() {

        playerData = null;
        if (this.rankingManager != null) {
            this.rankingManager.setSurvivalLeaderboardListener(null);
            this.rankingManager.setPvPLeaderboardListener(null);
            this.rankingManager.setSurvivalRankingListener(null);
            this.rankingManager.setPvPRankingListener(null);
            this.rankingManager = null;
        }

        if (windowArea != null) {
            windowArea = null;
        }
        imageSet = null;

        super.reset();
    }


    public void buildTabs(int iType) {

        Bounds dirty = getAbsoluteRect();
        Bounds area = this.windowArea;

        if (iType == tabTwo) {

            // survival title
            UnitContainer tabFrame = new UnitContainer(area.x + 27, area.y + 28, 458, 42);
            tabFrame.addImage(GlobalImageMenu.mainMenu[30], 0, 0, 390, 42, 0, 255, this.imageSet);
            tabFrame.addImage(GlobalImageMenu.window[1], 400, 7, 58, 27, 0, 255, this.imageSet);
            addChild(tabFrame);
        } else if (iType == tabThree) {

            // pvp title
            UnitContainer tabFrame = new UnitContainer(area.x + 27, area.y + 28, 323, 40);
            tabFrame.addImage(GlobalImageMenu.mainMenu[31], 0, 0, 265, 40, 0, 255, this.imageSet);
            tabFrame.addImage(GlobalImageMenu.window[1], 275, 6, 58, 27, 0, 255, this.imageSet);
            addChild(tabFrame);
        }

        // Sits just below the 98-pixel message strip, at y + 197.
        RankingPage scroll = new RankingPage(area.x + 22, area.y + 94 + 98 + 5, 618, 392);
        scroll.setListener(this.imageSet);
        addChild(scroll);

        scroll.setLayout(2, dirty.width - 10, 0, 9, 321, GlobalImageMenu.sideBar, 0, 4);
        scroll.setDrawListener(this.imageSet);
        scroll.setTag(tabFour);
        scroll.buildRewardRows(iType);

        closeChildWindow();

        UnitContainer dropdownBox = null;

        dropdownBox = new UnitContainer(area.x + 22, area.y + 94, 638, 98);

        dropdownBox.addImageFullSize(GlobalImageMenu.achievement[14], 0, 255, this.imageSet);

        String pleaseSignIn = "";

        // The message comes from string group 9: entry 5 when signed in, entry 2 when not.
        if (rankingManager.isSignedIn()) {
            pleaseSignIn = Strings.getString(9, 5);
        } else {
            pleaseSignIn = Strings.getString(9, 2);
        }


        dropdownBox.addStyledText(pleaseSignIn, 10, 0, 618, 98, 48, 12499621, 25);
        addChild(dropdownBox);

        // showRankingList finds this box by tag 3 and puts the board in the same 638 by 98
        // rectangle.
        dropdownBox.setTag(tabThree);


    }


    public void showRankingList(int iMode) {

        // A load chained after reset() finds no window area and shows nothing.
        if (this.windowArea == null) {
            return;
        }
        closeChildWindow();

        // set info
        RankInfo rankInfo = null;
        // Any other mode leaves the board with a null RankInfo.
        if (iMode == tabTwo) {
            rankInfo = this.rankingManager.getSurvivalBest();
        } else if (iMode == tabThree) {
            rankInfo = this.rankingManager.getPvPBest();
        }

        Bounds area = null;
        RankingBoard scroll = new RankingBoard(5, this.imageSet, rankInfo);
        scroll.setSortMode(iMode);
        area = this.windowArea;
        scroll.setBounds(area.x + 22, area.y + 94, 638, 98);
        addChild(scroll);
        scroll.setTag(tabThree);

    }

    /**
     * Survival leaderboard step: it ignores its arguments and only starts the survival ranking
     * load, re-fetching the manager if reset cleared it.
     */
    @Override
    public void onTimedResult(boolean success, String leaderboardid, long steptotal, long currentpos) {
        DebugLog.debug("1123", "RankingDefine.RANKING_SURVIVAL 33");
        if (this.rankingManager == null) {
            this.rankingManager = GameHelperHandler.getInstance();
        }

        this.rankingManager.loadSurvivalRanking(this);
    }

    @Override
    public void onClick(UnitContainer button) {
        int buttonId = button.getTag();

        switch (buttonId) {
            case 2:
                SoundEffects.getInstance().release();
                reset();
                break;
        }
    }

    @Override
    public void onResult(boolean result) {
        DebugLog.debug("1123", "RankingDefine.RANKING_PVP 44");

        showRankingList(this.rankingType);
    }

    /**
     * When the base class returns -1, the window resets itself and reports 0 instead.
     */
    @Override
    public int getSubtreeState() {
        int ret = super.getSubtreeState();
        if (ret != -1) {
            return ret;
        }
        reset();
        return 0;
    }

    public void setRewardIndex(int rewardIndex)
    {
        this.rewardIndex = rewardIndex;
    }

}
