package app.menu;

import app.cardbox.CardBoxWindow;
import app.gift.MainMenuListener;
import engine.model.Widget;

/**
 * The card menu of the main menu: the card box window over the page. Back returns to the main
 * menu.
 */
public class EventMenu extends Widget {
    private final int windowTag = 1;
    private MainMenuListener listener;

    public EventMenu(int x, int y, int width, int height) {
        super(x, y, width, height);
        CardBoxWindow cards = new CardBoxWindow(0, 0, width, height);
        cards.setTag(windowTag);
        addChild(cards);
    }

    /** Page index the card boards open their windows at. */
    public void setStyle(int style) {
        ((CardBoxWindow) getChildByTag(windowTag)).setCardIndex(style);
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        listener = null;
        super.reset();
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1) {
            return state;
        }
        if (listener != null) {
            listener.onMenuSelected(-1);
        }
        return 0;
    }
}
