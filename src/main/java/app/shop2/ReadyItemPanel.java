/*
 * Shows the shop's grid of nine item buttons on a framed background, built once in the constructor
 * from ItemRules.itemAt(0..8). Each button carries a tag from 2 to 10. A tap maps its tag back to
 * an item, moves the single highlight frame onto that button and tells the MenuActionListener
 * which item is now current. highlightSlot and highlightId remember where the frame was added so
 * the next selection can remove it. The constructor's last argument only chooses which analytics
 * screen name is logged.
 */
package app.shop2;

import app.analytics.Analytics;
import app.base.DrawState;
import app.base.TweenWidget;
import app.gift.MenuActionListener;
import app.image.GlobalImageMenu;
import app.item.ItemRules;
import app.page.PageHandler;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

public class ReadyItemPanel extends TweenWidget implements ClickListener {
    private final String tag = "ReadyItem";
    private final int typeEight = 8;
    private final int typeFive = 5;
    private final int typeFour = 4;
    private final int typeNine = 9;
    private final int typeOne = 1;
    private final int typeSeven = 7;
    private final int typeSix = 6;
    private final int typeTen = 10;
    private final int typeThree = 3;
    private final int typeTwo = 2;
    private MenuActionListener listener;
    private int highlightId;
    private int highlightSlot;
    private int shopMode;
    private DrawState palette;

    public ReadyItemPanel(int i, int i2, int i3, int i4, int i5) {
        super.setBounds((float) i, (float) i2, (float) i3, (float) i4);
        float f = (float) i3;
        float f2 = (float) i4;
        this.shopMode = i5;
        this.palette = PageHandler.getInstance().getColorData2();
        UnitContainer unitContainer = new UnitContainer(0.0f, 0.0f, f, f2);
        unitContainer.addImageFullSize(GlobalImageMenu.ready[18], 0, 255, this.palette);
        addChild(unitContainer);
        UnitContainer unitContainer2 = new UnitContainer(457.0f, 2.0f, 124.0f, 62.0f);
        unitContainer2.addImageFullSize(GlobalImageMenu.ready[19], 0, 255, this.palette);
        unitContainer2.setTag(1);
        addChild(unitContainer2);
        ShopItemFactory shopItemFactory = new ShopItemFactory();
        for (int i6 = 0; i6 < 9; i6++) {
            addShopItem(shopItemFactory, ItemRules.itemAt(i6));
        }
        if (this.shopMode == 1) {
            Analytics.logScreen("Screen_StageShop");
        } else if (this.shopMode == 2) {
            Analytics.logScreen("Screen_SurvivalShop");
        }
    }

    @Override
    public void reset() {
        this.listener = null;
        super.reset();
    }

    /**
     * Places or replaces the button for item i. Item ids 1 to 9 map to tags 2 to 10, and the tag
     * minus 2 gives a position in a 3-column grid with 181 px between columns, row 0 at y 96 and
     * later rows at row*157+159. Example: item 5 → tag 6 → index 4 → column 1, row 1 → (207, 316).
     */
    public void addShopItem(ShopItemFactory shopItemFactory, int i) {
        int slotIndex = toSlotIndex(i);
        int i2 = slotIndex - 2;
        int i3 = i2 % 3;
        int i4 = i2 / 3;
        // Any existing button with the same tag is reset first, so addNewItem can refresh a single
        // cell.
        if (getChildByTag(slotIndex) != null) {
            getChildByTag(slotIndex).reset();
        }
        if (shopItemFactory != null) {
            addChild(shopItemFactory.createItemButton(i, (i3 * 181) + 26, i4 == 0 ? 96 : (i4 * 157) + 159, 170, 144, this.palette, slotIndex, this));
        }
    }

    /**
     * Removes the previous highlight image only when both a slot and an image id have been
     * recorded; both start at 0, so the first call does nothing.
     */
    public void clearHighlight() {
        if (!(this.highlightSlot == 0 || this.highlightId == 0)) {
            UnitContainer unitContainer = (UnitContainer) getChildByTag(this.highlightSlot);
            if (unitContainer != null) {
                unitContainer.releaseChild(this.highlightId);
            }
        }
    }

    public void selectItem(int i) {
        highlightItem(i);
        if (this.listener != null) {
            this.listener.setCurrentPage(i);
        }
    }

    /**
     * The highlight slot is ItemRules.indexOf(i) + 2, and the returned image id and the slot are
     * kept for clearHighlight.
     */
    public void highlightItem(int i) {
        clearHighlight();
        int slot = ItemRules.indexOf(i) + 2;
        UnitContainer unitContainer = (UnitContainer) getChildByTag(slot);
        if (unitContainer != null) {
            this.highlightId = unitContainer.addImageFullSize(GlobalImageMenu.ready[15], 0, 255, this.palette);
            this.highlightSlot = slot;
        }
    }

    public void addNewItem(int i) {
        addShopItem(new ShopItemFactory(), i);
    }

    @Override
    public void onClick(UnitContainer unitContainer) {
        SoundEffects.getInstance().playClick();
        switch (unitContainer.getTag()) {
            case 1:
            default:
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                selectItem(ItemRules.itemAt(unitContainer.getTag() - 2));
                return;
        }
    }

    private int toSlotIndex(int i) {
        switch (i) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            default:
                return 0;
        }
    }

    public void setListener(MenuActionListener menuActionListener) {
        this.listener = menuActionListener;
    }
}
