package app.cardbox;

import app.board.ListBoard;
import app.card.CardHandler;
import app.game.ui.ListPanel;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.page.PageHandler;
import app.save.PlayerData;
import app.state.Releasable;
import app.state.ValueItem;
import app.window.Dismissable;
import deck.DeckUnit;
import deck.DeckUnitListener;
import engine.model.Bounds;
import engine.model.Widget;
import app.sound.SoundEffects;

/**
 * The Class CardListWindow.
 */
public class CardListWindow extends Widget implements DeckUnitListener, Dismissable {

    private int pageIndex;

    // Net Engine Handler
    private PageHandler netManager;

    private CardHandler cardData;

    private Bounds frame;

    /**
     * slotIdA tags the list panel, slotIdB the scroll board, and slotIdC is the event that asks
     * for a LevelUpWindow.
     */
    private final int slotIdA = 1;

    private final int slotIdB = 2;

    private final int slotIdC = 3;

    /**
     * Instantiates a new card list window.
     *
     * @param x the x
     * @param y the y
     * @param w the w
     * @param h the h
     */
    public CardListWindow(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);

        // Get the connection manager
        netManager = PageHandler.getInstance();

        // Card data of the player
        cardData = PlayerData.getInstance().getQuests();
        
        // Reserve the reference to frame region of widget.
        frame = new Bounds();
        // Inset 30 from the left and top, 70 narrower and shorter than the widget: 1280 wide gives
        // 1210.
        frame.set(30, 30, w - 60 - 10, h - 60 - 10);
        
        // Create the list window
        Widget listBar = new ListPanel(frame.left, frame.top, frame.width, frame.height);
        addChild(listBar);
        listBar.setTag(slotIdA);
        
        fillSlots();

    }
    
    /** Filldata. */
    private void fillSlots() {
        
        // Create the scroll board
        ListBoard scrollBoard = (ListBoard) getChildByTag(slotIdB);

        // The scroll board is created once and found again by tag; later calls only clear and
        // refill it.
        if (scrollBoard == null) {

            int adapterW = ScaleTable.scaledHeight(1.28f);
            int adapterH = ScaleTable.scaledWidth(1.28f);
            int adapterX = 10;
            int adapterY = 10;

            int boardX = frame.left + 5;
            int boardY = frame.top + 5;
            // Board is inset 5 on each side of the frame.
            int boardW = frame.width - 5 * 2;
            int boardH = frame.height - 5 * 2;

            scrollBoard = new ListBoard(boardX, boardY, boardW, boardH, 1);
            scrollBoard.setSpacing(adapterW, adapterH);
            scrollBoard.setOffsetAndPadding(adapterX, adapterY, 10, 10);

            scrollBoard.setMargin(10, 16);
            scrollBoard.setGridMode(1, 5, 1);
            scrollBoard.setTag(slotIdB);

            // Create scroll board scroller
            scrollBoard.setLayout(2, frame.width, 0, 9,
                    frame.height - 10, GlobalImageMenu.sideBar,
                    0, 0x04);

            // Register scroll board to handler
            addChild(scrollBoard);

        }

        // Remove last instance from scroll board
        scrollBoard.clearItems();

        // Pre-increment gives 30 items with crop values 1 to 30.
        int x = 0;

        do {

            DeckUnit adapter = new DeckUnit();
            adapter.setCropScaled(0, ++x, 40);
            scrollBoard.addItem(adapter);
            adapter.setListener(this);

        } while (x < 30);

    }

    @Override
    public void reset() {

        // Free the connection manager
        netManager = null;

        // Free the player data object
        cardData = null;
        frame = null;

        super.reset();
    }

    @Override
    public void notifyChanged(DeckUnit adapter) {

        // After reset netManager is null and taps are ignored.
        if (netManager != null) {

            // Send request to parent view for handling
            ValueItem valueData = new ValueItem(adapter.getCropY());

            // The answer returns through onWindowMessage as event slotIdC with this ValueItem as
            // cookie.
            netManager.sendStageEventWithData(getPage(), 10081,
                    slotIdC, valueData, this);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // CHILDREN EVENT FORWARDING
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void onWindowMessage(Widget source, int event, Releasable cookie) {

        // Process window events
        if (source != null) {
            switch (event) {

                // source is cast to LevelUpWindow and cookie to ValueItem; any other types here
                // throw.
                case slotIdC:
                        // Play Click Sound
                        SoundEffects.getInstance().playClick();

                        // Create window view
                        int value = ((ValueItem) cookie).getValue();

                        // Display the level up view
                        LevelUpWindow levelWindow = (LevelUpWindow) source;
                        levelWindow.buildLevelUpView(value, cardData.isOpened(value));
                        break;

            }
        }

    }

    public int getPage() {
        // Page 0 is reported as 1.
        return pageIndex + 1;
    }

    public void setPage(int page) {
        this.pageIndex = page;
    }

    
}
