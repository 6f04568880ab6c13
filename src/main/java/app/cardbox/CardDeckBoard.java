/*
 * Builds and drives the screen for one card slot. The left side shows the card held by slot
 * slotIndex, with its level, description and two buttons. The right side is a scrollable grid with
 * one unit per deck slot. Clicking a grid unit opens a detail popup inside the grid; its equip
 * button, or the left put-into-deck button, sends a CardSlotUpdate over the EventBus and starts
 * the progress bar. onComplete stops the bar and rebuilds both sides. The buy button, or a full
 * deck, opens a price prompt, and confirming it sends an ItemBuyResponse; selectedCardId,
 * pendingSlot and targetSlot are shared by these handlers, with -1 meaning none.
 */
package app.cardbox;

import app.handler.CardSlotUpdate;
import app.handler.ItemBuyResponse;

import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ListPanel;
import app.game.ui.ResultListener2;

import app.base.DebugLog;
import app.base.ProgressBarController;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.ScoreSprite;

import app.page.PageHandler;

import app.board.ListBoard;
import app.board.ScrollBar;

import app.save.PlayerData;

import app.card.CardData;
import app.card.CardHandler;
import app.card.CardRules;
import app.card.ExpLevel;
import app.card.ItemSprite;

import app.charge.ChargeData;

import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;

import app.upgrade.UpgradeGauge;

import app.state.Releasable;

import app.window.Dismissable;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import deck.DeckUnit;
import deck.DeckUnitListener;

import app.event.GameEvent;

import app.event.EventBus;
import app.event.EventListener;

import app.sound.SoundEffects;

import engine.model.Bounds;
import engine.model.Rect2;
import engine.model.SpriteBatch;
import engine.model.Widget;

/**
 * Registers itself as the listener for its own buttons, the grid units, window messages, OK/Cancel
 * results and EventBus replies, so every callback lands in one of the override methods below.
 */
public class CardDeckBoard extends Widget implements ClickListener, DeckUnitListener, Dismissable, ResultListener2, EventListener, CardDetailListener {
	
	/**
	 * Left layout area for the slot panel (x 30, width 460); set in the constructor before
	 * buildSlotPanel reads it.
	 */
	private Bounds leftRect;
	
	/**
	 * Right layout area for the deck grid (x 490, width 720); every grid and button position on
	 * that side is an offset from it.
	 */
	private Bounds rightRect;
	
// 변수들
	
// 핸들
	private PageHandler popupManager;
	/**
	 * Card store shared with PlayerData; read on almost every refresh and nulled by reset.
	 */
	private CardHandler deck;
	/**
	 * Id of the card currently shown in the slot panel, or -1 when the slot is empty; set only
	 * through selectCard.
	 */
	private int selectedCardId;
	/**
	 * Card id whose detail popup is open in the grid, or -1; the equip button sends this id and
	 * onClick clears it afterwards.
	 */
	private int pendingSlot = -1;
	/**
	 * Card id captured when a detail button is clicked, so onWindowMessage can hand it to the
	 * popup after pendingSlot has been cleared.
	 */
	private int targetSlot;
	
	/**
	 * Zero-based page index; getBoardNumber turns it into the board number passed to the page
	 * handler.
	 */
	private int boardIndex;
	
	private final String boardName = "CardDeckBoard";
	
// 상수들 (위젯 태그와 팝업 메시지 코드)

	private final int tagDeckList = 1;

	/**
	 * Tag values are instance finals with constant initializers, which makes them compile-time
	 * constants usable as case labels in onClick; the remove methods look children up by these
	 * tags to reset them.
	 */
	private final int tagCardImage = 2;

	private final int tagTopBar = 3;

	private final int tagDetailPanel = 4;

	private final int tagSlotDetailButton = 5;

	private final int tagOrangeBar = 9;

	private final int tagSlotReserved = 10;

	private final int tagPutIntoDeckButton = 11;

	private final int tagDeckCountBack = 12;

	private final int tagDeckCount = 13;

	private final int tagLevelDesc = 14;

	private final int tagLevelBar = 15;

	/**
	 * Message codes arrive in onWindowMessage and, for the buy prompts, come back as the popup's
	 * tag in onResult2, so they must not collide with each other.
	 */
	private final int msgCardDetail = 16;

	private final int tagBuySlotButton = 17;

	private final int msgBuySlot = 18;

	private final int tagItemListPanel = 19;

	private final int tagDetailWindow = 20;

	private final int tagItemName = 21;

	private final int tagLevelStat = 22;

	private final int tagDetailLevelBar = 23;

	private final int tagItemDesc = 24;

	private final int tagListDetailButton = 25;

	private final int tagEquipButton = 26;

	private final int tagLeftPanelBack = 27;

	private final int msgDeckFull = 28;

	private final int tagCloseButton = 29;
	
	/**
	 * Zero-based slot this board edits; sent in CardSlotUpdate and shown one-based in the top bar.
	 */
	private int slotIndex;
	
