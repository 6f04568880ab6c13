package app.cardbox;

import app.base.TweenWidget;
import app.image.Strings;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Widget;
import slot.SlotListener;

/**
 * Holds the card boards: the card box with its slots and the list of all cards, one at a time
 * under two tabs. Touching an open box slot shows that slot's deck board; back returns to the box.
 */
public class CardBoxWindow extends TweenWidget implements SlotListener, ClickListener {
    private final int tabBox = 1;
    private final int tabList = 2;
    private final int boardTag = 3;
    private final int deckTag = 4;
    private int cardIndex;

    public CardBoxWindow(int x, int y, int width, int height) {
        super(x, y, width, height);
        addTab(tabBox, 20, Strings.getString(25, 9));
        addTab(tabList, 280, Strings.getString(25, 10));
        showTab(tabBox);
    }

    private void addTab(int tag, int x, String label) {
        UnitContainer tab = new UnitContainer(x, 0, 240, 60);
        tab.addRect(0x3A4550, 230, 1);
        tab.addText(label, 120, 30, 48, 0xFFFFFF, 28);
        tab.setTag(tag);
        tab.setClickListener(this);
        addChild(tab);
    }

    private void showTab(int tab) {
        closeChild(deckTag);
        closeChild(boardTag);
        Widget board;
        if (tab == tabBox) {
            CardBoxBoard box = new CardBoxBoard(0, 60, getWidth(), getHeight() - 60);
            box.setPage(cardIndex);
            box.setSlotListener(this);
            board = box;
        } else {
            CardListWindow list = new CardListWindow(0, 60, getWidth(), getHeight() - 60);
            list.setPage(cardIndex);
            board = list;
        }
        board.setTag(boardTag);
        addChild(board);
    }

    private void closeChild(int tag) {
        if (getChildByTag(tag) != null) {
            getChildByTag(tag).reset();
        }
    }

    /** Page index the boards open their windows at. */
    public void setCardIndex(int index) {
        cardIndex = index;
        Widget board = getChildByTag(boardTag);
        if (board instanceof CardBoxBoard) {
            ((CardBoxBoard) board).setPage(index);
        } else if (board instanceof CardListWindow) {
            ((CardListWindow) board).setPage(index);
        }
    }

    @Override
    public void onSlotClick(int slot) {
        closeChild(boardTag);
        CardDeckBoard deck = new CardDeckBoard(0, 60, getWidth(), getHeight() - 60, slot);
        deck.setBoardIndex(cardIndex);
        deck.setTag(deckTag);
        addChild(deck);
    }

    @Override
    public void onClick(UnitContainer tab) {
        showTab(tab.getTag());
    }

    /** Back leaves a deck board for the box; otherwise the container lets its owner close it. */
    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        if (state != -1 || getChildByTag(deckTag) == null) {
            return state;
        }
        showTab(tabBox);
        return 0;
    }
}
