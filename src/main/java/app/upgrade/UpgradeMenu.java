/*
 * Builds a dimming backdrop the size of the widget and a centred panel with two lines of text, the
 * second filled with the player's level. The inherited reset() is called when the panel's button
 * is clicked, or when the subtree state comes back as -1.
 */
package app.upgrade;

import app.base.FadeWidget;
import app.base.TweenWidget;
import app.game.ui.HudPanel;
import app.image.Strings;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

/**
 * The level-up popup (window 10027) that the main menu shows once after the player's level rose.
 */
public class UpgradeMenu extends TweenWidget implements ClickListener {
    private int slot;

    public UpgradeMenu(int x, int y, int width, int height) {
        super(x, y, width, height);
        addChild(new FadeWidget(0, 0, width, height, 200));
        // Centres the 600 by 360 panel, so a 1280 by 720 area gives left 340 and top 180.
        int left = (width - 600) / 2;
        int top = (height - 360) / 2;
        HudPanel panel = new HudPanel(left, top, 600, 360);
        addChild(panel);
        panel.addButton(2, this);
        UnitContainer text = new UnitContainer(left + 22, top + 94, 556, 240);
        text.addStyledText(Strings.getString(25, 0), 20, 20, 516, 60, 17, 0xA7CEC5, 40);
        // The level is read once here, so the text does not follow later level changes.
        text.addStyledText(String.format(Strings.getString(25, 1), PlayerData.getInstance().getLevel()),
                20, 100, 516, 100, 17, 0xBEBAA5, 30);
        addChild(text);
    }

    /** The depth this popup was opened at. */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    @Override
    public void onClick(UnitContainer container) {
        reset();
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        reset();
        return 0;
    }
}