	/**
	 * Order matters: deck must be loaded before selectCard, and selectCard must set selectedCardId
	 * before refreshSlotPanel draws the left side.
	 */
	public CardDeckBoard( int x, int y, int width, int height, int iSlotIndex) {
		
		super.setBounds( x, y, width, height);
		
		slotIndex  = iSlotIndex;
		
		popupManager = PageHandler.getInstance();
		
		deck = PlayerData.getInstance().getQuests();
		
		// Starts the panel on whatever card the deck reports for this slot; an unknown id leaves
		// selectedCardId at -1.
		selectCard(deck.getBoxCardId(slotIndex));
		
		// 왼쪽 공간
		leftRect = new Bounds();
		leftRect.set( 30, 30, 460, 530);
		buildSlotPanel();
		
		// 오른쪽 공간
		rightRect = new Bounds();
		rightRect.set( 490, 30, 720, 530);
		buildDeckPanel();
		
		// buildSlotPanel only draws the static frame; the card-dependent widgets come from
		// refreshSlotPanel, which is also rerun after every successful update.
		refreshSlotPanel();
		
		resetDeckList();
	}
	
	/**
	 * Sets the dimmed flag on each grid unit: with -1 every visible unit gets true, otherwise only
	 * the unit whose card id equals selectedId gets true and the rest get false.
	 */
	private void refreshSelection( int selectedId)
	{
		ListBoard sidebar = (ListBoard)getChildByTag(1);
		if (sidebar != null) {
			int nCount = deck.getCardCount();
			for ( int i = 0; i < nCount; i++) {
				
				// The visible index lines up with the grid item index because refreshDeckList adds
				// units in the same getVisibleCard order.
				CardData pCard = getVisibleCard(i);
				
				if (pCard == null)
					continue;
				
				if( selectedId == pCard.getId() || selectedId == -1) {
					((DeckUnit)sidebar.getItem(i)).setDimmed(true);
				}
				else
				{
					((DeckUnit)sidebar.getItem(i)).setDimmed(false);
				}
			}
		}
		
	}
	
	
	/**
	 * Rebuilds the slot counter and buy button each time it runs; the old ones are reset first so
	 * repeated refreshes do not stack copies.
	 */
	private void addActionButtons()
	{
		removeTransientViews();
		
		if( deck != null) {
			
			ScoreSprite deckSlot = 
					new ScoreSprite( rightRect.left + 300 + 124, rightRect.top,  70, 24);
			addChild( deckSlot);
			deckSlot.setTag( tagDeckCount);
			
			deckSlot.setImages( GlobalImageMenu.numberSkyBlue, 
					GlobalImageMenu.numberSkyBlue[14]);
			
			deckSlot.setScalePercent( ScaleTable.percentOfBase(18));
			// Counter shows the deck's total slot count against its free slot count.
			deckSlot.setTicks( deck.getDeckSlotCount(), deck.getFreeSlotCount());
			
			// 슬롯구매 버튼
			if(deck.getDeckSlotCount() < 52) {
				
				// The buy-slot button is added only while the deck has fewer than 52 slots, so at
				// 52 or more there is nothing to click.
				final int iBuyBtnSize = 61;
				UnitContainer deckBuyBtn = 
						new UnitContainer( rightRect.left + 300 + 124 + 80, rightRect.top - 15, iBuyBtnSize, 60);
				deckBuyBtn.addImageAt( GlobalImageMenu.mainMenu[41], 0, 255);
				deckBuyBtn.setClickListener(this);
				deckBuyBtn.setMode(  1, 1.5f);
				deckBuyBtn.setMargins( -50, -50, 50, 10);
				addChild(deckBuyBtn);
				deckBuyBtn.setTag( tagBuySlotButton);
			}
		}
		
	}
	
	// 장착 슬롯 패널을 만든다.
	private void buildSlotPanel()
	{
		// 배경
		UnitContainer leftPanelImg = new UnitContainer( leftRect.left, leftRect.top + 40 + 70, 225, 325);
		leftPanelImg.addImageAt( GlobalImageMenu.buffWindow[5], 0, 255);
		
		addChild( leftPanelImg);
		leftPanelImg.setTag( tagLeftPanelBack);
		
		// 상단 바 배겯
		UnitContainer topBar = new UnitContainer( leftRect.left, leftRect.top, leftRect.width, 40);
		// slotIndex is zero-based, so slot 0 is shown as "Slot No.1".
		topBar.addText( "Slot No." + ( slotIndex + 1), leftRect.centerX, 20, 48, 0xfffFFF, 35);
		topBar.setTag( tagTopBar);
		addChild( topBar);
		
		// 상단바 하단 주황 배경
		UnitContainer orangeBar = new UnitContainer( leftRect.left, leftRect.top + 40, leftRect.width, 3);
		orangeBar.addImageAt( GlobalImageMenu.buffWindow[3], 0, 255);
		addChild( orangeBar);
		orangeBar.setTag( tagOrangeBar);
	}
	
