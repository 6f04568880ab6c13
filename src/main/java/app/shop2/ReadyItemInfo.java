/*
 * Builds the detail card for one shop item. The constructor lays out a background and a tagged
 * close button once, and setItem later fills in the item's image, price box, optional rewarded-ad
 * row, name and description. Each fill-in method first resets any existing child carrying its tag
 * and then adds a new one, so setItem can be called again to switch items. Taps come back through
 * onClick, which routes by container tag either to the MenuActionListener given to setListener or
 * to the ad button kept in itemPanel. The inner ItemUseButton polls the ad handler on every update
 * and dims itself when no ad is ready or the item's stat has reached 3.
 */
package app.shop2;

import ads.render.RenderHelper;
import ads.zombie.OnZombieAdEventListener;
import ads.zombie.ZombieAdHandler;

import app.base.DebugLog;
import app.base.DrawState;
import app.base.NumberRenderer;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.charge.ChargeData;
import app.event.EventBus;
import app.event.EventListener;
import app.gift.MenuActionListener;
import app.handler.PlayStartResponse;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.item.EquipmentSet;
import app.item.ItemRules;
import app.page.PageHandler;
import app.render.Gl2dDraw;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import engine.model.AnimatedSprite;
import engine.model.Bounds;

public class ReadyItemInfo extends TweenWidget implements ClickListener {
    private final String tag = "ReadyItemInfo";
    private final int typeFive = 5;
    private final int typeOne = 1;
    private final int typeSeven = 7;
    private final int typeSix = 6;
    private final int typeThree = 3;
    private final int typeTwo = 2;
    private MenuActionListener listener;
    /**
     * Item id from the last setItem call; onClick reads it for the price-box tap and the maxed
     * check.
     */
    private int currentItem;
    /**
     * Ad button created by addStageEntry, only for items that ItemRules does not mark as leveled.
     */
    private ItemUseButton itemPanel;
    private PageHandler gameData;
    /**
     * Colour state taken from PageHandler and passed to every image added here; reset() clears it.
     */
    private DrawState palette;

    /**
     * Lays out a full-size background and a 153x140 tag-6 button at the top-right that reaches 50
     * px past the right edge and 20 px above the top edge; for a width of 600 it sits at x 497.
     */
    public ReadyItemInfo(int i, int i2, int i3, int i4, int i5) {
        super.setBounds((float) i, (float) i2, (float) i3, (float) i4);
        float f = (float) i3;
        float f2 = (float) i4;
        this.gameData = PageHandler.getInstance();
        this.palette = PageHandler.getInstance().getColorData2();
        if (this.palette != null) {
            DebugLog.debug("@@@@", "mColor = " + this.palette.getFrameId());
        }
        UnitContainer unitContainer = new UnitContainer(0.0f, 0.0f, f, f2);
        unitContainer.addImageFullSize(GlobalImageMenu.ready[16], 0, 255, this.palette);
        addChild(unitContainer);
        UnitContainer unitContainer2 = new UnitContainer(((float) (i3 - 153)) + 50.0f, -20.0f, 153.0f, 140.0f);
        unitContainer2.addImageFullSize(GlobalImageMenu.ready[28], 0, 255, this.palette);
        unitContainer2.setClickListener(this);
        unitContainer2.setTag(6);
        unitContainer2.setMode(1, 1.5f);
        addChild(unitContainer2);
    }

    /**
     * Adds the tag-7 rewarded-ad row at (276, 149) only when z is false, which refreshItems passes
     * for items that are not leveled; the new ItemUseButton is kept in itemPanel so a tag-7 tap
     * can reach it.
     */
    private void addStageEntry(int i, boolean z) {
        UnitContainer unitContainer = null;
        if (!z) {
            unitContainer = new UnitContainer(276.0f, 149.0f, 227.0f, 54.0f);
            unitContainer.addUnit(this.itemPanel = new ItemUseButton(0.0f, 0.0f, 227.0f, 54.0f, i));
        }
        if (unitContainer != null) {
            unitContainer.setTag(7);
            unitContainer.setClickListener(this);
            // The animated scroller mode is switched on only while the item's stat is below 3, the
            // same limit ItemUseButton uses for activating and dimming.
            if (PlayerData.getInstance().getStat(i) < 3) {
                unitContainer.setMode(6, 1.2f);
                unitContainer.initScroller();
            }
            addChild(unitContainer);
        }
    }

