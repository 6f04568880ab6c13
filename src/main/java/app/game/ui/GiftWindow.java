/*
 * A free-diamond gift dialog with three reward tiers worth 10, 20 and 40, unlocked one after
 * another by claimStage. buildTiers lays out three rows (tags 6 to 8) and buildFooter lays out one
 * button (tag 3 while tiers remain, tag 4 once all are claimed). A click on the next tier or on
 * the footer calls requestPurchase, which shows rewarded ad slot 3 when it is online and the ad is
 * ready. The ad listener callbacks stop the progress spinner; onAdFailed runs claimReward, which
 * advances claimStage and opens a popup tagged 9. When that popup reports back through onSelect,
 * the rows and footer are torn down and built again for the new stage.
 */
package app.game.ui;

import app.analytics.Analytics;
import app.base.FadeWidget;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.PlayTimer;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.logging.EventLogger;
import app.event.EventType;
import app.gacha.GachaEvent;
import app.gacha.GachaSelectListener;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.media.MathUtils;
import app.page.PageHandler;
import app.save.PlayerData;
import app.save.SaveData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;
import engine.model.AnimatedSprite;
import engine.model.Bounds;

public class GiftWindow
extends TweenWidget
implements ClickListener, OnZombieAdEventListener, GachaSelectListener {
    private final int slotId1 = 1;
    private final int slotId2 = 2;
    private final int slotId3 = 3;
    private final int slotId4 = 4;
    private final int slotId5 = 5;
    private final int slotId6 = 6;
    private final int slotId7 = 7;
    private final int slotId8 = 8;
    private final int slotId9 = 9;
    /**
     * Panel rectangle, 600x630, centered in the widget; every row and button position is derived
     * from it.
     */
    private Bounds panelBounds;
    private PageHandler dialogManager;
    /**
     * Height of the band below the content slot that holds the footer button.
     */
    private int bottomOffset;
    /**
     * Number of tiers already claimed; 0 to 3 during normal use, and it picks the row images, the
     * clickable row and the footer type.
     */
    private int claimStage;
    /**
     * Stored count; getClaimCount reports it plus one.
     */
    private int claimCount;

    public GiftWindow(int n2, int n3, int n4, int n5) {
        super.setBounds(n2, n3, n4, n5);
        this.dialogManager = PageHandler.getInstance();
        // Full-size dimming layer behind the panel, tagged 1.
        FadeWidget fadeWidget = new FadeWidget(0, 0, n4, n5, 200);
        fadeWidget.setTag(1);
        this.addChild(fadeWidget);
        // Centers the 600x630 panel; in a 1280x800 widget it starts at (340, 85).
        int n6 = (n4 - 600) / 2;
        int n7 = (n5 - 630) / 2;
        this.bottomOffset = 140;
        this.panelBounds = new Bounds();
        this.panelBounds.set(n6, n7, 600, 630);
        HudPanel hudPanel = new HudPanel(this.panelBounds.x, this.panelBounds.y, this.panelBounds.width, this.panelBounds.height);
        this.addChild(hudPanel);
        hudPanel.addButton(2, this);
        // Content slot starts 94 below the panel top and ends where the footer band begins: 630 -
        // 140 - 94 = 396 tall.
        hudPanel.addSlot(22, 94, 555, 630 - this.bottomOffset - 94);
        UnitContainer unitContainer = new UnitContainer(this.panelBounds.x + 29, this.panelBounds.y + 28, 197.0f, 42.0f);
        unitContainer.addText("FREE DIAMOND", 10, 5, 0, 6215901, 35);
        unitContainer.addImageWithSize(GlobalImageMenu.window[1], 290, 9, 58, 27, 0, 255);
        unitContainer.setTag(5);
        this.addChild(unitContainer);
        this.buildTiers();
        this.buildFooter();
    }

    private void requestPurchase() {
        // Only the connected branch can show an ad; the offline branch sends a message event
        // instead.
        boolean bl = GeneralUtil.isNetworkConnected(this.dialogManager.getActivity());
        if (bl) {
            ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
            // If the handler is missing or slot 3 cannot load or is not ready, the click does
            // nothing while online.
            if (zombieAdHandler != null && zombieAdHandler.canLoadAd(3) && zombieAdHandler.isAdReady(3)) {
                ProgressBarController.getInstance().start();
                // Registers this window for the ad callbacks before showing, so the result of this
                // ad reaches onAdFailed and the others.
                zombieAdHandler.setRewardedListener(3, this);
                zombieAdHandler.showAd2(3);
            }
        } else {
            // Re-fetches the page handler in case it was null when the constructor ran.
            if (this.dialogManager == null) {
                this.dialogManager = PageHandler.getInstance();
            }
            if (this.dialogManager != null) {
                // In this branch bl is false, so the message picked is Strings.getString(23, 1).
                String string = bl ? Strings.getString(6, 71) : Strings.getString(23, 1);
                this.dialogManager.sendStageEventPacket(this.getClaimCount(), 10044, new LoadRequest(string, -1L, true));
            }
        }
    }

    private void claimReward() {
        // the reward grows with each claimed tier
        int n2 = 0;
        // Stage 0 gives 10, stage 1 gives 20 and stage 2 gives 40; any other stage leaves the
        // amount at 0.
        if (this.claimStage == 0) {
            n2 = 10;
        } else if (this.claimStage == 1) {
            n2 = 20;
        } else if (this.claimStage == 2) {
            n2 = 40;
        }
        // Incremented whatever the amount, so a call at stage 3 yields 0 and moves the stage to 4.
        ++this.claimStage;
        SaveData saveData = PlayerData.getInstance();
        if (saveData != null) {
            // timestamp one hour ahead
            saveData.setTotalRevenue(PlayTimer.getTotal() + 3600000L);
        }
        // Opens the popup (tag 9) whose close triggers onSelect, which rebuilds the rows for the
        // new stage.
        this.showClaimPopup(2, n2);
        Analytics.logScreen("Screen_GiftSuccess");
        // Only the 40 tier logs as high; 10, 20 and a 0 amount all log as low.
        if (n2 == 40) {
            EventLogger.logEvent(EventType.GIFT_REWARD_HIGH);
        } else {
            EventLogger.logEvent(EventType.GIFT_REWARD_LOW);
        }
    }

    private void buildFooter() {
        // gift[5] is loaded here but not drawn in this method.
        if (GlobalImageMenu.gift[5].mainTextureId == -1) {
            GlobalImageMenu.gift[5].loadBitmap();
        }
        // Centers the 480-wide button: 600 - 480 leaves 60 on each side.
        int n2 = this.panelBounds.x + (this.panelBounds.width - 480) / 2;
        // Centers the 100-tall button in the 140-pixel footer band: y = panel y + 630 - 100 - 20 =
        // panel y + 510.
        int n3 = this.panelBounds.y + this.panelBounds.height - 100 - (this.bottomOffset - 100) / 2;
        UnitContainer unitContainer = new UnitContainer(n2, n3, 480, 100);
        // Two 64-wide caps at 0 and 416 with a middle stretched over the remaining 480 - 128 =
        // 352.
        unitContainer.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 100, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[2], 416, 0, 64, 100, 0, 255);
        unitContainer.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 352, 100, 0, 255);
        // While tiers remain, the footer is the ad button (tag 3) that update dims and onClick
        // sends to requestPurchase; after three claims it becomes an OK button (tag 4) that closes
        // the dialog.
        if (this.claimStage < 3) {
            if (GlobalImageMenu.gift[1].mainTextureId == -1) {
                GlobalImageMenu.gift[1].loadBitmap();
            }
            // Icon shown at 80% of its size and centered vertically: (100 - scaled height) / 2.
            int n4 = (int)((float)GlobalImageMenu.gift[1].width * 0.8f);
            int n5 = (int)((float)GlobalImageMenu.gift[1].height * 0.8f);
            int n6 = (100 - n5) / 2;
            unitContainer.addImageWithSize(GlobalImageMenu.gift[1], 25, n6, n4, n5, 0, 255);
            String string = Strings.getString(23, 4);
            int n7 = 90;
            // The text gets the width left of the icon, 25-pixel left margin and 10-pixel right
            // gap.
            int n8 = 480 - n4 - 25 - 10;
            int n9 = this.dialogManager.drawMessage(string, n8, n7, 35);
            unitContainer.addStyledText(string, n4 + 25, 5, n8, n7, 48, 6215901, n9);
            unitContainer.setTag(3);
        } else {
            unitContainer.addText("OK", 240, 50, 48, 6215901, 35);
            unitContainer.setTag(4);
        }
        unitContainer.setClickListener(this);
        unitContainer.setMode(1, 1.2f);
        this.addChild(unitContainer);
    }

    private void buildTiers() {
        int n2;
        // 500-wide rows centered in the 600 panel, so each starts 50 in from the panel's left
        // edge.
        int n3 = this.panelBounds.x + (this.panelBounds.width - 500) / 2;
        // The first row sits 40 below the top of the content slot (94).
        int n4 = this.panelBounds.y + 94 + 40;
        int n5 = 500;
        int n6 = 80;
        UnitContainer unitContainer = new UnitContainer(n3, n4, n5, n6);
        // Image 13 for a claimed tier, 14 for one still open; the same choice is made per row with
        // thresholds 1, 2 and 3.
        n2 = this.claimStage >= 1 ? 13 : 14;
        unitContainer.addImageWithSize(GlobalImageMenu.achievement[n2], 0, 0, 500, 80, 0, 255);
        // Placeholder 0 of the text is replaced by the tier number, here 1.
        String string = MathUtils.replacePlaceholderInt(Strings.getString(23, 2), 0, 1);
        int n7 = 30;
        int n8 = 250;
        int n9 = this.dialogManager.drawMessage(string, n8, n7, 28);
        unitContainer.addStyledText(string, 5, 25, n8, n7, 48, 16777215, n9);
        if (GlobalImageMenu.charge[0].mainTextureId == -1) {
            GlobalImageMenu.charge[0].loadBitmap();
        }
        int n10 = (int)((float)GlobalImageMenu.charge[0].width * 0.6f);
        int n11 = (int)((float)GlobalImageMenu.charge[0].height * 0.6f);
        // The charge icon is scaled to 60% and centered in the 80-tall row; this size and offset
        // are computed once and reused by all three rows.
        int n12 = (80 - n11) / 2;
        int n13 = 300;
        int n14 = 40;
        unitContainer.addImageWithSize(GlobalImageMenu.charge[0], n13, n12, n10, n11, 0, 255);
        unitContainer.addText("x10", n13 + n10 + 7, n14, 48, 16753920, 35);
        // claimed tiers are dimmed and stamped, only the next tier is clickable
        if (this.claimStage >= 1) {
            // A claimed row is drawn again at alpha 200 and stamped with achievement[21] near its
            // middle.
            unitContainer.addImageWithSize(GlobalImageMenu.achievement[n2], 0, 0, 500, n6, 0, 200);
            unitContainer.addImageWithSize(GlobalImageMenu.achievement[21], 192, 40, 115, 68, 36, 255);
        } else if (this.claimStage == 0) {
            unitContainer.setClickListener(this);
            unitContainer.setMode(1, 1.2f);
        }
        unitContainer.setTag(6);
        this.addChild(unitContainer);
        // Rows are 120 apart (80 tall plus 40 gap), so they start at panel y + 134, + 254 and +
        // 374.
        UnitContainer unitContainer2 = new UnitContainer(n3, n4 += n6 + 40, n5, n6);
        int n15 = this.claimStage >= 2 ? 13 : 14;
        unitContainer2.addImageWithSize(GlobalImageMenu.achievement[n15], 0, 0, 500, 80, 0, 255);
        String string2 = MathUtils.replacePlaceholderInt(Strings.getString(23, 3), 0, 2);
        int n16 = 30;
        int n17 = 250;
        int n18 = this.dialogManager.drawMessage(string2, n17, n16, 28);
        unitContainer2.addStyledText(string2, 5, 25, n17, n16, 48, 16777215, n18);
        if (GlobalImageMenu.charge[0].mainTextureId == -1) {
            GlobalImageMenu.charge[0].loadBitmap();
        }
        int n19 = 300;
        int n20 = 40;
        unitContainer2.addImageWithSize(GlobalImageMenu.charge[0], n19, n12, n10, n11, 0, 255);
        unitContainer2.addText("x20", n19 + n10 + 7, n20, 48, 16711935, 35);
        if (this.claimStage >= 2) {
            unitContainer2.addImageWithSize(GlobalImageMenu.achievement[n15], 0, 0, n5, n6, 0, 200);
            unitContainer2.addImageWithSize(GlobalImageMenu.achievement[21], 192, 40, 115, 68, 36, 255);
        } else if (this.claimStage == 1) {
            unitContainer2.setClickListener(this);
            unitContainer2.setMode(1, 1.2f);
        }
        unitContainer2.setTag(7);
        this.addChild(unitContainer2);
        // The third row adds the step to n4 without storing it back.
        UnitContainer unitContainer3 = new UnitContainer(n3, n4 + n6 + 40, n5, n6);
        int n21 = this.claimStage >= 3 ? 13 : 14;
        unitContainer3.addImageWithSize(GlobalImageMenu.achievement[n21], 0, 0, 500, n6, 0, 255);
        // Uses the same text key as the second row, with 3 as the tier number.
        String string3 = MathUtils.replacePlaceholderInt(Strings.getString(23, 3), 0, 3);
        int n22 = 30;
        int n23 = 250;
        int n24 = this.dialogManager.drawMessage(string3, n23, n22, 28);
        unitContainer3.addStyledText(string3, 5, 25, n23, n22, 48, 16777215, n24);
        if (GlobalImageMenu.charge[0].mainTextureId == -1) {
            GlobalImageMenu.charge[0].loadBitmap();
        }
        int n25 = 300;
        int n26 = 40;
        unitContainer3.addImageWithSize(GlobalImageMenu.charge[0], n25, n12, n10, n11, 0, 255);
        unitContainer3.addText("x40", n25 + n10 + 7, n26, 48, 16711680, 35);
        if (this.claimStage >= 3) {
            unitContainer3.addImageWithSize(GlobalImageMenu.achievement[n21], 0, 0, n5, n6, 0, 200);
            unitContainer3.addImageWithSize(GlobalImageMenu.achievement[21], 192, 40, 115, 68, 36, 255);
        } else if (this.claimStage == 2) {
            unitContainer3.setClickListener(this);
            unitContainer3.setMode(1, 1.2f);
        }
        unitContainer3.setTag(8);
        this.addChild(unitContainer3);
    }

    /**
     * Resets whichever footer button exists, tag 3 or tag 4, so buildFooter can add a new one.
     */
    private void closeRewardWindows() {
        if (this.getChildByTag(3) != null) {
            this.getChildByTag(3).reset();
        }
        if (this.getChildByTag(4) != null) {
            this.getChildByTag(4).reset();
        }
    }

    /**
     * Resets all three tier rows before buildTiers adds them again.
     */
    private void closeOverlayWindows() {
        if (this.getChildByTag(6) != null) {
            this.getChildByTag(6).reset();
        }
        if (this.getChildByTag(7) != null) {
            this.getChildByTag(7).reset();
        }
        if (this.getChildByTag(8) != null) {
            this.getChildByTag(8).reset();
        }
    }

    @Override
    public void onSelect(GachaEvent gachaEvent) {
        if (gachaEvent == null) {
            return;
        }
        // Only the claim popup (tag 9) triggers the rebuild; the order is old widgets removed, new
        // ones built for the current claimStage, then the popup reset.
        if (gachaEvent.getTag() == 9) {
            this.closeOverlayWindows();
            this.closeRewardWindows();
            this.buildTiers();
            this.buildFooter();
            gachaEvent.reset();
        }
    }

    @Override
    public void onAdLoaded() {
        // Stops the spinner, clears the rewarded listener and queues the next load for slot 3,
        // then recycles menu images.
        ProgressBarController.getInstance().stop();
        ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
        if (zombieAdHandler != null && zombieAdHandler.canLoadAd(3)) {
            zombieAdHandler.setRewardedListener(3, null);
            zombieAdHandler.loadAd(3);
        }
        GlobalImageMenu.recycle();
    }

    public void showClaimPopup(int n2, int n3) {
        // At most one claim popup at a time; a second call while tag 9 exists is ignored, along
        // with its amount.
        if (this.getChildByTag(9) == null) {
            Bounds bounds = this.getAbsoluteRect();
            GachaEvent gachaEvent = new GachaEvent(bounds.x, bounds.y, bounds.width, bounds.height);
            gachaEvent.setupGacha(2, n2, n3);
            gachaEvent.setTag(9);
            gachaEvent.setResultListener(this);
            // Depth 100 with addChildOnTop keeps the popup above the rows and footer.
            gachaEvent.setDepth2(100.0f);
            this.addChildOnTop(gachaEvent);
        }
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        if (unitContainer == null) {
            return;
        }
        int n2 = unitContainer.getTag();
        switch (n2) {
            // Tag 2 is the panel's close button and tag 4 the OK footer; both close the dialog.
            case 2: 
            case 4: {
                this.reset();
                break;
            }
            // The footer ad button and the three tier rows all go through the same ad request.
            case 3: {
                this.requestPurchase();
                break;
            }
            case 6: 
            case 7: 
            case 8: {
                this.requestPurchase();
                break;
            }
        }
    }

    @Override
    public synchronized int update() {
        // dim the footer button while no ad is available
        AnimatedSprite animatedSprite = (UnitContainer)this.getChildByTag(3);
        if (animatedSprite != null) {
            ZombieAdHandler zombieAdHandler = ZombieAdHandler.getInstance();
            if (zombieAdHandler != null) {
                if (zombieAdHandler.canShowAd(3) && zombieAdHandler.isAdReady(3)) {
                    animatedSprite.setAlphaTween(1, 1, 0, 0, 0, 255, 255);
                } else {
                    animatedSprite.setAlphaTween(1, 1, 0, 0, 0, 100, 100);
                }
            }
        }
        return super.update();
    }

    @Override
    public int getSubtreeState() {
        int n2 = super.getSubtreeState();
        // A -1 from the subtree resets this dialog and is reported upward as 0.
        if (n2 == -1) {
            this.reset();
            return 0;
        }
        return n2;
    }

    @Override
    public void onAdFailed() {
        // A failed ad stops the spinner and then runs claimReward, which grants the current tier
        // and opens the popup.
        ProgressBarController.getInstance().stop();
        this.claimReward();
    }

    public static int getBaseHeight() {
        return 70;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void onAdShown() {
        ProgressBarController.getInstance().stop();
    }

    @Override
    public void onAdClosed() {
        ProgressBarController.getInstance().stop();
    }

    public int getClaimCount() {
        // Reports the stored count plus one; requestPurchase passes this as the first argument of
        // sendStageEventPacket.
        return this.claimCount + 1;
    }

    public void setClaimCount(int n2) {
        this.claimCount = n2;
    }

    @Override
    public void onAdClicked() {
        ProgressBarController.getInstance().stop();
    }
}