	// 덱판을 만든다.
	private void buildDeckPanel()
	{
		// 도감 액수 카운트
		UnitContainer DeckCount = new UnitContainer( rightRect.left + 300, rightRect.top,  104,  24);
		DeckCount.addImageAt( GlobalImageMenu.buffWindow[12], 0, 255);
		
		addChild( DeckCount);
		DeckCount.setTag( tagDeckCountBack);
		
		// Background panel for the grid; the grid itself is created lazily in refreshDeckList.
		Widget itemListPanel = new ListPanel( rightRect.left, rightRect.top + 40,
				rightRect.width, rightRect.height - 40);
		addChild( itemListPanel);
		
		itemListPanel.setTag( tagItemListPanel);
		
		addActionButtons();
		
	}
	
	/**
	 * Returns the index-th card that is non-null and not in the box, or null when fewer remain;
	 * for cards [A in box, B, C], index 1 returns C. It walks the whole list on every call.
	 */
	private CardData getVisibleCard(int index)
	{
		int count = deck.getCardCount();
		int visibleIndex = 0;
		for (int i = 0; i < count; i++) {
			CardData card = deck.getCard(i);
			if (card == null || deck.isInBox(card.getId())) {
				continue;
			}
			if (visibleIndex == index) {
				return card;
			}
			visibleIndex++;
		}
		return null;
	}
	
