/*
 * Builds a modal special-offer popup for one stage and runs its purchase flow. showStage stores
 * the stage and opens a centred window through openWindow. It then shows either a single message
 * with a day count or, when that count is zero, the item panels from addItemPanels plus buy, close
 * and optional refund buttons. A buy click goes to onItemChosen directly or through the activity's
 * store purchase, which reports back to the same method. onItemChosen sends a request on EventBus
 * and starts a progress bar that onComplete stops when the result arrives. reset tears the window
 * down, clears the static PurchaseCallback.dialog link set in the constructor and may show an ad.
 */
package app.shop;

import com.evvolia.zombieking.main.MainActivity;

import app.game.ui.HudPanel;

import app.base.DrawState;
import app.base.FadeWidget;
import app.base.LoadRequest;
import app.base.PlayTimer;
import app.base.TweenWidget;

import engine.model.Bounds;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import app.event.EventBus;
import app.event.EventListener;

import callback.ItemCallback;

import app.event.GameEvent;

import app.page.PageHandler;
import ads.zombie.ZombieAdHandler;
import app.base.ProgressBarController;
import app.base.DebugLog;

import app.save.PlayerData;
import app.save.SaveData;
import app.charge.ChargeData;
import app.handler.PurchaseResultResponse;
import app.media.MathUtils;
import app.sound.SoundEffects;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import ads.render.FlagHolder;
import ads.render.RenderHelper;
import app.analytics.Analytics;
import engine.model.Widget;

public class SpecialWindow extends TweenWidget implements ClickListener, EventListener, ItemCallback {
    private final String tag7 = "SpecialWindow";
    private final int slot1 = 1;
    private final int slot10 = 10;
    private final int slot11 = 11;
    private final int slot12 = 12;
    private final int slot13 = 13;
    private final int slot14 = 14;
    private final int slot15 = 15;
    private final int slot16 = 16;
    private final int slot17 = 17;
    private final int slot2 = 2;
    private final int slot3 = 3;
    private final int slot4 = 4;
    private final int slot5 = 5;
    private final int slot6 = 6;
    private final int slot7 = 7;
    private final int slot8 = 8;
    private final int slot9 = 9;
    /**
     * Window rectangle in this widget's coordinates; it is null until openWindow runs and null
     * again after reset, so addItemPanels and showStage must run only after openWindow.
     */
    private Bounds bounds3;
    private DrawState listener8;
    /**
     * Raw code stored by setRequestCode; callers read it through getRequestCode, which adds one.
     */
    private int requestCode;
    /**
     * Stage chosen by showStage; every ChargeData lookup and the purchase request use it, so it
     * must be set before addItemPanels or a buy click.
     */
    private int stage;
    /**
     * Set to null by reset; onComplete, onClick and onItemChosen fetch it again from PageHandler
     * when needed.
     */
    private PageHandler uiManager;
    /**
     * Ad handler used to pause ad 1 on open and possibly show it on reset; it is null after reset.
     */
    private ZombieAdHandler soundManager;

    /**
     * Only stores state and adds the dimmed backdrop; the window content appears only after
     * showStage is called.
     */
    public SpecialWindow(int x, int y, int w, int h, DrawState listener) {
        super.setBounds(x, y, w, h);
        this.listener8 = listener;
        this.uiManager = PageHandler.getInstance();
        this.soundManager = ZombieAdHandler.getInstance();

        // 전체 화면 배경
        FadeWidget fd = new FadeWidget(0, 0, w, h, 200);
        // Tag 1 identifies the full-size backdrop among the children.
        fd.setTag(1);

        this.addChild(fd);
        // Publishes this instance through a static field; reset clears it, so only the live popup
        // is reachable there.
        PurchaseCallback.dialog = this;
    }