    /**
     * Builds the tag-2 price box. A leveled item's price depends on how many the player already
     * holds (getPriceFor with that count), and any other item has one fixed price; the currency
     * type comes from the item's ItemRules index in the weekly pack. The box sits at y 120 for
     * leveled items and at y 90 otherwise, above the ad row at y 149.
     */
    private void addItemDetails(int i, boolean z) {
        int amount = PlayerData.getInstance().getEquipment().getCount(i);
        int index = ItemRules.indexOf(i);
        boolean leveled = ItemRules.isLeveled(i);
        int currencyType = ChargeData.getWeeklyPack().getPriceType(index);
        int price = leveled ? ChargeData.getWeeklyPack().getPriceFor(index, amount) : ChargeData.getWeeklyPack().getPrice(index);
        UnitContainer unitContainer = z ? new UnitContainer(276.0f, 120.0f, 227.0f, 54.0f) : new UnitContainer(276.0f, 90.0f, 227.0f, 54.0f);
        // A leveled item that EquipmentSet reports as maxed shows a fixed marker image in place of
        // the currency tile and price, and onClick also ignores price-box taps for maxed items.
        if (z && PlayerData.getInstance().getEquipment().isMaxed(i)) {
            unitContainer.addImageFullSize(GlobalImageMenu.gunWindow[11], 0, 255, this.palette);
            unitContainer.addImage(GlobalImageMenu.gunWindow[31], 113, 27, 205, 34, 48, 255, this.palette);
        } else {
            unitContainer.addImageFullSize(GlobalImageMenu.gunWindow[11], 0, 255, this.palette);
            RenderHelper.drawTile(unitContainer, currencyType, 63, 27, 40);
            RenderHelper.drawTileGridWithListener(unitContainer, price, 133, 25, 48, 25, this.palette);
        }
        unitContainer.setTag(2);
        unitContainer.setClickListener(this);
        unitContainer.setMode(6, 1.2f);
        unitContainer.initScroller();
        addChild(unitContainer);
    }

    /**
     * Replaces both the price box and the ad row; the leveled flag chooses the price box position
     * and whether an ad row is built at all.
     */
    private void refreshItems(int i) {
        if (getChildByTag(2) != null) {
            getChildByTag(2).reset();
        }
        if (getChildByTag(7) != null) {
            getChildByTag(7).reset();
        }
        addItemDetails(i, ItemRules.isLeveled(i));
        addStageEntry(i, ItemRules.isLeveled(i));
    }

    /**
     * The factory button is created with tag 1 and a null click listener, so the large item image
     * is display-only, and onClick ignores tag 1 as well.
     */
    private void showItemImage(int i) {
        if (getChildByTag(1) != null) {
            getChildByTag(1).reset();
        }
        addChild(new ShopItemFactory().createItemButton(i, 49, 53, 170, 144, this.palette, 1, null));
    }