	/**
	 * Places the popup beside the clicked unit in grid-content coordinates, flipping it left or up
	 * when it would overflow the grid, and scrolls the grid when the popup top would sit above the
	 * view.
	 */
	private void showCardDetail( Rect2 origin, int cardId)
	{
		CardData detailItem = null;
		final int detailPopupWidth = 350;
		final int detailPopupHeight = 380;
		// -1 means no card, so nothing is shown and pendingSlot is left unchanged.
		if (cardId != -1) {
			detailItem = deck.findCardById(cardId);
		} else {
			detailItem = null;
			return;
		}
		
		if( detailItem != null) {
			// Recorded even when the grid is missing, so notifyChanged can treat a second click on
			// the same unit as a toggle.
			pendingSlot = cardId;
			
			// Default position is 10 pixels to the right of the unit, top-aligned with it.
			int popupLeft = (int)(origin.left + origin.width + 10);
			int popupTop = (int)(origin.top);
		
			ListBoard parent = (ListBoard)getChildByTag(1);
			if( parent != null) {
				Rect2 parentRect = parent.getAbsoluteBounds();
				
				// 옆공간이 없을때는 왼쪽에 놓는다.
				if( ( popupLeft + detailPopupWidth) > parentRect.width ) {
					// Not enough room on the right, so the 350-wide popup goes 10 pixels left of
					// the unit instead.
					popupLeft = (int)(origin.left - detailPopupWidth - 10);
				}
				
				// 변환된 y좌표의 값이 아래쪽 공간보다 길면 위쪽으로 교환한다.
				if(( popupTop + detailPopupHeight - parent.getOffset()) > parentRect.height ) {
					// Bottom-aligns the popup with the unit when, after subtracting the scroll
					// offset, it would run past the grid's height.
					popupTop = (int)(origin.top + origin.height - detailPopupHeight);
				}
				
				// 변환 된 y좌표의 값이 월드 좌표로 봐서 가려진 공간에 있다면...
				// 좌표를 올림으로 빼준다.
				final int reachTop = (int)(-parent.getOffset() + popupTop);
				// reachTop is the popup top in view space; with offset 100 and popupTop 60 it is
				// -40, so the offset becomes 60 and the popup top becomes visible.
				if( reachTop < 0) {
					parent.setOffset( parent.getOffset() + reachTop);
				}
					
				// 상세정보 보기창은 스크롤바 위에 정의한다. 
				Widget cardDetailWindow = new ListPanel( popupLeft, popupTop,  detailPopupWidth, detailPopupHeight);
				cardDetailWindow.setTag( tagDetailWindow);
				// Added to the grid rather than to this board, so it scrolls with the units;
				// removeDetailPopup therefore looks for it inside the grid.
				parent.addChild(cardDetailWindow);
				
				// 닫기 버튼
				final int buttonSize = 40;
				UnitContainer closeButton = new UnitContainer( detailPopupWidth - buttonSize - 5, 5, buttonSize, buttonSize);
				closeButton.addImageAt( GlobalImageMenu.buffWindow[37], 0, 255);
				closeButton.setTag( tagCloseButton);
				closeButton.setClickListener( this);
				closeButton.setMargins( -30, -30, 30, 30);
				cardDetailWindow.addChild(closeButton);
				
				// 아이템의 이름
				UnitContainer itemName = new UnitContainer( 15, buttonSize, detailPopupWidth - 30, 35);
				itemName.addText(CardRules.getItemName(detailItem.getType()), 
						160, 17, 48, 0xfffFFF, 30);
				itemName.setTag( tagItemName);
				cardDetailWindow.addChild(itemName);
				
				// 아이템 레벨과 스탯 값
				UnitContainer leveStat = new UnitContainer( 10, 90, detailPopupWidth, 25);
				leveStat.addText( String.format(Strings.getString(16, 1)
						, detailItem.getBonusTier()
						, CardRules.getGradeBonus(detailItem.getBonusLevel())), detailPopupWidth/2, 0, 17, 0xF5EE54, 20);
				leveStat.setTag( tagLevelStat);
				cardDetailWindow.addChild(leveStat);
				
				// 업그레이드 바
				final int upgradeBarWidth = 235;
				final int upgradeBarHeight = 46;
				UpgradeGauge cardDetailLevelBar = new UpgradeGauge( 57, 120,  upgradeBarWidth, upgradeBarHeight);
				cardDetailLevelBar.setTag( tagDetailLevelBar);
				cardDetailWindow.addChild(cardDetailLevelBar);
				cardDetailLevelBar.setLevelInfo(detailItem.getBonusCount(), ExpLevel.getLevelExp(detailItem.getBonusLevel()));
				
				// 설명
				UnitContainer itemDescLabel = new UnitContainer( 10, 176, detailPopupWidth, 150);
				cardDetailWindow.addChild(itemDescLabel);
				itemDescLabel.setTag( tagItemDesc);
				
				// 설명 내용
				itemDescLabel.addStyledText( Strings.getCardText(detailItem.getType(),
						detailItem.getBonusLevel(), detailItem.getBonusTier()), 0, 0, 330, 100, 17, 0x5ED8DD, 25);
				
				// 설명 부가 설명
				if( CardRules.isPassiveItem( detailItem.getType()) ) {
					itemDescLabel.addStyledText( Strings.getString(16, 2), 0, 80, 330, 70, 17, 0xE1CD45, 20);
				}
				
				// 카드 상세 팝업 버튼
				final int buttonY = 326;
				final int buttonHeight = 44;
				final int buttonWidth = 138;
				UnitContainer forestBtn = new UnitContainer( 24, buttonY,  buttonWidth, buttonHeight);
				forestBtn.addImageAt( GlobalImageMenu.buffWindow[20], 0, 255);
				forestBtn.setClickListener(this);
				forestBtn.setTag( tagListDetailButton);
				forestBtn.setMode(  1, 1.1f);
				cardDetailWindow.addChild(forestBtn);
				
				
				// Passive items get a faded equip button with no click listener, so only
				// non-passive cards can be equipped from here.
				boolean bSlotActive = false;
				int holderBtnAlpha = 50;
				if( CardRules.isPassiveItem( detailItem.getType())) {
					holderBtnAlpha = 50;
					bSlotActive = false;
				} else {
					holderBtnAlpha = 255;
					bSlotActive = true;
				}
				
				// 슬롯 장착 버튼
				final int buttonHolderX = 186;
				UnitContainer holderBtn = new UnitContainer( buttonHolderX, buttonY,  buttonWidth, buttonHeight);
				holderBtn.setTag( tagEquipButton);
				holderBtn.addImageAt( GlobalImageMenu.buffWindow[21], 0, holderBtnAlpha);
				if( bSlotActive) {
					holderBtn.setClickListener(this);
					holderBtn.setMode( 1, 1.2f);
				}
				cardDetailWindow.addChild(holderBtn);
			}
		}
	}
	
	/**
	 * Resets the slot counter and buy button, the only widgets addActionButtons recreates.
	 */
	private void removeTransientViews() {
		if (getChildByTag(tagDeckCount) != null) {
			getChildByTag(tagDeckCount).reset();
		}
		
		if (getChildByTag(tagBuySlotButton) != null) {
			getChildByTag(tagBuySlotButton).reset();
		}
	}

	/**
	 * Resets the detail popup if one exists in the grid; safe to call when none is open.
	 */
	private void removeDetailPopup() {
		ListBoard sidebar = (ListBoard)getChildByTag(tagDeckList);
		if (sidebar != null && sidebar.getChildByTag(tagDetailWindow) != null) {
			sidebar.getChildByTag(tagDetailWindow).reset();
		}
	}

	/**
	 * Resets every widget refreshSlotPanel adds, so the left side can be redrawn without
	 * duplicates.
	 */
	private void removeFixedViews() {
		if (getChildByTag(tagCardImage) != null) {
			getChildByTag(tagCardImage).reset();
		}
		
		if (getChildByTag(tagDetailPanel) != null) {
			getChildByTag(tagDetailPanel).reset();
		}
		
		if (getChildByTag(tagSlotDetailButton) != null) {
			getChildByTag(tagSlotDetailButton).reset();
		}
		
		if (getChildByTag(tagSlotReserved) != null) {
			getChildByTag(tagSlotReserved).reset();
		}
		
		if (getChildByTag(tagPutIntoDeckButton) != null) {
			getChildByTag(tagPutIntoDeckButton).reset();
		}
		
		if (getChildByTag(tagLevelDesc) != null) {
			getChildByTag(tagLevelDesc).reset();
		}
		
		if (getChildByTag(tagLevelBar) != null) {
			getChildByTag(tagLevelBar).reset();
		}
	}