    /**
     * Lays out the reward panels in a row along bounds3.top + 94, each labelled with a per-stage
     * value from ChargeData. Panels are tagged 8 to 14; the panel holding only the gift image gets
     * no tag.
     */
    public void addItemPanels() {
        // Stage-dependent value drawn as a number sprite under the first panel.
        int start_power = ChargeData.getStartPower(stage);
        float item_panel_width = 260;
        int item_panel_width2 = ScaleTable.tierScaleHigh(2, (int) item_panel_width);
        int item_panel_height2 = ScaleTable.tierScaleLow(2, (int) item_panel_width);

        // The first panel starts 30 px left of the window edge.
        UnitContainer item_panel1 = new UnitContainer(bounds3.left - 30, bounds3.top + 94, item_panel_width2, 150.0f);

        // The background image is sized through ScaleTable tier 2 from a 260 base, so width and
        // height can differ.
        item_panel1.addImageWithSize(GlobalImageMenu.shopWindow[13], 0, 75, item_panel_width2, item_panel_height2, 36, (int) 255.0f);

        // The number is centred horizontally at half the panel width and placed at y 150, below
        // the image drawn at y 75.
        item_panel1.addSpriteWithListener(6, start_power, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width2 / 2, 150, 17, 80, 0, 0, 0, this.listener8);

        // The panel is added before it is tagged; the tag is only used to find it again.
        this.addChild(item_panel1);
        item_panel1.setTag(8);

        // The variable is reused for the gift panel's 64 px width.
        item_panel_width = 64;

        UnitContainer item_panel2 = new UnitContainer(bounds3.left + 180 + 30, bounds3.top + 94, (int) item_panel_width, 150.0f);

        item_panel_width2 = (int) item_panel_width;
        item_panel_height2 = (int) 66;
        item_panel2.addImageWithSize(GlobalImageMenu.numberGift[15], 0, 75, item_panel_width2, item_panel_height2, 36, (int) 255.0f);

        this.addChild(item_panel2);

        // --------------------------------------------------------------------------------

        int start_bonus = ChargeData.getStartBonus(stage);
        // Same tier 2 scaling as the first panel, but from a 180 base.
        int item_panel_width3 = ScaleTable.tierScaleHigh(2, (int) 180.0f);
        int item_panel_height3 = ScaleTable.tierScaleLow(2, (int) 180.0f);

        // Placed 10 px lower than its neighbours.
        UnitContainer item_panel3 = new UnitContainer(bounds3.left + 210, bounds3.top + 94 + 10, item_panel_width3, 150.0f);
        item_panel3.addImageWithSize(GlobalImageMenu.shopWindow[13], 0, 75, item_panel_width3, item_panel_height3, 36, (int) 255.0f);

        item_panel3.addSpriteWithListener(6, start_bonus, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width3 / 2, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel3);
        item_panel3.setTag(9);

        // --------------------------------------------------------------------------------

        int start_coins = ChargeData.getStartCoins(stage);
        // Coin panel uses tier 3 scaling from a 90 base.
        int item_panel_width4 = ScaleTable.tierScaleHigh(3, (int) 90.0f);
        int item_panel_height4 = ScaleTable.tierScaleLow(3, (int) 90.0f);

        UnitContainer item_panel4 = new UnitContainer(bounds3.left + 210 + 210, bounds3.top + 94, item_panel_width4, 150.0f);
        item_panel4.addImageWithSize(GlobalImageMenu.shopWindow[11], 0, 75, item_panel_width4, item_panel_height4, 36, (int) 255.0f);

        item_panel4.addSpriteWithListener(6, start_coins, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width4 / 2, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel4);
        item_panel4.setTag(10);

        // --------------------------------------------------------------------------------

        int start_days = ChargeData.getStartDays(stage);
        // The day panel is tiled by RenderHelper, so its width and height only set the container
        // size.
        int item_panel_width5 = ScaleTable.tierScaleHigh(7, (int) 180.0f);
        int item_panel_height5 = ScaleTable.tierScaleLow(7, (int) 180.0f);

        // Its x is left + 620, which is 210 + 210 + 150 + 50.
        UnitContainer item_panel5 = new UnitContainer(bounds3.left + 210 + 210 + 150 + 50, bounds3.top + 94, item_panel_width5, 150.0f);

        RenderHelper.drawTile(item_panel5, 7, 0, 75, (int) 180.0f);

        // Unlike the other numbers, this one is drawn at x 0 rather than at half the width.
        item_panel5.addSpriteWithListener(6, start_days, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, 0, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel5);
        item_panel5.setTag(11);

        // --------------------------------------------------------------------------------

        int start_lives = ChargeData.getStartLives(stage);
        // Lives, tokens and shield panels use fixed sizes that match their images.
        int item_panel_width6 = (int) 92;
        int item_panel_height6 = (int) 112;

        UnitContainer item_panel6 = new UnitContainer(bounds3.left + 210 + 210 + 150 + 150, bounds3.top + 94, item_panel_width6, 150.0f);

        item_panel6.addImageWithSize(GlobalImageMenu.ready[8], 0, 75, item_panel_width6, item_panel_height6, 36, (int) 255.0f);

        item_panel6.addSpriteWithListener(6, start_lives, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width6 / 2, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel6);
        item_panel6.setTag(12);

        // --------------------------------------------------------------------------------

        int start_tokens = ChargeData.getStartTokens(stage);
        int item_panel_width7 = (int) 116;
        int item_panel_height7 = (int) 90;

        UnitContainer item_panel7 = new UnitContainer(bounds3.left + 210 + 210 + 150 + 150 + 120, bounds3.top + 94, item_panel_width7, 150.0f);

        item_panel7.addImageWithSize(GlobalImageMenu.ready[14], 0, 75, item_panel_width7, item_panel_height7, 36, (int) 255.0f);

        item_panel7.addSpriteWithListener(6, start_tokens, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width7 / 2, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel7);
        item_panel7.setTag(13);

        // --------------------------------------------------------------------------------

        int start_shield = ChargeData.getStartShield(stage);
        int item_panel_width8 = (int) 177;
        int item_panel_height8 = (int) 163;

        // The last panel sits at left + 960, beyond a 650-wide window, which is why showStage
        // opens 1150 wide before calling this.
        UnitContainer item_panel8 = new UnitContainer(bounds3.left + 210 + 210 + 150 + 150 + 120 + 120, bounds3.top + 94, item_panel_width8, 150.0f);

        item_panel8.addImageWithSize(GlobalImageMenu.ready[12], 0, 75, item_panel_width8, item_panel_height8, 36, (int) 255.0f);

        item_panel8.addSpriteWithListener(6, start_shield, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[15], 0, item_panel_width8 / 2, 150, 17, 50, 0, 0, 0, this.listener8);

        this.addChild(item_panel8);
        item_panel8.setTag(14);
    }

