/*
 * Builds one clickable item button whose position and size come from the caller, holding a shared
 * frame image, the item's icon and the player's held count from EquipmentSet. Item ids 1 to 3 get
 * a level-style label with the count centred beneath the icon, ids 4 to 9 get a centred icon with
 * the count at a fixed point, and any other id gets a container with nothing added to it. Every
 * result receives the given tag, click listener and mode, so callers can find and replace buttons
 * by tag.
 */
package app.shop2;

import app.base.DrawState;
import app.base.NumberRenderer;
import app.image.GlobalImageMenu;
import app.item.EquipmentSet;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import engine.model.GameRenderer;

public class ShopItemFactory {
    /**
     * The arguments are item id, x, y, width, height, colour state, tag and listener; a null
     * listener gives a display-only button.
     */
    public UnitContainer createItemButton(int i, int i2, int i3, int i4, int i5, DrawState drawState, int i6, ClickListener clickListener) {
        EquipmentSet equipmentSet = PlayerData.getInstance().getEquipment();
        UnitContainer unitContainer = new UnitContainer((float) i2, (float) i3, (float) i4, (float) i5);
        switch (i) {
            case 1:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[1], 32, 25, 116, 46, 0, 255);
                // Centres the label and number together: the numberLevel[10] label is 42 px wide
                // with a 7 px gap, so 49 plus the measured number width is taken from the button
                // width and halved. Example: width 170 and a number 30 px wide give 91, so the
                // label starts at x 45 and the digits at x 94.
                int measureNumber = NumberRenderer.measureNumber(GameRenderer.sharedScene, equipmentSet.getCount(i), GlobalImageMenu.numberLevel, 100, 0);
                int i7 = (i4 - 49) - measureNumber;
                unitContainer.addImageWithSize(GlobalImageMenu.numberLevel[10], i7 / 2, 81, 42, 32, 0, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberLevel, null, null, 0, (i7 / 2) + 42 + 7, 81, 5, 100, 0, 0, 0);
                break;
            case 2:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[2], 33, 24, 113, 48, 0, 255);
                int measureNumber2 = NumberRenderer.measureNumber(GameRenderer.sharedScene, equipmentSet.getCount(i), GlobalImageMenu.numberLevel, 100, 0);
                int i8 = (i4 - 49) - measureNumber2;
                unitContainer.addImageWithSize(GlobalImageMenu.numberLevel[10], i8 / 2, 81, 42, 32, 0, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberLevel, null, null, 0, (i8 / 2) + 42 + 7, 81, 5, 100, 0, 0, 0);
                break;
            case 3:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[0], 44, 23, 86, 48, 0, 255);
                int measureNumber3 = NumberRenderer.measureNumber(GameRenderer.sharedScene, equipmentSet.getCount(i), GlobalImageMenu.numberLevel, 100, 0);
                int i9 = (i4 - 49) - measureNumber3;
                unitContainer.addImageWithSize(GlobalImageMenu.numberLevel[10], i9 / 2, 81, 42, 32, 0, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberLevel, null, null, 0, (i9 / 2) + 42 + 7, 81, 5, 100, 0, 0, 0);
                break;
            case 4:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                // The icon is placed at half the button's width and height, while the count uses
                // the numberItem digits at a fixed (160, 130) that does not follow the button
                // size.
                unitContainer.addImageWithSize(GlobalImageMenu.ready[8], i4 / 2, i5 / 2, 92, 112, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
            case 5:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[9], i4 / 2, i5 / 2, 102, 103, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
            case 6:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[14], i4 / 2, i5 / 2, 116, 90, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
            case 7:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[13], i4 / 2, i5 / 2, 142, 146, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
            case 8:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[11], i4 / 2, i5 / 2, 177, 152, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
            case 9:
                unitContainer.addImageFullSize(GlobalImageMenu.ready[7], 0, 255, drawState);
                unitContainer.addImageWithSize(GlobalImageMenu.ready[12], i4 / 2, i5 / 2, 177, 163, 48, 255);
                unitContainer.addSprite(1, (long) equipmentSet.getCount(i), GlobalImageMenu.numberItem, null, null, 0, 160, 130, 10, 100, 0, 0, 0);
                break;
        }
        // Tag, listener and mode are applied after the switch, so they are set for every id,
        // including ids with no case.
        unitContainer.setTag(i6);
        unitContainer.setClickListener(clickListener);
        unitContainer.setMode(1, 1.2f);
        return unitContainer;
    }
}
