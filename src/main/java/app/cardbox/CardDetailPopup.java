/*
 * Shows one card in a modal popup over a dimmed background, with a price button that asks the
 * server to release the card and a cancel button that closes the popup. The constructor builds
 * only the fade and the framed panel. showCardDetail must be called afterwards to add the card,
 * its text and the two buttons. A price click sends a CardRelease request with this popup as
 * listener and starts the progress bar. onComplete stops that bar and, on success, notifies the
 * CardDetailListener before the popup resets itself.
 */
package app.cardbox;

import app.base.FadeWidget;
import app.base.ProgressBarController;
import app.base.TweenWidget;
import app.card.CardData;
import app.card.CardHandler;
import app.card.CardRules;
import app.charge.ChargeData;
import app.game.ui.HudPanel;
import app.handler.CardRelease;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.media.MathUtils;
import app.page.PageHandler;
import app.save.PlayerData;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.event.EventBus;
import app.event.EventListener;
import deck.DeckUnit;
import engine.model.Bounds;
import engine.model.Widget;
import app.event.GameEvent;
import app.sound.SoundEffects;

public class CardDetailPopup extends TweenWidget implements ClickListener, EventListener {

    /**
     * Page handler captured at construction; reset nulls it, which is why onComplete checks it
     * before use.
     */
    private PageHandler netManager;

    /**
     * Player card handler; showCardDetail dereferences it without a check, so that call must come
     * before reset.
     */
    private CardHandler userData;

    /**
     * Dialog rectangle, set in the constructor; every child that showCardDetail adds is positioned
     * from it.
     */
    private Bounds frame;

    private final int backgroundId = 1;

    private final int cancelButtonId = 2;

    private final int buyButtonId = 3;

    private final int itemIdBase = 7;

    private final int sellButtonId = 4;

    private final int reservedId = 5;

    private final int countId = 9;

    private final int priceId = 8;

    /**
     * Stored zero-based; getWindowId adds one before it is used as the page for error popups.
     */
    private int windowId;

    /**
     * Remembered by showCardDetail so that a later price click releases this same card.
     */
    private int cardId;

    private CardDetailListener resultListener;

    public CardDetailPopup(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);

        // Get net engine manager
        netManager = PageHandler.getInstance();

        // Card data of the player
        userData = PlayerData.getInstance().getQuests();

        // Create the background fade
        Widget back = new FadeWidget(0, 0, w, h, 200);
        back.setTag(backgroundId);
        addChild(back);

        // Reserve the reference to dialog frame
        frame = new Bounds();
        // Centers a 650x630 dialog, e.g. w=1280, h=720 gives left 315 and top 45.
        frame.set((w - 650) / 2, (h - 630) / 2, 650, 630);

        // Create the window view and prepare rendering sequence
        final HudPanel view = new HudPanel(frame.left, frame.top, frame.width, frame.height);
        addChild(view);