    /**
     * Tears down the popup: clears the static link, possibly shows ad 1, drops references and lets
     * the base class remove the widget.
     */
    @Override
    public void reset() {
        PurchaseCallback.dialog = null;

        // This must run before soundManager is nulled a few lines below.
        if (this.soundManager != null && this.soundManager.canShowAd(1)) {
            this.soundManager.showAd2(1);
        }

        this.uiManager = null;
        this.soundManager = null;
        this.bounds3 = null;

        super.reset();
    }

    /**
     * Centres a w by h window in the absolute rect, then adds the panel frame, close button and
     * header image.
     */
    public void openWindow(int w, int h) {
        Bounds bounds = this.getAbsoluteRect();
        int i, j;

        // Example: in a 1280 by 720 area with w 650 and h 580, i = 315 and j = 70.
        i = (bounds.width - w) / 2;
        j = (bounds.height - h) / 2;

        // Shifts the window 50 px down, so the example above ends at j = 120.
        j += 50;

        // Ad 1 is paused while the popup is open; reset may show it again.
        if (this.soundManager != null) {
            this.soundManager.pauseAd(1);
        }

        // A fresh Bounds is created each call, so reopening replaces the previous rectangle.
        this.bounds3 = new Bounds();

        this.bounds3.set(i, j, w, h);

        HudPanel hudpanel0 = new HudPanel(this.bounds3.left, this.bounds3.top, this.bounds3.width, this.bounds3.height);

        hudpanel0.setOverlay(this.listener8);
        this.addChild(hudpanel0);

        // Button tag 2 reaches onClick, which closes the popup.
        hudpanel0.addButton(2, this); // 닫기 버튼

        // The content slot is inset 22 px on each side, starts 94 px down and leaves 200 px of the
        // height for header and buttons.
        hudpanel0.addSlot(22, 94, w - 44, h - 200);
        hudpanel0.setTag(3);

        // The 356 by 228 header is centred horizontally and starts 155 px above the window top (73
        // - 228), so it overhangs the frame.
        UnitContainer unitcontainer0 = new UnitContainer(this.bounds3.left + (this.bounds3.width - 356) / 2, this.bounds3.top + 73 - 228, (float) 356, (float) 228);

        unitcontainer0.addImageFullSize(GlobalImageMenu.special[1], 0, 255, this.listener8);
        this.addChild(unitcontainer0);
        unitcontainer0.setTag(4);
    }