    /**
     * Rebuilds the tag-5 description panel. The title and body text are each passed to
     * gameData.drawMessage with their box width, and the returned value is handed to addStyledText
     * for that same text.
     */
    private void showStatsPanel(int i) {
        if (getChildByTag(5) != null) {
            getChildByTag(5).reset();
        }
        UnitContainer unitContainer = new UnitContainer(51.0f, 235.0f, 481.0f, 224.0f);
        unitContainer.addImageFullSize(GlobalImageMenu.ready[17], 0, 255, this.palette);
        int drawMessage = this.gameData.drawMessage(Strings.getDescriptionTitle(i), 441, 40, 35);
        unitContainer.addStyledText(Strings.getDescriptionTitle(i), 20, 20, 441, 224, 17, 10997445, drawMessage);
        int drawMessage2 = this.gameData.drawMessage(Strings.getItemDescription(i), 401, 114, 28);
        unitContainer.addStyledText(Strings.getItemDescription(i), 40, 100, 401, 224, 17, 12499621, drawMessage2);
        addChild(unitContainer);
        // The next showStatsPanel call finds this panel by tag 5 to reset it.
        unitContainer.setTag(5);
    }

    /**
     * Rebuilds the tag-3 name label. Leveled items are named with the count held, through
     * Strings.getName(i, amount), and others with 0. When getName returns null the container is
     * still added, empty, so the tag-3 slot stays filled.
     */
    private void showTitle(int i) {
        if (getChildByTag(3) != null) {
            getChildByTag(3).reset();
        }
        int amount = PlayerData.getInstance().getEquipment().getCount(i);
        int index = ItemRules.indexOf(i);
        boolean leveled = ItemRules.isLeveled(i);
        ChargeData.getWeeklyPack().getPriceType(index);
        if (leveled) {
            ChargeData.getWeeklyPack().getPriceFor(index, amount);
        } else {
            ChargeData.getWeeklyPack().getPrice(index);
        }
        String name = leveled ? Strings.getName(i, amount) : Strings.getName(i, 0);
        UnitContainer unitContainer = new UnitContainer(276.0f, 51.0f, 227.0f, 85.0f);
        if (name != null) {
            unitContainer.addTextWithListener(name, 113, 0, 17, 6215901, 30, this.palette);
        }
        unitContainer.setTag(3);
        addChild(unitContainer);
    }

    @Override
    public void reset() {
        this.gameData = null;
        this.listener = null;
        this.palette = null;
        super.reset();
    }

    /**
     * currentItem is stored first because onClick reads it on later taps; each following step
     * replaces only its own tagged child.
     */
    public void setItem(int i) {
        this.currentItem = i;
        showItemImage(this.currentItem);
        refreshItems(this.currentItem);
        showTitle(this.currentItem);
        showStatsPanel(this.currentItem);
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        switch (unitContainer.getTag()) {
            case 1:
            case 3:
            case 4:
            case 5:
            default:
                return;
            case 2:
                if (this.listener != null && !PlayerData.getInstance().getEquipment().isMaxed(this.currentItem)) {
                    this.listener.setCurrentTab(this.currentItem);
                    return;
                }
                return;
            case 6:
                if (this.listener != null) {
                    this.listener.refresh();
                    return;
                }
                return;
            case 7:
                this.itemPanel.activate();
                return;
        }
    }

    @Override
    public int getSubtreeState() {
        int subtreeState = super.getSubtreeState();
        if (subtreeState != -1) {
            return subtreeState;
        }
        DebugLog.debug("ReadyItemInfo", "BackPress()");
        if (this.listener != null) {
            this.listener.refresh();
        }
        return 0;
    }

    public void setListener(MenuActionListener menuActionListener) {
        this.listener = menuActionListener;
    }

    /**
     * Ad row drawn directly through Gl2dDraw. The available flag is written by update() and read
     * by activate() and draw(), and both update and draw are synchronized on the button.
     */
    class ItemUseButton extends AnimatedSprite implements OnZombieAdEventListener {
        boolean available;
        int itemId;
        DrawState palette;

        public ItemUseButton(float f, float f2, float f3, float f4, int i) {
            super(f, f2, f3, f4);
            this.itemId = i;
        }

