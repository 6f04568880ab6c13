package app.preview;

import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.Strings;
import app.ui.draw.UnitContainer;
import app.index.IndexHelper;
import game.weapon.WeaponStats;

/**
 * The large picture of the weapon chosen in the weapon list, scaled, with its name when asked;
 * a locked weapon is dimmed under a lock label.
 */
public class WeaponPreview extends UnitContainer {
    public WeaponPreview(int x, int y, int width, int height, int weaponId, float scale, boolean showName) {
        super(x, y, width, height);
        int spriteWidth = (int) (ScaleTable.spriteWidth(weaponId) * scale * 2);
        int spriteHeight = (int) (ScaleTable.spriteHeight(weaponId) * scale * 2);
        addImageWithSize(GlobalImageMenu.gun[IndexHelper.indexOf(weaponId)], width / 2, height / 2,
                spriteHeight, spriteWidth, 48, 255);
        if (showName) {
            addText(WeaponStats.getWeaponName(weaponId), width / 2, height - 30, 48, 0xFFFFFF, 30);
        }
    }

    public void showLocked() {
        addRect(0x000000, 150, 1);
        addText(Strings.getString(25, 4), getWidth() / 2, getHeight() / 2, 48, 0xF4BC11, 40);
    }
}
