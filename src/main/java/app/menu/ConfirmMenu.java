/*
 * Shows two centred buttons: one opens the options window at the stored depth, the other opens the
 * store download page. A listener hears when the menu's subtree reports that it has closed.
 */
package app.menu;

import com.evvolia.zombieking.main.MainActivity;

import app.gift.MainMenuListener;
import app.image.Strings;
import app.page.PageHandler;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Widget;

/**
 * The support menu of the main menu: the options window and the game's store page. Back returns
 * to the main menu.
 */
public class ConfirmMenu extends Widget implements ClickListener {
    private final int buttonOptions = 1;
    private final int buttonRate = 2;
    private int style;
    private MainMenuListener listener;

    public ConfirmMenu(int x, int y, int width, int height) {
        super(x, y, width, height);
        // Both buttons are 400 by 100. For a height of 600, they start at 180 and 320, leaving a
        // gap of 40 between them.
        addButton(buttonOptions, height / 2 - 120, Strings.getString(25, 6));
        addButton(buttonRate, height / 2 + 20, Strings.getString(25, 8));
    }

    private void addButton(int tag, int top, String label) {
        UnitContainer button = new UnitContainer((getWidth() - 400) / 2, top, 400, 100);
        button.addRect(0x3A4550, 230, 1);
        button.addText(label, 200, 50, 48, 0xFFFFFF, 32);
        button.setTag(tag);
        button.setClickListener(this);
        button.setMode(1, 1.1f);
        addChild(button);
    }

    /** Depth the options window opens at. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        // Cleared so a reset menu sends no further callback.
        listener = null;
        super.reset();
    }

    @Override
    public void onClick(UnitContainer button) {
        PageHandler page = PageHandler.getInstance();
        if (page == null) {
            return;
        }
        if (button.getTag() == buttonOptions) {
            // The options window (10028) opens at the depth set by setStyle.
            page.sendStageEvent(style, 10028);
        } else if (button.getTag() == buttonRate) {
            ((MainActivity) page.getActivity()).openStoreDownloadPage();
        }
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        // Any state other than -1 is passed up unchanged.
        if (state != -1) {
            return state;
        }
        if (listener != null) {
            // On -1, the listener is told with -1, and the menu then reports 0.
            listener.onMenuSelected(-1);
        }
        return 0;
    }
}
