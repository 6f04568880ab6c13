/*
 * Builds a weapon card sprite. A single UnitContainer child holds the background image, the weapon
 * image scaled to the card, the weapon name and a level label.
 */
package game.battle;

import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Sprite;
import app.ui.draw.UnitContainer;
import engine.model.AnimatedSprite;
import game.weapon.WeaponStats;
import app.index.IndexHelper;

public class WeaponCard extends AnimatedSprite {
    private final int unitType = 1;
    private final String unitName = "WeaponUnit";
    private final float baseWidth = 290.0f;
    private final float baseHeight = 116.0f;

    public WeaponCard(int id, int classType, float x, float y, float width, float height) {
        super(x, y, width, height);
        UnitContainer container = new UnitContainer(0f, 0f, (int) width, (int) height);
        container.addImageAt(GlobalImageMenu.mainMenu[0], 0, 255);
        container.setTag(unitType);
        this.addChild(container);
        int imageIndex = IndexHelper.indexOf(id);
        int imgWidth = ScaleTable.spriteWidth(id);
        int imgHeight = ScaleTable.spriteHeight(id);
        // The listed ids shrink to 70% and id 16 grows to 110%. The compound assignment truncates
        // back to int, so 201 becomes 140.
        if (id == 1 || id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7 || id == 8 || id == 9 || id == 10 || id == 14) {
            imgWidth *= 0.7f;
            imgHeight *= 0.7f;
        } else if (id == 16) {
            imgWidth *= 1.1f;
            imgHeight *= 1.1f;
        }
        // Scales against the 290 by 116 base card size; on a card 145 wide, a 140-wide image is
        // drawn 70 wide.
        int displayWidth = (int) (imgWidth * (width / 290.0f));
        int displayHeight = (int) (imgHeight * (height / 116.0f));
        Sprite weaponSprite = GlobalImageMenu.gun[imageIndex];
        container.addImageWithSize(weaponSprite, (int) width / 2, (int) height / 2,
                displayWidth, displayHeight, 48, 255);
        container.addText(WeaponStats.getWeaponName(id), (int) width / 2, (int) height - 5, 18,
                0xffffff, 22);
        // classType 9 shows LV. MAX, and any other value shows its number.
        String levelText = (classType == 9) ? "LV. MAX" : "LV. " + classType;
        container.addText(levelText, (int) width - 12, 12, 9, 0xAAFFFF, 14);
    }
}