    /**
     * Chooses between two layouts for stage p0 based on a whole-day count; the count is 0 unless
     * the saved value exceeds PlayTimer.getTotal().
     */
    public void showStage(int p0) {
        stage = p0;

        SaveData save = PlayerData.getInstance();

        long diffTime = 0;
        // The count is calculated only when the saved value is positive and ahead of the total, so
        // the subtraction below is never negative.
        if (save.getCoins() > 0 && save.getCoins() > PlayTimer.getTotal()) {
            // Integer division by 86,400,000 ms gives whole days; a gap of 3 days and 5 seconds
            // gives 3, and a gap under one day gives 0.
            diffTime = (save.getCoins() - PlayTimer.getTotal()) / (86400 * 1000);
        }

        // Any full day left shows the short 650-wide message layout; zero shows the full 1150-wide
        // offer.
        if (diffTime > 0) {
            openWindow(650, 580);

            UnitContainer panel = new UnitContainer(bounds3.left + (bounds3.width - 293) / 2, bounds3.top + 416 + 60, 293, 92);
            // Three-slice button: 64 px left cap, 165 px stretched middle and 64 px right cap make
            // 293 px, and the label sits at x 146, half of that width.
            panel.addImage(GlobalImageMenu.button[0], 0, 0, 64, 92, 0, (int) 255.0f, this.listener8);
            panel.addImage(GlobalImageMenu.button[2], 229, 0, 64, 92, 0, (int) 255.0f, this.listener8);
            panel.addImage(GlobalImageMenu.button[1], 64, 0, 165, 92, 0, (int) 255.0f, this.listener8);
            panel.addImageWithSize(GlobalImageMenu.button[10], (int) 146.0f, (int) 46.0f, (int) 49, (int) 35, 48, (int) 255.0f);
            this.addChild((Widget) panel);
            // Tag 6 makes onClick close the popup, so this is the only way out besides the frame's
            // close button.
            panel.setTag(6);
            panel.setClickListener(this);
            panel.setMode(1, 1.1f);

            // --------------------------------------------------------------------------------

            UnitContainer text_panel = new UnitContainer(bounds3.left + 22, bounds3.top + 94, 605.0f, 302.0f);
            // The day count fills the format argument of text (15, 2).
            text_panel.addStyledTextWithListener(String.format(Strings.getString(15, 2), diffTime), 20, 30, 565, 242, 48, (int) 10997445.0f, 30, this.listener8);

            this.addChild(text_panel);
            text_panel.setTag(7);
        } else {
            // Wide layout for the case where no full day remains.
            openWindow(1150, 580);

            // --------------------------------------------------------------------------------

            addItemPanels();

            // This 249-wide button ends 20 px left of bounds3.left + halfWidth, and the second
            // button starts 20 px right of it, leaving a 40 px gap between them.
            UnitContainer panel = new UnitContainer(bounds3.left + bounds3.halfWidth - 20 - 249, bounds3.top + 416 + 60, (float) 249, (float) 91);
            panel.addImage(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, (int) 255.0f, this.listener8);
            panel.addImage(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, (int) 255.0f, this.listener8);
            panel.addImage(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, (int) 255.0f, this.listener8);
            panel.addImage(GlobalImageMenu.button[11], (int) 124.0f, (int) 45.0f, (int) 86, (int) 34, 48, (int) 255.0f, this.listener8);
            this.addChild((Widget) panel);
            // Tag 5 is the buy action in onClick.
            panel.setTag(5);
            panel.setClickListener(this);
            panel.setMode(1, 1.1f);

            // --------------------------------------------------------------------------------

            {
                UnitContainer panel_refund = new UnitContainer(bounds3.left + bounds3.halfWidth + 20, bounds3.top + 416 + 60, (float) 249, (float) 91);

                panel_refund.addImage(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, (int) 255.0f, listener8);
                panel_refund.addImage(GlobalImageMenu.button[2], 185, 0, 64, 91, 0, (int) 255.0f, listener8);
                panel_refund.addImage(GlobalImageMenu.button[1], 64, 0, 121, 91, 0, (int) 255.0f, listener8);
                panel_refund.addImage(GlobalImageMenu.button[12], (int) 124.0f, (int) 45.0f, (int) 129.0f, (int) 34.0f, 48, (int) 255.0f, listener8);

                addChild(panel_refund);
                // This button also uses tag 6, so clicking it closes the popup just like the close
                // button.
                panel_refund.setTag(6);
                panel_refund.setClickListener(this);
                panel_refund.setMode(1, 1.1f);
            }

            // --------------------------------------------------------------------------------

            UnitContainer text_panel = new UnitContainer(bounds3.left + 22, bounds3.top + 94, 605.0f, 605.0f);

            // Reads every stage value again because the description text repeats the amounts shown
            // in the panels.
            int grade = ChargeData.getStartGems(stage);
            int start_power = ChargeData.getStartPower(stage);
            int start_bonus = ChargeData.getStartBonus(stage);
            int start_coins = ChargeData.getStartCoins(stage);
            int start_days = ChargeData.getStartDays(stage);
            int start_lives = ChargeData.getStartLives(stage);
            int start_tokens = ChargeData.getStartTokens(stage);
            int start_shield = ChargeData.getStartShield(stage);

            // Fills placeholders 0 to 3 of text (15, 3) with power, bonus, days and gems, in that
            // order.
            String str_formation = MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholderInt(MathUtils.replacePlaceholderInt(Strings.getString(15, 3), 0, start_power), 1, start_bonus), 2, start_days), 3, grade);
            String str_coins = String.valueOf(start_coins);
            // Template (1, 10) takes a label and an amount; the same pattern is used for lives,
            // tokens and shields.
            String str_coins2 = String.format(Strings.getString(1, 10), Strings.getString(1, 2), str_coins);
            String str_lives = String.valueOf(start_lives);
            String str_lives2 = String.format(Strings.getString(1, 10), Strings.getString(4, 3), str_lives);
            String str_tokens = String.valueOf(start_tokens);
            String str_tokens2 = String.format(Strings.getString(1, 10), Strings.getString(4, 5), str_tokens);
            String str_shields = String.valueOf(start_shield);
            String str_shields2 = String.format(Strings.getString(1, 10), Strings.getString(4, 8), str_shields);
            // All parts are joined with " + " into one line.
            String str_formation2 = String.format("%s + %s + %s + %s + %s", str_formation, str_coins2, str_lives2, str_tokens2, str_shields2);
            // drawMessage returns a value that is passed on as the styled text's last argument.
            int ypos = this.uiManager.drawMessage(Strings.getString(15, 1), 565, 150, 27);
            text_panel.addStyledTextWithListener(str_formation2, 20, 195, 1065, 150, 17, (int) 10997445.0f, ypos, this.listener8);

