package app.cardbox;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.card.CardData;
import app.card.CardHandler;
import app.charge.ChargeData;
import app.charge.ChargeTable;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.gacha.GachaWindow;
import app.handler.ItemUseResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.media.MathUtils;
import app.media.RandomUtils;
import app.page.PageHandler;
import app.save.PlayerData;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.window.Dismissable;
import ads.render.RenderHelper;
import app.event.EventBus;
import app.event.EventListener;
import deck.DeckUnit;
import deck.DeckUnitListener;
import engine.model.SpriteBatch;
import engine.model.TouchEvent;
import engine.model.Widget;
import app.event.GameEvent;
import slot.SlotListener;
import app.sound.SoundEffects;

/**
 * CardBoxBoard shows the card box slots and the boxes that can be bought for the locked slots.
 */
public class CardBoxBoard extends Widget implements ClickListener, Dismissable, CardBoxUpdateListener,
                    DeckUnitListener, ResultListener2, EventListener {
    private PageHandler pageHandler;
    private SlotListener slotListener;
    private PlayerData userData;
    private CardHandler cardData;
    
    private final String boardName = "CardBoxBoard";    
    
    /**
     * Tags share one widget tree, so the ranges must not overlap: footer 12, lower boxes 19 to 23,
     * popup events 24 to 28, close 29, upper slots 35 to 39. onClick and notifyChanged list 19 to
     * 23 and 35 to 39 as literals, so moving a base means changing those cases too.
     */
    private final int footerButtonId = 12;    
    private final int lowerSlotIdBase = 19;    
    private final int cardSlotIdBase = 24;
    private final int closeButtonId = 29;
    
    private final int infoButtonId = 30;
    private final int upperSlotIdBase = 35;  // Slot viewer picker id
    private int effectHandle;    
    /**
     * Stored zero-based; getPage() reports it plus one.
     */
    private int page;


    /**
     * Instantiates a new card box board.
     *
     * @param x the x
     * @param y the y
     * @param w the w
     * @param h the h
     */
    public CardBoxBoard(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);

        // Snapshot of current page Handler 
        pageHandler = PageHandler.getInstance();

        // Local instance to player data
        userData = PlayerData.getInstance();
        // Must be set before makeCardSlots runs below, which reads the box slot count and card ids
        // from it.
        cardData = PlayerData.getInstance().getQuests();

        // Draw the Card Slots
        makeCardSlots();     

        // Create the footer menu
        UnitContainer footerMenu = new UnitContainer((w - 484) / 2, h - 120, 484, 92);
        // Three-part button: 64-wide caps at 0 and 420 and a stretched middle of 484 - 128 = 356,
        // so the parts fill the 484 container exactly.
        footerMenu.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, 92, 0, 255);
        footerMenu.addImageWithSize(GlobalImageMenu.button[2], 484 - 64, 0, 64, 92, 0, 255);
        footerMenu.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 484 - 64 * 2, 92, 0, 255);
        footerMenu.addImageWithSize(GlobalImageMenu.buffWindow[17], 95, 22, 35, 51, 0, 255);
        footerMenu.addImageWithSize(GlobalImageMenu.buffWindow[14], 169, 29, 191, 34, 0, 255);
        // Tag 12 routes clicks to the purchase branch in onClick and is how updateEffects and
        // updateCardEffect find the footer for its badge.
        footerMenu.setTag(footerButtonId);
        footerMenu.setClickListener(this);
        footerMenu.setMode(1, 1.2f);
        addChild(footerMenu);
    }

    /**
     * HandleSlotClick.
     *
     * @param invokedWindow the invoked window
     */
    private void handleSlotClick(int invokedWindow) {

        // Open slots are forwarded to the slot listener
        if (invokedWindow < cardData.getBoxSlotCount()) {
            // Without a listener a click on an open slot does nothing.
            if (slotListener != null)
                slotListener.onSlotClick(invokedWindow);
        } else if (invokedWindow == cardData.getBoxSlotCount()) {

            // The next locked slot can be bought
            pageHandler
                    .sendStageEventWithData(getPage(), 10048, invokedWindow + cardSlotIdBase, null,
                            this);
        } else if (invokedWindow > cardData.getBoxSlotCount()) {
            // With two open slots, indexes 0 and 1 go to the listener, 2 is the buyable slot, and
            // only 3 and 4 reach this message, whose placeholder 0 is the slot index.
            String content = MathUtils.replacePlaceholderInt(Strings.getString(6, 12), 0,
                    invokedWindow);
            pageHandler.sendStageEventPacket(getPage(), 10044,
                    new LoadRequest(content, 2000L, true));
        }
    }

    /** Make card slots. */
    private void makeCardSlots() {

        // Rebuilds all five slots from the card handler; runs on construction, after a purchase
        // (event 1004) and from onCardBoxUpdated. Existing children with the same tags are reset
        // first.
        DebugLog.debug(boardName, "makeCardSlot()");

        // Release current boxes
        releaseSlots();

        // Box prices
        ChargeTable boostPacks = ChargeData.getBoostPacks();

        // Prepare card data object
        CardData cardItem = null;

        // Splits the five slots: below this count a card or an empty frame is drawn, at or above
        // it the slot is highlighted and its box shows caption and price.
        int availableCount = cardData.getBoxSlotCount();

        int itemW = ScaleTable.scaledHeight(1.3f);
        int itemH = ScaleTable.scaledWidth(1.3f);
        int itemY = 32;

        // PREPARE SLOT ELEMENTS [ITEM]
        for (int i = 0; i < 5; ++i) {

            // Get the card data
            cardItem = cardData.findCardById(cardData.getBoxCardId(i));

            // Slots are 241 apart, so x is 27, 268, 509, 750 and 991; the box below sits 8 further
            // right and is 206 wide.
            int itemX = 27 + i * 241;

            // Register adapter slot
            DeckUnit adapter = new DeckUnit(itemX, itemY, itemW, itemH);

            adapter.setListener(this);
            // Tag 35 + i lets notifyChanged recover the index by subtracting upperSlotIdBase.
            adapter.setTag(upperSlotIdBase + i);

            addChild(adapter);

            // Draw the card in the specified slot
            if (i < availableCount) {

                // An open slot with no card gets the empty frame image and no grade text below.
                if (cardItem != null) {

                    // Register a new Card to container 
                    adapter.setCrop(cardItem.getId(), cardItem.getType(), cardItem.getBonusLevel(),
                            cardItem.getBonusTier());
                    adapter.refreshFrame();
                } else {

                    adapter.drawCard(GlobalImageMenu.buffWindow[32]);
                }

            }

            // Otherwise, set the highlight color of adapter of it.
            else {

                adapter.setHighlighted(true);
                adapter.drawBadge();
            }

            // ///////////////////////////////////////////////////////
            // PROCESS BOARD CAPTION AND PRICE
            // ///////////////////////////////////////////////////////
            itemX += 8;

            // Box under the slot holding its caption and price
            UnitContainer boxContainer = new UnitContainer(itemX, 369.0f, 206.0f, 95.0f);
            boxContainer.addImageAt(GlobalImageMenu.buffWindow[11], 0, 255);

            if (i < availableCount) {

                // Draw the card grade to corresponding slot
                if (cardItem != null) {
                    String gradeName = Strings.getCardText(cardItem.getType(), cardItem.getBonusLevel(), cardItem.getBonusTier());
                    
                    boxContainer.addStyledText(gradeName,
                            0, 0, 206, 95, 48, 0x5ed8dd, 20);
                }

            } else {

                // Fit the caption into the box
                int captionW = pageHandler.drawMessage(Strings.getItemLabel(i), 206,
                        25, 25);

                // Register String content
                boxContainer.addText(Strings.getItemLabel(i), 103,
                        27, 48, 0x5ed8dd, captionW);

                // Draw the box price to corresponding slot
                RenderHelper.drawTile(boxContainer, boostPacks.getPriceType(i),
                        52, 62, 70);
                // Box i reads entry i of the boost pack table, so the table needs an entry for
                // every locked index up to 4.
                RenderHelper.drawTileGridDefault(boxContainer, boostPacks.getPrice(i), 128, 57, 48,
                        25);
            }

            addChild(boxContainer);
            
            // #########################################################
            // PREPARE IDENTIFICATION TAG 
            boxContainer.setTag(lowerSlotIdBase + i);
            // Tag 19 + i maps the box back to slot i in onClick, the same index the slot above it
            // carries.
            boxContainer.setClickListener(this);
            boxContainer.setMode(1, 1.1f);
        }
    }

    /** reset View. */
    private void releaseSlots() {

        // Release card slots
        for (int i = 0; i < 5; ++i) {

            // Release Card Item
            if (getChildByTag(upperSlotIdBase + i) != null) {

                // On the first build none of these children exist yet, so nothing is reset.
                getChildByTag(upperSlotIdBase + i).reset();
            }

            // Release Box Item
            if (getChildByTag(lowerSlotIdBase + i) != null) {

                getChildByTag(lowerSlotIdBase + i).reset();
            }
        }

    }

    /**
     * Release.
     */
    @Override
    public void reset() {

        // makeCardSlots and updateEffects read the fields cleared here, so they rely on this
        // running last.
        DebugLog.debug(boardName, "Release()");

        // Free the handler's reference to current page Handler
        pageHandler = null;

        // Free the player data reference
        userData = null;
        cardData = null;

        // Reset the list event handler
        slotListener = null;
        
        super.reset();
    }

    /**
     * The progress bar is stopped for every response, even a null one, matching the start in
     * onResult2. Each non-null event is consumed once at the end, whatever its code.
     */
    @Override
    public void onComplete(final GameEvent info) {

        // Terminate progress bar controller
        ProgressBarController.getInstance().stop();

        // Process event information
        if (info != null) {
            if (info.isSuccess()) {
                switch (info.getEventId()) {

                    // Buy Card Packages
                    case 1004:
                        
                        // Purchase succeeded: show the message, rebuild slots so the new open
                        // count is drawn, release page slots 4, then play the sound.
                        pageHandler.sendStageEventPacket(getPage(), 10044,
                                new LoadRequest(Strings.getString(6, 6), 2000L, true));
                        
                        // Refresh the card board slot
                        makeCardSlots();

                        if (pageHandler != null) {
                            pageHandler.releaseSlots(4);
                        }

                        // Play wav track
                        SoundEffects.getInstance().play(SelectionState.subSlotEight);
                        break;
                }
            } else {

                // Show Common Caption
                if (info.getErrorCode() != 0 && pageHandler != null)
                    pageHandler.showError(getPage(), info.getErrorMessage(), info.getErrorCode());
            }

            // Terminate the event
            info.recycle();
        }
    }

    @Override
    public void onClick(UnitContainer sender) {

        // Play Click Sound
        SoundEffects.getInstance().playClick();
        // Get the invoked window
        int invokedWindow = sender.getTag();

        switch (invokedWindow) {

            case 19:              
            case 20:              
            case 21:              
            case 22:              
            case 23:              
                // Subtracting lowerSlotIdBase turns tags 19 to 23 into slot indexes 0 to 4.
                handleSlotClick(sender.getTag() - lowerSlotIdBase);
                break;

            // The request carries 29, which onWindowMessage answers by registering this board as the
            // GachaWindow callback.
            case footerButtonId:

                // Prepare drop down board for confirming packages purchase
                if (pageHandler != null)
                    pageHandler.sendStageEventWithData(getPage(), 10046, 
                            closeButtonId, null, this);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized int update() {
        // Badge state is advanced before the children update each frame.
        updateEffects();

        return super.update();
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // INPUT EVENT DISPATCHER OVERLOADS
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public int dispatchEvent(TouchEvent event) {

        // Children get the event first. If none takes it (-1), a touch inside the board still
        // returns 0 so it does not fall through to widgets underneath; only touches outside return
        // -1.
        int status = super.dispatchEvent(event);

        // Check if event has been registered successfully
        if (status != -1)
            return status;

        // Check if input event has been dispatched. 
        else if (containsPoint(event)) {

            return 0;
        }
         
        return -1;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // INTERFACE OVERLOADS
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void notifyChanged(DeckUnit adapter) {

        if (adapter != null) {
            switch (adapter.getTag()) {

                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                        SoundEffects.getInstance().playClick();

                        // Same handling as the box under the slot
                        int adapterTag = adapter.getTag() - upperSlotIdBase;
                        // Tapping upper slot 35 + i behaves like tapping box 19 + i.
                        handleSlotClick(adapterTag);
                        break;
            }
        }
    }

    @Override
    public void onCardBoxUpdated() {

        DebugLog.debug(boardName, "onUpdateCardBoxWindow()");
        makeCardSlots();
    }
    
    // ///////////////////////////////////////////////////////////////////////////////////
    // MARK VISUAL EFFECT
    // ///////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Initial visual effect of card offer.
     */
    public void updateCardEffect() {
        
        // Fetch container item
        UnitContainer card = (UnitContainer) getChildByTag(footerButtonId);

        if (card != null) {

            // The badge sits 40 from the footer's right edge and 20 above its top, 64 by 64; the
            // returned handle is kept so updateEffects can animate and later remove it.
            int alignRight = (int) card.getBounds().width - 40;

            // Show animated image
            effectHandle = card.addImageWithSize(GlobalImageMenu.mainMenu[46], alignRight, -20,
                    64, 64, 0, 255);
        }
    }    

    @Override
    public void onWindowMessage(Widget source, int event, Releasable cookie) {
        
        if (source != null) {
            switch (event) {

                // Events 24 to 28 are the buy requests handleSlotClick sent as 24 + index;
                // subtracting the base gives the pack index back, e.g. slot 2 sends 26 and reads
                // pack entry 2.
                case cardSlotIdBase:
                case cardSlotIdBase + 1:
                case cardSlotIdBase + 2:
                case cardSlotIdBase + 3:
                case cardSlotIdBase + 4:

                    // Get the requesting update information
                    int reqItem = event - cardSlotIdBase;

                    // Prepare data item for requested box type
                    int itemType = ChargeData.getBoostPacks().getPriceType(reqItem);
                    int itemPrice = ChargeData.getBoostPacks().getPrice(reqItem);

                    // Prepare sprite batch object
                    int itemSize = 40;

                    // Packs of type 2 get a 60 icon size, all others 40.
                    if (itemType == 2)
                        itemSize = 60;

                    SpriteBatch trimSprite = new SpriteBatch(1);
                    trimSprite.add(
                            GlobalImageMenu.classIcon[ScaleTable.toCategory(itemType)],
                            ScaleTable.scaleTierRange(itemType, itemSize),
                            ScaleTable.scaleTierPower(itemType, itemSize));

                    // Display drop down message panel to originating source
                    String proposedAction = String.format(Strings.getString(6, 20),
                            GeneralUtil.formatWithCommas(itemPrice));
                    // Setting this board as listener makes the answer arrive in onResult2 under
                    // the same 24 to 28 tags.
                    OkCancelWindow messageBox = (OkCancelWindow) source;
                    messageBox.showMessage(proposedAction, 48, 0x5ed8db, 25, trimSprite);
                    messageBox.setListener(this);

                    break;
                case closeButtonId:
                        // Set callback listener of drop down board
                        ((GachaWindow) source).setCallback(this);
                        break;
            }
        }

    }

    @Override
    public void onResult2(PopupPanel window, boolean status) {

        // Only a confirmed answer on windows tagged 24 to 28 sends a request; any other tag or a
        // cancel only resets the window.
        switch (window.getTag()) {

            case cardSlotIdBase:
            case cardSlotIdBase + 1:
            case cardSlotIdBase + 2:
            case cardSlotIdBase + 3:
            case cardSlotIdBase + 4:

                // Process the request status of corresponding event window
                if (status) {

                    int curSelect = window.getTag() - cardSlotIdBase;

                    // Get the event bus
                    EventBus eventBus = EventBus.getInstance();

                    // Send request through network
                    ItemUseResponse  itemPacket = new ItemUseResponse();
                    // The request carries the slot index 0 to 4; the progress bar started below is
                    // stopped in onNetworkResponse.
                    itemPacket.buildRequest(curSelect);

                    // Push packet
                    eventBus.send(itemPacket, this);

                    // Calling progress bar controller
                    ProgressBarController.getInstance().start();
                }

                break;
        }

        // Do general clean up
        window.reset();
    }

    /** Update and animate offers. */
    public void updateEffects() {

        // alert is the single plus the multi gacha tickets (the footer opens the gacha), and
        // effectHandle 0 means no badge. Above zero with no badge creates one, above zero with a
        // badge shakes it, zero with a badge removes it and sets the handle back to 0.
        int alert = userData.getExp() + userData.getRank();
        
        // Fetch container item
        UnitContainer card = (UnitContainer) getChildByTag(footerButtonId);

        // Initialize recent animation
        if (effectHandle == 0) {

            // Update event animation if ready
            if (alert > 0) {

                // Draw the initial event animation
                updateCardEffect();
            }
        }

        // Animation has started, update event ads
        else {

            // Getting new offer? Continue update
            if (alert > 0) {

                // Use reference frames for processing
                int frames = getFrames();

                // Every 50th frame: a rotation tween with an even chance of +2000 or -2000, plus a
                // color tween.
                if (frames % 50 == 0) {

                    // New popping level
                    card.getChild(effectHandle).setRotationTween(0, 20, 2, 1, 0,
                            (RandomUtils.chance(50)) ? 2000.0f : -2000.0f, 0);
                    card.getChild(effectHandle).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f,
                            0.2f, 0, 0, 0);
                }
            }

            // Otherwise terminate event
            else {

                // Release effect handle
                card.releaseChild(effectHandle);

                // Reset to empty
                effectHandle = 0;

            }
        }
    }


    public void setSlotListener(SlotListener slotListener) {
        this.slotListener = slotListener;
    }

    public int getPage() {
        // Page 0 is reported as 1.
        return page + 1;
    }

    public void setPage(int page) {
        this.page = page;
    }
    
}
