package app.choice;

import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Widget;
import game.weapon.WeaponHandler;

/**
 * The weapon selection curtain behind the main menu: its two arrows step through the equipped
 * weapons and tell the listener the weapon now shown.
 */
public class ChoicePanel extends Widget implements ClickListener {
    private final int arrowPrevious = 1;
    private final int arrowNext = 2;
    private int selectedIndex;
    private ChoiceListener listener;

    public ChoicePanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        UnitContainer previous = new UnitContainer(20, height / 2 - 60, 100, 120);
        previous.addText("<", 50, 60, 48, 0xFFFFFF, 80);
        previous.setTag(arrowPrevious);
        previous.setClickListener(this);
        addChild(previous);
        // Left of the side buttons' column (x 1140 on), which lies above the curtain.
        UnitContainer next = new UnitContainer(width - 260, height / 2 - 60, 100, 120);
        next.addText(">", 50, 60, 48, 0xFFFFFF, 80);
        next.setTag(arrowNext);
        next.setClickListener(this);
        addChild(next);
    }

    public void setSelectedIndex(int weaponId) {
        selectedIndex = weaponId;
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        listener = null;
        super.reset();
    }

    /** Wraps around the equipped weapons; a weapon not equipped steps from the first slot. */
    @Override
    public void onClick(UnitContainer arrow) {
        WeaponHandler weapons = PlayerData.getInstance().getStats();
        int count = weapons.countEquipped();
        if (count == 0) {
            return;
        }
        int position = 0;
        for (int i = 0; i < count; i++) {
            if (weapons.getEquippedId(i) == selectedIndex) {
                position = i;
            }
        }
        int step = arrow.getTag() == arrowPrevious ? count - 1 : 1;
        selectedIndex = weapons.getEquippedId((position + step) % count);
        if (listener != null) {
            listener.forwardEvent(selectedIndex);
        }
    }
}