	/**
	 * Asks the server to put iCardID into slotIndex; -1 clears the slot. The reply comes back to
	 * onComplete, which stops the progress bar started here.
	 */
	private void sendEquipCard2( int iCardID) {
		
		DebugLog.debug( "@@@", "sendEquipCard() : iSlotIndex = " + slotIndex);
		EventBus bus = EventBus.getInstance();
		
		CardSlotUpdate req = new CardSlotUpdate();
		req.buildRequest(slotIndex, iCardID);
		bus.send(req,this);
	 	
		ProgressBarController.getInstance().start();
		
	}
	
// =================================================================================
// 슬롯 패널
// =================================================================================
	public void refreshSlotPanel()
	{
		// Old slot widgets go first; without this each refresh would layer new copies on top.
		removeFixedViews();

		CardData pCard;
		
		// Looks the card up again rather than caching it, since selectCard replaces the stored
		// CardData.
		if (selectedCardId != -1) {
			pCard = deck.findCardById(selectedCardId);
		} else {
			pCard = null;
		}
		
		// 레벨 및 능력치 라벨
		UnitContainer cardLevelDesc = 
				new UnitContainer( leftRect.left, leftRect.top + 65,  leftRect.width,  35);
		
		String strLevel ;
		if( pCard != null) {
			strLevel = String.format(Strings.getString(16, 1)
					, pCard.getBonusTier()
					, CardRules.getGradeBonus( pCard.getBonusLevel()) ) ;
		} else {
			// With no card the level label is formatted from fixed placeholder arguments instead
			// of card data.
			strLevel = String.format(Strings.getString(16, 1),0,5);
		}
		
		cardLevelDesc.addText(strLevel, 0,  0,  0, 0xF5EE54, 
				popupManager.drawMessage(strLevel, 225, 30, 30)
				);
		cardLevelDesc.setTag( tagLevelDesc);
		addChild(cardLevelDesc);
		
		// 백분율 레벨 바
		UpgradeGauge levelBar = new UpgradeGauge( leftRect.left + 225, leftRect.top + 65 - 5, 235, 46);
		addChild(levelBar);
		levelBar.setTag( tagLevelBar);
		
		// 아이템 슬롯 영역
		final int detailBackWidth = leftRect.width - 235;
		UnitContainer itemDetailPanel =
				new UnitContainer( leftRect.left + 207 + 18 + 5,leftRect.top + 40 + 70,
						detailBackWidth, 325);
		itemDetailPanel.addImageAt( GlobalImageMenu.buffWindow[11], 0, 255);
		addChild(itemDetailPanel);
		itemDetailPanel.setTag( tagDetailPanel);
		
		// Image, gauge data and description are filled in only when a card is present; otherwise
		// the panel and gauge stay empty.
		if( pCard != null) {
			
			// 업그레이드 바
			levelBar.setLevelInfo(pCard.getBonusCount(), ExpLevel.getLevelExp(pCard.getBonusLevel()));
			
			// 아이템 이미지
			final int picSizeXnY = 217;
			int iActualIcon = picSizeXnY - 10;
			ItemSprite item = new ItemSprite( (leftRect.left + 9), (leftRect.top + 40 + 70 + 9),  iActualIcon,  iActualIcon + 100);
			
			item.setStatic( pCard.getId(), pCard.getType(), pCard.getBonusLevel(), pCard.getBonusTier());
			item.setTag( tagCardImage);
			addChild(item);
			
			itemDetailPanel.addStyledText(
					Strings.getCardText(pCard.getType(), pCard.getBonusLevel(), pCard.getBonusTier()), 
					0,  0,  detailBackWidth - 10, 275,  48,  0x5ED8DD, 25);
			
			if( CardRules.isPassiveItem( pCard.getType())) {
				itemDetailPanel.addStyledText( 
						Strings.getString( 16, 2), 
						0, 255, detailBackWidth - 10, 70, 48, 0xE1CD45, 20);
			}
		}
		
		// 장착 카드 상세 팝업 버튼
		boolean bCloseBtnShow = false;
		// Detail button is fully opaque and clickable only with a card; otherwise it is drawn at
		// alpha 50 with no listener.
		if( pCard != null) {
			bCloseBtnShow = true;
		}
		int iCloseBtnAlpha;
		if( bCloseBtnShow) {
			iCloseBtnAlpha = 255;
		} else {
			iCloseBtnAlpha = 50;
		}
		final int iCloseButtonWidth = 207;
		final int iCloseButtonHeight = 67;
		UnitContainer closeButton =
				new UnitContainer( leftRect.left, leftRect.top + leftRect.height - iCloseButtonHeight,
						iCloseButtonWidth,  iCloseButtonHeight);
		closeButton.addImageAt( GlobalImageMenu.buffWindow[20], 0, iCloseBtnAlpha);
		closeButton.setTag( tagSlotDetailButton);
		if( bCloseBtnShow) {
			closeButton.setClickListener(this);
			closeButton.setMode(  1, 1.1f);
		}
		
		addChild(closeButton);
		
		// 덱에 넣기 버튼
		boolean bBtnShow = false;

		// pCard can only be non-null when selectedCardId is not -1, so this comes down to the same
		// card-present test as the detail button.
		if( pCard != null) {
			if( selectedCardId != -1) {
				bBtnShow = true;
			}
			else {
				bBtnShow = false;
			}
		} else {
			bBtnShow = false;
		}
		int iBtnAlpha = 255;
		if( bBtnShow) {
			iBtnAlpha = 255;
		} else {
			iBtnAlpha = 50;
		}
		UnitContainer btnPutIntoDeck =
				new UnitContainer( leftRect.left + 207 + 20,leftRect.top + leftRect.height - iCloseButtonHeight,
						iCloseButtonWidth,  iCloseButtonHeight);
		btnPutIntoDeck.setTag( tagPutIntoDeckButton);
		btnPutIntoDeck.addImageAt( GlobalImageMenu.buffWindow[22], 0, iBtnAlpha);
		if( bBtnShow) {
			btnPutIntoDeck.setClickListener(this);
			btnPutIntoDeck.setMode(  1, 1.2f);
		}
			
		addChild( btnPutIntoDeck);
	}

// =================================================================================
// 덱 리스트
// =================================================================================
	public void refreshDeckList( float offset)
	{
		// The grid is created once and reused; later calls only clear and refill its items.
		ListBoard sidebar = (ListBoard)getChildByTag(tagDeckList);
		if( null == sidebar) {
			sidebar = new ListBoard( rightRect.left + 5, rightRect.top + 40 + 5,
					rightRect.width - 10, rightRect.height - 40 - 10, 1);
			sidebar.setSpacing( ScaleTable.scaledHeight(0.9f), ScaleTable.scaledWidth(0.9f));
			sidebar.setOffsetAndPadding( 15, 10, 10, 10);
			sidebar.setMargin( 20, 16);
			sidebar.setGridMode( 1, 4, 2);
			sidebar.setTag( tagDeckList);
			sidebar.setLayout(  2, rightRect.width, 0, 9,
					rightRect.height - 40 - 10, GlobalImageMenu.sideBar, 0, 4);
			
			addChild(sidebar);
		}
		
		// Items are rebuilt from scratch each call, so grid units never survive a refresh.
		sidebar.clearItems();
		
		// One unit per deck slot, not per card; indexes past the last visible card yield empty
		// units with no listener, which stand for free slots.
		final int totalSlots = deck.getDeckSlotCount();
		for( int i = 0; i < totalSlots; i++) {
			
			CardData slot = getVisibleCard(i);
			
			boolean bCheckLock = false;
			boolean bCheckShadow = false;
			DeckUnit unit = new DeckUnit();
			if (slot != null) {
				bCheckLock = deck.isInBox(slot.getId());
				bCheckShadow = (slot.getId() == selectedCardId);

				unit.setCrop(slot.getId(), slot.getType(), slot.getBonusLevel(), slot.getBonusTier());
				unit.setListener(this);
			}
			sidebar.addItem(unit);
			unit.setBordered( bCheckLock);
			unit.setGlowing(bCheckShadow);
		}
		
		// Restores the caller's scroll position, since refilling the items would otherwise lose
		// it.
		sidebar.setOffset(offset);
	}
	
// =================================================================================
// 기본 메소드
// =================================================================================