        // Create the window components
        view.addButton(cancelButtonId, this);
        // The card and the text below it are laid out inside this area, starting at offset 22,94.
        view.addSlot(22, 94, 605, 410);

    }

    @Override
    public void reset() {

        netManager = null;
        frame = null;
        userData = null;
        super.reset();
    }

    public void showCardDetail(int cardId, CardDetailListener resultListener) {

        // Get the card data
        CardData card = userData.findCardById(cardId);

        // An unknown id adds nothing and leaves cardId and the listener unchanged, so only the
        // panel's cancel button remains.
        if (card != null) {

            this.cardId = cardId;
            this.resultListener = resultListener;

            // Prepare info panel
            int itemW = ScaleTable.scaledHeight(1.0f);
            int itemH = ScaleTable.scaledWidth(1.0f);

            // CARD SLOT CONTAINER
            DeckUnit cardSlot = new DeckUnit();
            cardSlot.setCrop(cardId, card.getType(), card.getBonusLevel(),
                    card.getBonusTier());
            // Centered horizontally in the frame, 30 px below the top of the slot area.
            cardSlot.setBounds(frame.left + (frame.width - itemW) / 2,
                    frame.top + 94 + 30, itemW, itemH);
    
            addChild(cardSlot);
            cardSlot.setTag(buyButtonId);

            // INFORMATION CONTAINER
            int posX = 22 + 10;
            // The text starts 40 px under the card: 94 + 30 + itemH + 40 from the frame top.
            int posY = 94 + 30 + itemH + 40;
            // Offset index into the bonus pack price table, e.g. bonus level 102 reads price entry
            // 2.
            int tier = card.getBonusLevel() - 100;
            
            // Add the string description of current boost bonus attached to current card
            String content = MathUtils.replacePlaceholder(Strings.getString(6, 22), 
                    0, CardRules.getItemName(card.getType()));
            // Placeholder 0 receives the item name set above and placeholder 1 receives the price.
            content = MathUtils.replacePlaceholderInt(content, 1, ChargeData.getBonusPacks()
                    .getPrice(tier));

            // The width frame.width - 64 leaves the same 32 px margin on both sides as the left
            // offset posX.
            UnitContainer stringBar = new UnitContainer(frame.left + posX, frame.top
                    + posY, frame.width - 44 - 20, 100.0f);

            // Register String content
            stringBar.addStyledText(content, 0, 0, frame.width - 44 - 20, 100, 17,
                    0xffffff, 30);

            addChild(stringBar);
            stringBar.setTag(itemIdBase);

            final int boxW = 249;
            final int boxH = 91;

            // BUY BUTTON CONTAINER
            UnitContainer buyButton = new UnitContainer(frame.left
                    + frame.right - 20 - boxW, frame.top + frame.height - boxH - 20,
                    (float) boxW, (float) boxH);
            // Three-part button: 64 px left and right caps, with the middle image stretched to
            // boxW - 128 = 121 px.
            buyButton.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
            buyButton.addImageWithSize(GlobalImageMenu.button[2], boxW - 64, 0, 64, 91, 0, 255);
            buyButton.addImageWithSize(GlobalImageMenu.button[1], 64, 0, boxW - 128, 91, 0, 255);
            buyButton.addImageWithSize(GlobalImageMenu.button[10], boxW / 2, 45, 49, 35, 48,
                    255);

            addChild(buyButton);
            // This tag routes the click in onClick to the release request.
            buyButton.setTag(priceId);
            buyButton.setClickListener(this);
            buyButton.setMode(1, 1.1f);

            // CANCEL BUTTON CONTAINER
            UnitContainer cancelButton = new UnitContainer(frame.left
                    + frame.right + 20, frame.top + frame.height - boxH - 20,
                    (float) boxW, (float) boxH);
            // The cancel button starts at frame.left + frame.right + 20, so the gap to the buy
            // button's right edge is 40 px.
            cancelButton.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 91, 0, 255);
            cancelButton.addImageWithSize(GlobalImageMenu.button[2], boxW - 64, 0, 64, 91, 0, 255);
            cancelButton.addImageWithSize(GlobalImageMenu.button[1], 64, 0, boxW - 128, 91, 0, 255);
            cancelButton.addImageWithSize(GlobalImageMenu.button[12], boxW / 2, 45,
                    129, 34, 48, 255);

            addChild(cancelButton);
            // Grouped with cancelButtonId in onClick, so both close the popup.
            cancelButton.setTag(countId);
            cancelButton.setClickListener(this);
            cancelButton.setMode(1, 1.1f);

        }

    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // EVENT PROCESSORS
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onComplete(final GameEvent info) {

        // Terminate progress bar controller
        ProgressBarController.getInstance().stop();

        // Process event information
        if (info != null) {

            if (info.isSuccess()) {
                switch (info.getEventId()) {
                    
                    // Successful card release: the listener is called while the popup is still
                    // intact, and only then is it reset.
                    case 1013:

                        // Send event to page handler for further instruction
                        if (resultListener != null) {
                            resultListener.onResult(this, true);
                        }

                        if (netManager != null) {
                            // netManager is still set here because reset runs only afterwards.
                            netManager.releaseSlots(4);
                        }

                        SoundEffects.getInstance().play(SelectionState.subSlotTwo);

                        // Recycled here, and the early return keeps the recycle at the end of the
                        // method from running a second time on the same event.
                        info.recycle();

                        // Reset itself
                        reset();
                        return;
                }
            } else {

                // Show Common Caption
                if (info.getErrorCode() != 0 && netManager != null)
                    netManager.showError(getWindowId(), info.getErrorMessage(), info.getErrorCode());
            }

            // Terminate the event
            info.recycle();
        }
    }

    @Override
    public void onClick(UnitContainer sender) {

        // Play Click Sound
        SoundEffects.getInstance().playClick();

        switch (sender.getTag()) {

            // The progress bar started here is stopped by onComplete, which this popup receives as
            // the send listener.
            case priceId:

                EventBus eventBus = EventBus.getInstance();

                // Send request through network
                CardRelease releasePacket = new CardRelease();
                // Uses the id stored by showCardDetail, so a price click before showCardDetail
                // sends the default 0.
                releasePacket.buildRequest(cardId);

                // Push packet
                eventBus.send(releasePacket, this);

                // Calling progress bar controller
                ProgressBarController.getInstance().start();
                break;

            // Falls through, so the panel's cancel button and the bottom cancel button share the
            // reset path.
            case cancelButtonId:

            case countId:

                // Simply reset the the drop down board
                reset();
                break;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // CHILDREN CALLBACK
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getSubtreeState() {
        // Get the super state 
        int superState = super.getSubtreeState();        
        // When the superclass reports -1, the popup resets itself and reports 0 instead.
        if (superState != -1)
            return superState;        
        else {   
            // Simply reset the itself 
            reset();
            
            return 0;        
        }
    }

    public int getWindowId() {
        // Turns the stored zero-based id into the value passed to showError.
        return windowId + 1;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }
}