        /**
         * Starts an ad only when update() last found one ready and the item's stat is still below
         * 3. The button registers itself as the slot-3 listener before requesting the ad, and the
         * progress bar started here is stopped in onAdLoaded.
         */
        public void activate() {
            if (this.available && PlayerData.getInstance().getStat(this.itemId) < 3) {
                ZombieAdHandler instance = ZombieAdHandler.getInstance();
                if (instance != null) {
                    ProgressBarController.getInstance().start();
                    instance.setRewardedListener(3, this);
                    instance.showAd2(3);
                }
            }
        }

        @Override
        public void onAdLoaded() {
            ProgressBarController.getInstance().stop();
            ZombieAdHandler instance = ZombieAdHandler.getInstance();
            if (instance != null && instance.canLoadAd(3)) {
                instance.setRewardedListener(3, null);
                instance.loadAd(3);
            }
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdFailed() {
            ZombieAdHandler instance = ZombieAdHandler.getInstance();
            if (instance != null && instance.canLoadAd(3)) {
                instance.setRewardedListener(3, null);
                instance.loadAd(3);
            }
            PlayerData.getInstance().addStat(this.itemId, 1);
            EventBus eventBus = EventBus.getInstance();
            EquipmentSet equipmentSet = PlayerData.getInstance().getEquipment();
            int heldCount = equipmentSet.getCount(this.itemId);
            PlayStartResponse request = new PlayStartResponse();
            request.buildRequest(this.itemId, heldCount, true);
            eventBus.send(request, (EventListener) ReadyItemInfo.this.listener);
        }

        @Override
        public synchronized int update() {
            ZombieAdHandler instance = ZombieAdHandler.getInstance();
            if (instance != null) {
                if (!instance.canShowAd(3) || !instance.isAdReady(3)) {
                    this.available = false;
                } else {
                    this.available = true;
                }
            }
            return super.update();
        }

        @Override
        public synchronized void draw(Gl2dDraw gl2dDraw) {
            super.draw(gl2dDraw);
            this.palette = PageHandler.getInstance().getColorData2();
            if (this.palette != null) {
                this.palette.draw(gl2dDraw);
            }
            long rewardCount = PlayerData.getInstance().getStat(this.itemId);
            if (!this.available || rewardCount >= 3) {
                gl2dDraw.setAlpha(100);
            }
            Bounds absoluteRect = getAbsoluteRect();
            gl2dDraw.drawTextureSized(GlobalImageMenu.gunWindow[11], absoluteRect.x, absoluteRect.y, absoluteRect.width, absoluteRect.height, 0, 0.0f, 0.0f, 999.0f, 999.0f);
            gl2dDraw.drawTextureScaled(GlobalImageMenu.gift[1], (absoluteRect.x + absoluteRect.halfWidth) - 50, absoluteRect.y + absoluteRect.halfHeight, 48, 0.6f);
            // Both numbers are measured first so that fitScale can size them together. The fixed 3
            // with its unit glyph is anchored 70 px in from the right edge, and the stat count is
            // drawn to its left, moved over by the measured width of the 3.
            int measureWithSeparators = NumberRenderer.measureWithSeparators(gl2dDraw, rewardCount, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], 60, 0, 0);
            int measureWithUnit = NumberRenderer.measureWithUnit(gl2dDraw, 3L, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[14], 60, 0, 0, 0);
            int fitScale = NumberRenderer.fitScale(measureWithSeparators + measureWithUnit, absoluteRect.height, 160, absoluteRect.height, 60);
            int i = (absoluteRect.x + absoluteRect.width) - 70;
            NumberRenderer.drawPrefixedGroupedNumber(gl2dDraw, 3L, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[14], i, absoluteRect.y + absoluteRect.halfHeight, 40, fitScale, 0, 0, 0);
            NumberRenderer.drawNumberWithGroups(gl2dDraw, rewardCount, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], i - measureWithUnit, absoluteRect.y + absoluteRect.halfHeight, 40, fitScale, 0, 0);
            gl2dDraw.resetAlpha();
            if (this.palette != null) {
                this.palette.applyTo(gl2dDraw);
            }
        }
    }
}