	@Override
	public void reset() {
		// After this deck is null; only selectCard checks for that, so no other method here may
		// run once the board is reset.
		popupManager = null;
		deck = null;
		leftRect = null;
		rightRect = null;
		super.reset();
	}

// =================================================================================
// interface
// =================================================================================
	
	@Override
	public void onComplete(GameEvent obs) {

		// Stopped first so the bar closes on success, failure and unknown event ids alike.
		ProgressBarController.getInstance().stop();
		
		if (obs != null){
			if (obs.isSuccess()) {
				
				// Read before any rebuild so the grid keeps its scroll position through
				// refreshDeckList.
				float offset = 0;
				ListBoard sidebar = (ListBoard)getChildByTag(tagDeckList);
				if( sidebar != null) {
					offset = sidebar.getOffset();
				}
				
				switch( obs.getEventId()) {
				// Rebuilds both sides only when the reply carries a payload.
				case 1005:
					if( obs.getPayload() != null) {
						refreshSlotPanel();
						refreshDeckList(offset);
						addActionButtons();
					}
					break;
					
				// Shows a loading message, refreshes the counter and grid, releases page slots and
				// plays a sound; the slot panel is not redrawn in this branch.
				case 1003:
					
					popupManager.sendStageEventPacket( getBoardNumber(), 10044
							, new LoadRequest(Strings.getString(6, 14), 2000, true));
					
					addActionButtons();
					refreshDeckList(offset);
					
					if( popupManager != null) {
						popupManager.releaseSlots(4);
					}
					
					SoundEffects.getInstance().play( SelectionState.subSlotEight);
					break;
				} // end of switch.
			} else {
				// Failures with error code 0 are dropped silently; others are shown by the page
				// handler.
				if( obs.getErrorCode() != 0 && popupManager != null) {
					popupManager.showError( getBoardNumber(), obs.getErrorMessage(), obs.getErrorCode());
				}
			}
			// The event is recycled after use, so it must not be kept or read after this point.
			obs.recycle();
		}
	}
	