            ypos = this.uiManager.drawMessage(Strings.getString(15, 1), 565, 100, 22);
            text_panel.addStyledTextWithListener(Strings.getString(15, 1), 20, 295, 1065, 100, 17, (int) 12499621.0f, ypos, this.listener8);

            this.addChild(text_panel);
            text_panel.setTag(7);

            // The refund shortcut (tag 15) is added only when sound effects are enabled.
            if (SoundEffects.getInstance().isEnabled()) {
                int refund_width = 151;
                int refund_height = 72;
                // Anchored 40 px from the right edge and 120 px above the bottom edge.
                UnitContainer panel_sound_refund = new UnitContainer(bounds3.left + bounds3.width - 40 - refund_width, bounds3.top + bounds3.height - 120 - refund_height, refund_width, refund_height);

                panel_sound_refund.addImage(GlobalImageMenu.button[0], 0, 0, 64, refund_height, 0, (int) 255.0f, listener8);
                panel_sound_refund.addImage(GlobalImageMenu.button[2], 87, 0, 64, refund_height, 0, (int) 255.0f, listener8);
                panel_sound_refund.addImage(GlobalImageMenu.button[1], 64, 0, 23, refund_height, 0, (int) 255.0f, listener8);
                panel_sound_refund.addImage(GlobalImageMenu.button[21], 75, 36, 99, 25, 48, (int) 255.0f, listener8);

                addChild(panel_sound_refund);
                panel_sound_refund.setTag(15);
                panel_sound_refund.setClickListener(this);
                panel_sound_refund.setMode(1, 1.1f);
            }
            {
                // This decoration is drawn at 80% of its image size.
                float scale = 0.8f;

                // Loads the bitmap when no texture exists yet, so width and height are read from a
                // loaded image.
                if (GlobalImageMenu.shopWindow[9].mainTextureId == -1) {
                    GlobalImageMenu.shopWindow[9].loadBitmap();
                }

                // Example: an image 300 by 200 becomes 240 by 160.
                int NewW = (int) (GlobalImageMenu.shopWindow[9].width * scale);
                int NewH = (int) (GlobalImageMenu.shopWindow[9].height * scale);

                UnitContainer unitcontainer7 = new UnitContainer(bounds3.left, bounds3.top, NewW, NewH);

                unitcontainer7.addImageAt(GlobalImageMenu.shopWindow[9], 0, (int) 255.0f);
                this.addChild((Widget) unitcontainer7);
                unitcontainer7.setTag(16);
            }
            {
                if (GlobalImageMenu.shopWindow[2].mainTextureId == -1) {
                    GlobalImageMenu.shopWindow[2].loadBitmap();
                }

                int NewW = (int) (GlobalImageMenu.shopWindow[2].width);
                int NewH = (int) (GlobalImageMenu.shopWindow[2].height);

                // The container size is fixed at 246 by 210 regardless of the image size.
                UnitContainer unitcontainer7 = new UnitContainer(bounds3.left + 110, bounds3.top + 435, 246.0f, 210.0f);

                unitcontainer7.addImageAt(GlobalImageMenu.shopWindow[2], 0, (int) 255.0f);
                this.addChild((Widget) unitcontainer7);
                unitcontainer7.setTag(17);

                unitcontainer7.startAnim(7, 1.1f);
            }
        }
    }

    /**
     * Handles the EventBus reply to the request sent by onItemChosen, then recycles the event.
     */
    @Override
    public void onComplete(GameEvent event) {
        // Stops the progress bar started in onItemChosen, whatever the outcome.
        ProgressBarController.getInstance().stop();

        if (event != null) {
            // reset nulls the handler, so it is fetched again before use.
            if (this.uiManager == null) {
                this.uiManager = PageHandler.getInstance();
            }

            if (event.isSuccess()) {
                if (event.getEventId() == 1032) {
                    // A payload of 5 matches the request type built in onItemChosen; only then are
                    // the confirmation message, sound and analytics produced.
                    if (event.getPayload().readInt() == 5) {
                        if (this.uiManager != null) {
                            this.uiManager.sendStageEventPacket(getRequestCode(), 10044, new LoadRequest(Strings.getString(6, 50), 2000L, true, null));
                        }

                        SoundEffects.getInstance().play(SelectionState.subSlotEight);

                        // 분석
                        String charge_code = ChargeData.getMembership().getProductName(stage);

                        // The product name is passed as both id and name, with the stage price and
                        // a quantity of 1.
                        Analytics.logPurchase(charge_code, charge_code, ChargeData.getMembership().getPrice(stage), 1);
                        Analytics.logEvent("Screen_SpecialBuySuccess");
                    }

                    // Runs for every successful event 1032. Slot 4 is the one TopMenus registers
                    // under.
                    if (this.uiManager != null) {
                        this.uiManager.sendRewardRequests();
                        this.uiManager.releaseSlots(4);
                    }

                    // A successful 1032 closes the popup; other successful events leave it open.
                    this.reset();
                }
            } else if (event.getErrorCode() != 0) {
                // An error code of 0 on a failed event shows nothing.
                if (this.uiManager != null) {
                    this.uiManager.showError(this.getRequestCode(), event.getErrorMessage(), event.getErrorCode());
                }
            }

            // The event is recycled last, so it must not be used after this call.
            event.recycle();
        }
    }

    /**
     * Dispatches on the tag of the clicked container.
     */
    @Override
    public void onClick(UnitContainer container) {
        SoundEffects.getInstance().playClick();

        // The handler may have been nulled by reset.
        if (this.uiManager == null) {
            this.uiManager = PageHandler.getInstance();
        }

        switch (container.getTag()) {
            // Tags 2 and 6 both close the popup.
            case 2:
            case 6: {
                reset();
            }

            break;
            case 5: {
                // With FlagHolder.enabled the store is skipped and onItemChosen is called with id
                // 0, as if a purchase had succeeded.
                if (FlagHolder.enabled) {
                    this.onItemChosen("", 0);
                } else {
                    // The product name comes from the membership data for the current stage.
                    String charge_code = ChargeData.getMembership().getProductName(stage);

                    DebugLog.debug("LOG", "charge_code = " + charge_code);

                    // The popup is passed as the purchase callback, so the result comes back
                    // through onItemChosen.
                    if (this.uiManager != null) {
                        ((MainActivity) this.uiManager.getActivity()).startPurchase(charge_code, this);
                    }
                }
            }

            break;
            case 15: {
                if (this.uiManager != null) {
                    ((MainActivity) this.uiManager.getActivity()).openRefundPage();
                }
            }
        }
    }

    /**
     * Passes the base state through unless it is -1; in that case the popup resets itself and
     * reports 0.
     */
    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();

        if (state != -1) {
            return state;
        }
        state = 0;
        reset();

        return state;
    }

    /**
     * Purchase callback: id 0 sends the purchase-result request, and any other id only shows
     * message (6, 68). The tag is ignored.
     */
    @Override
    public void onItemChosen(String tag, int id) {
        if (this.uiManager == null) {
            this.uiManager = PageHandler.getInstance();
        }

        if (id == 0) {
            EventBus bus2 = EventBus.getInstance();

            // Built with type 5 and the current stage; onComplete checks for that 5 in the reply
            // payload.
            PurchaseResultResponse event = new PurchaseResultResponse();

            event.buildRequest(5, stage);

            // This popup is the listener, so the reply comes back through onComplete.
            bus2.send(event, this);

            // The progress bar runs until onComplete stops it.
            ProgressBarController.getInstance().start();
        } else {
            if (this.uiManager != null) {
                this.uiManager.sendStageEventPacket(this.getRequestCode(), 10044, new LoadRequest(Strings.getString(6, 68), 2000L, true, null));
            }
        }
    }

    /**
     * Returns the stored code plus one; setRequestCode(7) makes this return 8.
     */
    public int getRequestCode() {
        return requestCode + 1;
    }

    public void setRequestCode(int code) {
        this.requestCode = code;
    }
}