	/**
	 * Each branch runs its action, then the shared tail closes any detail popup, resets dimming
	 * and clears pendingSlot, which is also how the popup's close button works.
	 */
	@Override
	public void onClick(UnitContainer unit) {
		SoundEffects.getInstance().playClick();
		
		int iTag = unit.getTag();
		
		switch( iTag) {
		case tagBuySlotButton: // 덱 확장 버튼을 누를때
			if(  popupManager != null) {
				popupManager.sendStageEventWithData( getBoardNumber(),
						10048, msgBuySlot, null, this);
			}
			break;
		
		case tagListDetailButton: // 리스트 카드의 상세 팝업을 연다.
			// Captured before the tail clears pendingSlot, so the detail window still gets the
			// right card id.
			targetSlot = pendingSlot;
			if( popupManager != null) {
				popupManager.sendStageEventWithData(  getBoardNumber(),
						10069, msgCardDetail, null, this);
			}
			break;
			
		case tagSlotDetailButton: // 장착 카드의 상세 팝업을 연다.
			targetSlot = selectedCardId;
			if( popupManager != null) {
				popupManager.sendStageEventWithData(  getBoardNumber(),
						10069, msgCardDetail, null, this);
			}
			break;
			
		case tagPutIntoDeckButton: // 덱으로 보낸다.
			// A free deck slot means the card can be sent back: the selection clears locally and
			// the server is asked to empty the slot. With no room, the deck-full purchase prompt
			// opens instead.
			if( deck.hasFreeSlot()) {
				selectCard( -1);
				sendEquipCard2(-1);
			} else {
				sendDeckRequest();
			}
			break;
			
		case tagEquipButton: // 슬롯으로 보낸다.
			// The selection changes locally before the server answers; the slot panel is redrawn
			// only when the reply arrives.
			selectCard(pendingSlot);
			sendEquipCard2(pendingSlot);
			break;
		}
		
		removeDetailPopup();
		refreshSelection(-1);
		pendingSlot = -1;
	}
	
	/**
	 * A successful result redraws the slot panel, grid and buttons while keeping the grid's scroll
	 * position.
	 */
	@Override
	public void onResult( Widget arg0, boolean success) {
		if (success) {
			ScrollBar sidebar = (ListBoard)getChildByTag(1);
			float offset = (sidebar != null) ? sidebar.getOffset() : 0;
			
			refreshSlotPanel();
			refreshDeckList(offset);
			addActionButtons();
		}
	}
	
	// 장비 아이템을 착용한다.
	public void selectCard(int cardId) {
		// Guards the one path that may run after reset.
		if (deck == null) {
			return;
		}
		
		// An id with no matching card, such as -1 when none matches, leaves selectedCardId at -1.
		CardData card = deck.findCardById(cardId);
		if (card == null) {
			selectedCardId = -1;
		} else {
			selectedCardId = card.getId();
		}
		
		// Replaces the stored card with a fresh copy through remove then add, which can change its
		// position in the deck's list.
		if (selectedCardId != -1) {
			CardData placed = new CardData();
			placed.copyFrom(card);
			deck.removeCardById(selectedCardId);
			deck.addCard(placed);
		}
	}
	
	/**
	 * Called when a grid unit is tapped: it scrolls the unit fully into view, then opens its
	 * detail popup or, on a second tap of the same unit, just leaves it closed.
	 */
	@Override
	public void notifyChanged(DeckUnit unit) { // 카드의 상세 팝업을 토글한다.
		
		if( unit != null) {
			SoundEffects.getInstance().playClick();
			
			removeDetailPopup();
			
			ScrollBar sidebar = (ListBoard)getChildByTag(1);
			
			if( sidebar != null) {
				// Visible grid height, 50 pixels shorter than rightRect for the header and
				// padding.
				final int range = rightRect.height - 40 - 10;
				// Unit top in view space; with offset 200, top 600 and height 120, topAdj is 400
				// and its bottom 520 exceeds a range of 480, so the offset grows by 40.
				int topAdj = (int)(-sidebar.getOffset() + unit.getBounds().top);
				final int height = (int)unit.getBounds().height;
				if( topAdj < 10) {
					sidebar.setOffset(sidebar.getOffset() + topAdj);
				}
				if( ( topAdj + height ) > range) {
					final int damount = (topAdj + height) - range;
					sidebar.setOffset(sidebar.getOffset() + damount);
				}
			}
			// getCropX is compared with pendingSlot as a card id; a match means the open popup
			// belongs to this unit, and since it was already removed above, clearing pendingSlot
			// completes the toggle.
			if( pendingSlot != unit.getCropX()) { // 같은 것을 눌렀을때교체를안한다.
				showCardDetail( unit.getBounds(), unit.getCropX());
			} else {
				pendingSlot = -1;
			}
			refreshSelection( pendingSlot);

		}
		
	}
	
	/**
	 * Fills a dialog opened by the page handler, choosing its content by the message code passed
	 * in onClick or sendDeckRequest.
	 */
	@Override
	public void onWindowMessage(Widget dialog, int iMsgCode, Releasable arg2) {
		
		if( dialog == null) {
			return;
		}
		
		switch(iMsgCode) {
			
		// Passes targetSlot, not pendingSlot, because onClick has already cleared pendingSlot by
		// the time the dialog arrives.
		case msgCardDetail:
			((CardDetailPopup)dialog).showCardDetail( targetSlot, this);
			break;
			
		case msgBuySlot:
		case msgDeckFull:
			{
				// 1팩크기 단위에 몇개의 팩이 들어가는지 구분
				
				int iPakCompensate = 40;
				
				int plusDeckValue = deck.getDeckSlotCount();
				// Price index is (slot count - 24) / 4 with integer division, so 32 slots gives 2
				// and 26 gives 0; onResult2 must use the same formula so the prompt and the
				// purchase agree.
				int itemDeckIdx = (plusDeckValue - 24) / 4;				
				int iPackType = ChargeData.getTicketPacks().getPriceType(itemDeckIdx);
				int iPackCount = ChargeData.getTicketPacks().getPrice(itemDeckIdx);
				
				String title;
				// Price type 2 changes the compensate value passed to both scaling calls for the
				// price icon.
				if( iPackType == 2) {
					iPakCompensate = 60;
				}
				
				SpriteBatch spr = new SpriteBatch(1);
				spr.add(GlobalImageMenu.charge[ScaleTable.toCategory(iPackType)], 
						ScaleTable.scaleTierRange(iPackType, iPakCompensate), 
						ScaleTable.scaleTierPower(iPackType, iPakCompensate));
				
				switch( iMsgCode) {
				case msgBuySlot:
					title = String.format(Strings.getString( 6, 21)
							, GeneralUtil.formatWithCommas(iPackCount));
					((OkCancelWindow)dialog).showMessage( title, 48, 
							0x5ED8DB, 25, spr);
					((OkCancelWindow)dialog).setListener(this);
					break;
					
				case msgDeckFull:
					title = String.format(Strings.getString( 6, 23)
							, GeneralUtil.formatWithCommas(iPackCount));
					((OkCancelWindow)dialog).showMessage( title, 48,
							0x5ED8DB, 25, spr);
					((OkCancelWindow)dialog).setListener(this);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Receives OK/Cancel from the buy prompts; the popup's tag carries the message code it was
	 * opened with.
	 */
	@Override
	public void onResult2(PopupPanel pPopup, boolean flag) {

		switch( pPopup.getTag()) {
		case msgBuySlot:
		case msgDeckFull: {
				if( flag) {
					int plusDeckValue = deck.getDeckSlotCount();
					// Recomputed from the current slot count, matching the index the prompt
					// displayed.
					int itemDeckIdx = (plusDeckValue - 24) / 4;
					
					EventBus bus = EventBus.getInstance();
					
					ItemBuyResponse req = new ItemBuyResponse();
					req.buildRequest(itemDeckIdx);
					bus.send(req,this);	
				 	
					ProgressBarController.getInstance().start();
				}
			}
			break;
		}
		
	 	// The popup is reset whichever button was pressed and whatever its tag.
	 	pPopup.reset();
	}
	
	/**
	 * Uses the same event as the buy button but a different message code, so the prompt shows the
	 * deck-full title.
	 */
	private void sendDeckRequest() {
		popupManager.sendStageEventWithData( getBoardNumber(),
				10048, msgDeckFull, null, this);

	}
	
	/**
	 * Stores the zero-based page index used to build the board number.
	 */
	public void setBoardIndex(int page)
	{
		boardIndex = page;
	}
	
	public void resetDeckList()
	{
		refreshDeckList(0);
	}
	
	/**
	 * One-based board number: page index 0 yields 1.
	 */
	public int getBoardNumber()
	{
		return boardIndex + 1;
	}
}
