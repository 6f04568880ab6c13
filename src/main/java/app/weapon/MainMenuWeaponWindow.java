/*
 * Shows the player's weapons as a scrolling board of units and, for the selected weapon, a detail
 * area whose panels depend on that weapon's state. selectWeapon resets every tagged panel and
 * rebuilds them, and later code finds them again only through their integer tags. Clicks on panels
 * open popups through the PageHandler singleton. onWindowMessage fills each popup, and onResult2
 * sends a request packet on the EventBus when the popup is confirmed. onComplete handles each
 * reply by showing a message and calling reloadWeaponList, which reselects, refreshes and
 * re-sorts. update checks GameState on every frame so it can add a guided overlay at progress step
 * 7.
 */
package app.weapon;

import app.base.DebugLog;
import app.base.ProgressBarController;
import app.base.GeneralUtil;
import app.base.LoadRequest;
import app.base.AttachListener;
import app.board.BoardItem;
import app.board.BoardItemListener;
import app.board.ListBoard;
import app.event.EventBus;
import app.event.EventListener;
import app.charge.ChargeData;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.gift.MainMenuListener;
import app.gift.MainMenuPopupScheduler;
import app.handler.WeaponBuyResponse;
import app.handler.WeaponEquipToggle;
import app.handler.WeaponPurchase;
import app.handler.WeaponUnlock;
import app.handler.WeaponUpgradeResponse;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.image.SelectionState;
import app.image.Strings;
import app.index.IndexHelper;
import app.game.ui.OkCancelWindow;
import app.game.ui.PopupPanel;
import app.game.ui.ResultListener2;
import app.media.MathUtils;
import app.page.PageHandler;
import app.preview.WeaponPreview;
import app.render.Gl2dDraw;
import app.savedata.SaveDataManager;
import app.save.GameState;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.state.Releasable;
import app.ui.draw.ClickListener;
import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;
import app.upgrade.UpgradeWindow;
import app.window.Dismissable;
import ads.render.RenderHelper;
import engine.model.Bounds;
import engine.model.SpriteBatch;
import engine.model.Widget;
import game.ui.MinimapListener;
import game.ui.MinimapPanel;
import game.weapon.WeaponData;
import game.weapon.WeaponHandler;
import game.weapon.WeaponStats;

/**
 * Serves as the click, board, popup-result, network and attach listener for everything it creates,
 * so each callback dispatches on the tag or message type of whatever fired it.
 */
public class MainMenuWeaponWindow extends Widget implements ClickListener, BoardItemListener, Dismissable, ResultListener2, EventListener, AttachListener
{
	/**
	 * These tags stay final with literal values because onClick, onWindowMessage and onResult2 use
	 * them as switch cases; without final those cases stop compiling.
	 */
	private final String logTag = "MainMenuWeapon";
	/**
	 * Weapon id, not slot, of the current selection. Only selectWeapon sets it, and every click,
	 * popup and reply handler reads it. It stays 0 until the first selection.
	 */
	private int selectedId;
	/**
	 * Tag 1 is the info button, 2 the slot board, 3 the weapon preview, 4 the equip toggle and 5
	 * the level panel. addSlotBar uses tag 9 for its label and tags 10 to 18 for its nine cells,
	 * so childId9 and childId10 match those children.
	 */
	private final int childId1 = 1;
	private final int childId2 = 2;
	private final int childId3 = 3;
	private final int childId4 = 4; 
	private final int childId5 = 5;

	/**
	 * Tag 6 is the buy panel, 7 the achievement panel and 8 the unlock-price panel. The buy and
	 * unlock-price panels open popups 30 and 31 when clicked.
	 */
	private final int childId6 = 6;
	private final int childId7 = 7;
	private final int childId8 = 8;
	private final int childId9 = 9;
	private final int childId10 = 10;

	/**
	 * Tags 20 to 28 belong to the pieces built by addDetailPanel and are all reset together in
	 * disposeInfoButtons.
	 */
	private final int childId20 = 20;
	private final int childId21 = 21;
	private final int childId22 = 22;
	private final int childId23 = 23;
	private final int childId24 = 24;
	private final int childId25 = 25;
	private final int childId26 = 26;

	/**
	 * Tags 29 to 32 and 40 also serve as message types: they are passed to sendStageEventWithData
	 * and come back as ptype in onWindowMessage and as the popup tag in onResult2.
	 */
	private final int childId27 = 27; 
	private final int childId28 = 28;
	private final int childId29 = 29;
	private final int childId30 = 30;

	/**
	 * Tag 31 is the unlock popup and 32 the upgrade window, which onAttach also checks. Tags 34
	 * and 35 are the rank arrows, 36 the slot-number title, 37 the description, 38 the
	 * class-upgrade popup, 39 the overlay, 40 the proceed popup and 41 the stat bars.
	 */
	private final int childId31 = 31;
	private final int childId32 = 32;
	private final int childId33 = 33;
	private final int childId34 = 34;
	private final int childId35 = 35;
	private final int childId36 = 36;
	private final int childId37 = 37;
	private final int childId38 = 38;
	private final int childId39 = 39;
	private final int childId40 = 40;
	private final int childId41 = 41;

	/**
	 * These are used as plain numbers. tabIndex0 is the lower bound for moveLeft2 and the first
	 * bonus price index. tabIndex1 is subtracted from the equipped count and is the second bonus
	 * price index. tabIndex2 is the scroll lead in scrollToSelected.
	 */
	private final int tabIndex0 = 0;
	private final int tabIndex1 = 1;
	private final int tabIndex2 = 2;
	private final int tabIndex3 = 3;

	/**
	 * The PageHandler singleton that opens popups, shows errors and releases slots. reset sets it
	 * to null, so several paths check it first.
	 */
	private PageHandler dialogManager;
	/**
	 * The weapon list taken from PlayerData. Every lookup by id or slot goes through it, and
	 * reloadWeaponList returns early once reset has set it to null.
	 */
	private WeaponHandler weaponList;
	private MainMenuListener selectListener;
	/**
	 * Set by setSlotOffset. getSlotNumber adds one to it, and that result is the first argument to
	 * every PageHandler call.
	 */
	private int slotOffset;
	/**
	 * addLevelPanel sets this to 1 when the weapon is below level 9. Popup 38 reads it to choose
	 * bonus price index 0 (stage 2) or 1 (stage 3), and otherwise shows a cost of zero.
	 */
	private int upgradeStage;

	/**
	 * Builds the stat bars, the info button and the slot board, then adds one unit per weapon. The
	 * detail area stays empty until selectWeapon runs.
	 */
	public MainMenuWeaponWindow(int x, int y, int w, int h) {
		super(x, y, w, h);
		dialogManager = PageHandler.getInstance();
		weaponList = PlayerData.getInstance().getStats();

		WeaponStatBars stats = new WeaponStatBars(x, y, w, h);
		addChild(stats);
		stats.setTag(childId41);

		UnitContainer info = new UnitContainer(w - 153, 100, 153, 140);
		info.addImageAt(GlobalImageMenu.ready[28], 0, 255);
		info.setClickListener(this);
		info.setTag(childId1);
		info.setMode(1, 1.5f);
		addChild(info);

		// The board takes the bottom 155 pixels of the window at full width.
		ListBoard slotList = new ListBoard(0, h - 155, w, 155, 2); 
		slotList.setSpacing(290, 116);
		slotList.setOffsetAndPadding(15, 15, 15, 15);
		slotList.setMargin(15, 0);
		slotList.setGridMode(1, 1, 1);
		slotList.setTag(childId2);
		slotList.setLayout(2, 0, 142, w, 9, GlobalImageMenu.sideBar, 4, 4);
		addChild(slotList);
		
		// Units are added in slot order, so board index i starts out holding the weapon in slot i.
		// scrollToSelected relies on this order, and sortUnitList restores it.
		int slotCount = weaponList.getWeaponCount();
		for (int i = 0; i < slotCount; i++){
			MainMenuWeaponUnit slotUnit = new MainMenuWeaponUnit(this);
			slotList.addItem(slotUnit);

			WeaponData _dataWeapon = weaponList.getWeaponBySlot(i);
			slotUnit.refresh(_dataWeapon.getId(), _dataWeapon.getSlot(), _dataWeapon.isEquipped(), _dataWeapon.hasState(1));
		}
	}

	/**
	 * Resets the pieces created by addDetailPanel. Each lookup is checked for null, so tags that
	 * are absent are skipped.
	 */
	private void disposeInfoButtons(){
		if(getChildByTag(childId25) != null) 
		{
			getChildByTag(childId25).reset();
		}
		if(getChildByTag(childId26) != null)
		{
			getChildByTag(childId26).reset();
		}
		if(getChildByTag(childId27) != null)
		{
			getChildByTag(childId27).reset();
		}
		if(getChildByTag(childId28) != null)
		{
			getChildByTag(childId28).reset();
		}
		if(getChildByTag(childId20) != null)
		{
			getChildByTag(childId20).reset();
		}
		if(getChildByTag(childId21) != null)
		{
			getChildByTag(childId21).reset();
		}
		if(getChildByTag(childId22) != null)
		{
			getChildByTag(childId22).reset();
		}
		if(getChildByTag(childId23) != null)
		{
			getChildByTag(childId23).reset();
		}
		if(getChildByTag(childId24) != null)
		{
			getChildByTag(childId24).reset();
		}		

	}

	private void disposeSlotButtons()
	{
		// removes the children tagged 9 to 18
		for(int i = 0; i < 10; i++)
		{
			// i + 9 runs from 9 to 18, which covers the label and the nine level cells from
			// addSlotBar.
			if(getChildByTag(i + 9) != null)
			{
				getChildByTag(i + 9).reset();
			}
		}	
	}

	private void disposeLevelButton()
	{
		if(getChildByTag(childId5) != null)
		{
			getChildByTag(childId5).reset();
		}
	}

	/**
	 * Covers the achievement panel (7) and the unlock-price panel (8). selectWeapon calls this and
	 * also disposeUpgradeButton, which resets tag 8 again.
	 */
	private void disposeActionButtons(){
		if(getChildByTag(childId7) != null)
		{
			getChildByTag(childId7).reset();
		}
		if(getChildByTag(childId8) != null)
		{
			getChildByTag(childId8).reset();
		}
	}

	private void disposeUpgradeButton()
	{
		if(getChildByTag(childId8) != null)
		{
			getChildByTag(childId8).reset();
		}
	}

	/**
	 * Builds the buy panel for state-2 weapons. The price type and amount come from index 0 of the
	 * ChargeData slot row for the weapon's index, which is the same figure popup 30 later shows.
	 */
	private void addTypeTwoPanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();


		int id = IndexHelper.indexOf(_weaponData.getId());
		int bonusGradeType = ChargeData.getSlot(id).getPriceType(0);
		int bonusGold = ChargeData.getSlot(id).getPrice(0);
		// Right-column panels sit 300 pixels in from the right edge. Coordinates are absolute
		// because they start from getAbsoluteRect.
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20, 290, 149); 
		container.addImageAt(GlobalImageMenu.gunWindow[7], 0, 255);
		container.addImageWithSize(GlobalImageMenu.gunWindow[9], 82, 26, 112, 41, 0, 255);
		RenderHelper.drawTile(container, bonusGradeType, 49, 105, 50);
		RenderHelper.drawTileGridDefault(container, bonusGold, 181, 100, 48, 35);
		container.setClickListener(this);
		container.setTag(childId6);
		container.setMode(1, 1.2f);
		addChild(container);
	}

	/**
	 * Builds the equip toggle for state-3 weapons, choosing its label image from isEquipped.
	 * Clicking tag 4 sends a WeaponEquipToggle.
	 */
	private void addStatusPanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20, 283, 69);
		container.addImageAt(GlobalImageMenu.gunWindow[11], 0, 255);
		if(_weaponData.isEquipped())
		{
			container.addImageWithSize(GlobalImageMenu.gunWindow[28], 74, 18, 134, 33, 0, 255);
		}
		else
		{
			container.addImageWithSize(GlobalImageMenu.gunWindow[15], 96, 18, 91, 33, 0, 255);
		}
		container.setClickListener(this);
		container.setTag(childId4);
		container.setMode(1, 1.2f);
		addChild(container);
	}

	/**
	 * Draws the weapon's slot as a one-based number: slot 0 shows 1. The rank arrows rebuild it
	 * after a successful move.
	 */
	private void addTitlePanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20 - 100, 283, 40);
		container.addSprite(1, (_weaponData.getSlot() + 1), GlobalImageMenu.numberArea, null, null, 0, 141, 20, 48, 100, 5, 0, 0);
		addChild(container);
		container.setTag(childId36);
	}

	/**
	 * Places two arrow buttons at the title's height, one at the left of the right column and one
	 * 220 pixels further right. In onClick, tag 34 calls tryLowerRank and tag 35 calls
	 * tryHigherRank.
	 */
	private void addUpgradeButtons(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20 - 100, 66, 43); 
		addChild(container);
		int imgRs = container.addImageAt(GlobalImageMenu.ready[21], 0, 255);
		container.enableChild(imgRs);		
		container.setClickListener(this);		
		container.setMode(1, 1.5f);			
		container.setTag(childId34);	
		container.setMargins(-50, -30, 50, 30);

		UnitContainer container2 = new UnitContainer(rect.x + rect.width - 300+ 220, rect.y + 440 + 20 - 100, 66, 43);
		container2.addImageAt(GlobalImageMenu.ready[21], 0, 255);
		addChild(container2);
		container2.setClickListener(this);
		container2.setMode(1, 1.5f);
		container2.setTag(childId35);
		container2.setMargins(-50, -30, 50, 30);

	}

	/**
	 * A fixed string placed 45 pixels below the title row. The rank arrows rebuild it together
	 * with the title.
	 */
	private void addDescriptionText(){
		Bounds rect = getAbsoluteRect();
		UnitContainer desContia = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20 - 100 + 45 , 283, 25);
		String desText = Strings.getString(3, 40);
		desContia.addText(desText, 141, 20, 48, 16777215, 25);
		addChild(desContia);
		desContia.setTag(childId37);
	}

	/**
	 * Stacks two 550x55 text rows, the name with its category and then the description, above a
	 * column of five label images spaced 35 pixels apart from y 470.
	 */
	private void addDetailPanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		UnitContainer detailContainer = new UnitContainer(rect.x, rect.y + 46 + 80, 550, 55);
		detailContainer.addImageAt(GlobalImageMenu.gunWindow[24], 0, 255);
		addChild(detailContainer);
		detailContainer.setTag(childId25);

		// The $-prefixed hex tokens inside the format string set colours inline for the name and
		// the bracketed category.
		String text2 = String.format("$5ed8dd%s $e1cd45(%s)",_weaponData.getName(),Strings.getCategoryName(WeaponStats.getCategory(_weaponData.getId())));
		// The height returned by drawMessage becomes the TextUnit's text height, so that text is
		// measured before the label is built.
		int textHeight2 = dialogManager.drawMessage(text2, 550, 55, 25);
		Widget detailLabel = new TextUnit(text2, rect.x, rect.y + 46 + 80, 550, 55, 48, 6215901, textHeight2); 	
		addChild(detailLabel);
		detailLabel.setTag(childId27);
		
		String stext2 = String.format("$e1cd45%s",Strings.getDescription(_weaponData.getId()));
		int stextHeight2 = dialogManager.drawMessage(stext2, 550, 55, 25); 
		Widget stdetailLabel = new TextUnit(stext2, rect.x, rect.y + 46 + 80 + 55, 550, 55, 48, 6215901, stextHeight2);	
		addChild(stdetailLabel);
		stdetailLabel.setTag(childId28);



		UnitContainer detailContainer2 = new UnitContainer(rect.x + 39, rect.y + 470, 138, 37);
		detailContainer2.addImageAt(GlobalImageMenu.gunWindow[19], 0, 255);
		addChild(detailContainer2);
		detailContainer2.setTag(childId20);
		
		UnitContainer detailContainer3 = new UnitContainer(rect.x + 39, rect.y + 470 + 35, 166, 37);
		detailContainer3.addImageAt(GlobalImageMenu.gunWindow[22], 0, 255);
		addChild(detailContainer3);
		detailContainer3.setTag(childId21);
		
		UnitContainer detailContainer4 = new UnitContainer(rect.x + 39, rect.y + 470 + 70, 154, 37);
		detailContainer4.addImageAt(GlobalImageMenu.gunWindow[20], 0, 255);
		addChild(detailContainer4);
		detailContainer4.setTag(childId22);

		UnitContainer detailContainer5 = new UnitContainer(rect.x + 39, rect.y + 470 + 105, 127, 37);
		detailContainer5.addImageAt(GlobalImageMenu.gunWindow[23], 0, 255);
		addChild(detailContainer5);
		detailContainer5.setTag(childId23);

		UnitContainer detailContainer6 = new UnitContainer(rect.x + 39, rect.y + 470 + 140, 119, 37);
		detailContainer6.addImageAt(GlobalImageMenu.gunWindow[33], 0, 255);
		addChild(detailContainer6);
		detailContainer6.setTag(childId24);

	}

	/**
	 * Builds a label plus nine level cells spaced 54 pixels apart.
	 */
	private void addSlotBar(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		UnitContainer container = new UnitContainer(rect.x + 45, rect.y + 420, 97, 37);
		container.addImageAt(GlobalImageMenu.gunWindow[21], 0, 255);
		addChild(container);
		container.setTag(childId9);

		// one cell per level, filled up to the weapon's current level
		for(int i = 0; i < 9; i++){
			// Cell i is filled when the level is above i. For level 3, cells 0 to 2 use image 1
			// and cells 3 to 8 use image 0. Level 9 fills every cell.
			int index = _weaponData.getLevel() > i ? 1 : 0;
			UnitContainer container2 = new UnitContainer(rect.x + 161 + i * 54, rect.y + 425, 62, 24);
			container2.addImageAt(GlobalImageMenu.gunWindow[index], 0, 255);
			addChild(container2);
			container2.setTag(i + 10);
		}
		
	}

	/**
	 * Builds the level-up panel. Below level 9 it shows the next level's price, read at index
	 * getLevel(), so a level-4 weapon shows price index 4. At level 9 it shows a different image,
	 * and onClick ignores clicks on tag 5 for that level.
	 */
	private void addLevelPanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 530 + 20, 283, 69);
		container.addImageAt(GlobalImageMenu.gunWindow[11], 0, 255);
		if(_weaponData.getLevel() < 9){

			upgradeStage = 1;
			container.addImageWithSize(GlobalImageMenu.gunWindow[13], 28, 21, 99, 24, 0, 255);

			int _type = IndexHelper.indexOf(_weaponData.getId());
			int bonusGradeType = ChargeData.getSlot(_type).getPriceType(_weaponData.getLevel()); 
			int bonusGold = ChargeData.getSlot(_type).getPrice(_weaponData.getLevel()); 
			RenderHelper.drawTile(container, bonusGradeType, 156, 32, 40);
			RenderHelper.drawTileGridDefault(container, bonusGold, 225, 30, 48, 18);
		
		}else{
			container.addImageWithSize(GlobalImageMenu.gunWindow[31], 141, 34, 205, 34, 48, 255);
		}

		container.setClickListener(this);
		container.setTag(childId5);
		container.setMode(1, 1.2f);
		addChild(container);
	}

	/**
	 * Used for locked (state 1) weapons. It builds text from the AchievementChecker's progress and
	 * target for this weapon, both narrowed from long to int, and releases the checker once it has
	 * read them.
	 */
	private void addCodePanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		AchievementChecker unlocks = new AchievementChecker();
		long progress = unlocks.getProgress(_weaponData.getId());
		long target = unlocks.getTarget(_weaponData.getId());
		String achievementDescription = Strings.getAchievementText(_weaponData.getId(), (int)progress, (int)target);
		UnitContainer container = new UnitContainer(rect.x + 39, rect.y + 402, 196, 65);
		container.addImageAt(GlobalImageMenu.gunWindow[25], 0, 255);
		container.addText(achievementDescription, 200, 36, 36, 0xF3EF88, 25);
		addChild(container);
		container.setTag(childId7);
		unlocks.release();		
	}

	/**
	 * The unlock price comes from the ChargeData rewards row at the weapon's index, the same
	 * figure popup 31 shows. Clicking tag 8 opens that popup.
	 */
	private void addStatPanel(WeaponData _weaponData){
		Bounds rect = getAbsoluteRect();
		int id = IndexHelper.indexOf(_weaponData.getId());
		int bonusGradeType = ChargeData.getRewards().getPriceType(id);
		int bonusGold = ChargeData.getRewards().getPrice(id);
		UnitContainer container = new UnitContainer(rect.x + rect.width - 300, rect.y + 440 + 20, 290, 149); 
		container.addImageAt(GlobalImageMenu.gunWindow[7], 0, 255);
		container.addImageWithSize(GlobalImageMenu.gunWindow[10], 68, 25, 154, 42, 0, 255);
		RenderHelper.drawTile(container, bonusGradeType, 64, 108, 100);
		RenderHelper.drawTileGridDefault(container, bonusGold, 190, 103, 48, 35);
		container.setClickListener(this);
		container.setTag(childId8);
		container.setMode(1, 1.2f);
		addChild(container);
	}

	/**
	 * Restores ascending slot order in the board by swapping unit contents. When a pair is out of
	 * order, it walks back from i + 1 and swaps each out-of-order neighbour. For slots [0,2,1], at
	 * i = 1 the pair 2,1 swaps to give [0,1,2], and then j = 1 finds 0 and 1 already in order.
	 */
	private void sortUnitList(){
		ListBoard slotList = (ListBoard)getChildByTag(childId2);
		if(slotList != null){
			int cdbt = slotList.getItemCount();
			// moves out-of-order units back toward ascending slot order
			for(int i = 0; i < cdbt - 1; i++){
				// Each comparison looks the weapon up again by the unit's current id, so the swaps
				// already made by swapUnits are taken into account.
				WeaponData a1 = weaponList.getWeaponById(((MainMenuWeaponUnit)slotList.getItem(i)).getWeaponId());
				WeaponData a2 = weaponList.getWeaponById(((MainMenuWeaponUnit)slotList.getItem(i + 1)).getWeaponId());
				if(a1.getSlot() > a2.getSlot()){
					for(int j = i + 1; j > 0; j--){
						WeaponData a3 = weaponList.getWeaponById(((MainMenuWeaponUnit)slotList.getItem(j - 1)).getWeaponId());
						WeaponData a4 = weaponList.getWeaponById(((MainMenuWeaponUnit)slotList.getItem(j)).getWeaponId());
						if(a3.getSlot() > a4.getSlot()){
							swapUnits(j - 1, j);
						}
					}
				}
			}
		}

		// Scrolling runs whether or not any swap happened, so it also runs when the board is
		// missing.
		scrollToSelected();
	}

	/**
	 * Called from update on every frame. It adds the guided overlay around the level panel only
	 * while GameState reports saved, progress equals 7 and the tag-5 panel exists.
	 */
	private void showUnlockEffect(){
		GameState battleState = GameState.getInstance();
		if(battleState != null && battleState.isSaved() && battleState.getProgress() == 7){
			UnitContainer target = (UnitContainer)getChildByTag(childId5);
			if(target != null){
				Widget minimapWindow = new MinimapPanel(target, 1.0f, new MinimapListener(){

					@Override
					public void onLayoutChanged(MinimapPanel src){
						GameState.getInstance().advanceProgress();
						SaveDataManager.getInstance().save(null);
					}

					@Override
					public void onBeforeDraw(MinimapPanel src, Gl2dDraw renderer){
						// Widens the drawing area by 500 pixels on each side of a 1280x800 screen
						// while the overlay draws. onAfterDraw then applies the viewport again.
						renderer.setViewport(-500.0f, -500.0f, (float)1280 + 1000.0f, (float)800 + 1000.0f);
					}

					@Override
					public void onAfterDraw(MinimapPanel src, Gl2dDraw renderer){
						renderer.applyViewport();
					}
				});

				int depth = 100;
				int width = 1280;
				int height = 800;
				addChildOnTop(minimapWindow);

				battleState.setUnsavedChanges(1);
				minimapWindow.setTag(childId39);
				minimapWindow.setDepth2(depth);

				// A full-screen 1280x800 layer that carries a hint text placed 140 pixels from the
				// right edge and 200 pixels above the bottom.
				UnitContainer _container = new UnitContainer(0, 0, width, height);
				_container.addText(Strings.getString(22, 4), width - 140, height - 200, 17, 16777215, 60);
				minimapWindow.addChild(_container);

			}
		}	
	}

	/**
	 * Exchanges the weapon id and the upgrade, lock and badge markers of two units, while the
	 * board items stay in place. The literal 2 is the board's tag, the same value as childId2.
	 */
	private void swapUnits(int index1, int index2){
		ListBoard slotList = (ListBoard)getChildByTag(2);
		if(slotList != null){
			MainMenuWeaponUnit unit1 = (MainMenuWeaponUnit)slotList.getItem(index1);
			int id1 = unit1.getWeaponId();
			int index3 = unit1.getIndex();
			boolean upgradeVisible1 = unit1.isUpgradeShown();
			boolean lockVisible1 = unit1.isLockShown();
			boolean badgeVisible1 = unit1.isBadgeShown();
			MainMenuWeaponUnit unit2 = (MainMenuWeaponUnit)slotList.getItem(index2);
			int id2 = unit2.getWeaponId();
			int index4 = unit2.getIndex(); 
			boolean upgradeVisible2 = unit2.isUpgradeShown();
			boolean lockVisible2 = unit2.isLockShown();
			boolean badgeVisible2 = unit2.isBadgeShown();
			// Both units are cleared first, so the show calls below restore only the markers
			// captured above. A lock also brings back its counter.
			unit1.hideAll();
			unit2.hideAll();
			// indices stay in place only when both units show the lock
			unit1.setWeapon(id2, lockVisible1 && lockVisible2 ? index3 : index4);
			if(upgradeVisible2) {
				unit1.showUpgrade();
			}

			if(lockVisible2){
				unit1.showLock();
				unit1.showCounter();
			}

			if(badgeVisible2) {
				unit1.showBadge();
			}
			
			unit2.setWeapon(id1, lockVisible1 && lockVisible2 ? index4 : index3);
			if(upgradeVisible1){
				unit2.showUpgrade();
			}

			if(lockVisible1){
				unit2.showLock();
				unit2.showCounter();
			}

			if(badgeVisible1) {
				unit2.showBadge();
			}
		}
	}

	/**
	 * Asks the list to move the weapon toward slot 0. On success it rebuilds the slot-number title
	 * and description and saves. onClick then calls sortUnitList so the board follows the new slot
	 * order.
	 */
	private void tryLowerRank(){
		WeaponData weapon = weaponList.getWeaponById(selectedId);
		if(weapon != null){
			if(weaponList.moveLeft2(weapon.getSlot(), tabIndex0)){
				disposeButton36();
				addTitlePanel(weapon);
				disposeButton37();
				addDescriptionText();
				SaveDataManager.getInstance().save(null);
			}
		}
	}

	private void tryHigherRank(){
		WeaponData weapon = weaponList.getWeaponById(selectedId);
		// The right bound is the last equipped index: with 5 weapons equipped it is 4. It is
		// computed before the null check on the weapon.
		int slotIndex = weaponList.countEquipped() - tabIndex1;
		if(weapon != null){
			if(weaponList.moveRight2(weapon.getSlot(), slotIndex)){

				disposeButton36();
				addTitlePanel(weapon);
				disposeButton37();
				addDescriptionText();
				SaveDataManager.getInstance().save(null);
			}
		}
	}

	private void disposeMenuButton6(){
		if(getChildByTag(childId6) != null){
			getChildByTag(childId6).reset();
		}
	}

	private void disposeMenuButton4(){
		if(getChildByTag(childId4) != null){
			getChildByTag(childId4).reset();
		}
	}

	private void disposeButton36(){
		if(getChildByTag(childId36) != null){
			getChildByTag(childId36).reset();
		}
	}

	private void disposeButtons34And35(){
		if(getChildByTag(childId34) != null){
			getChildByTag(childId34).reset();
		}
		if(getChildByTag(childId35) != null){
			getChildByTag(childId35).reset();
		}
	}

	private void disposeButton37(){
		if(getChildByTag(childId37) != null){
			getChildByTag(childId37).reset();
		}
	}

	public void disposeUnitButton3(){
		if(getChildByTag(childId3) != null){
			getChildByTag(childId3).reset();
		}
	}

	/**
	 * Scrolls so the selected weapon sits two items from the left edge. Slot 5 scrolls to item 3,
	 * and slots 0 and 1 clamp to item 0. The slot is used as a board index, which holds once
	 * sortUnitList has run.
	 */
	public void scrollToSelected()
	{
		ListBoard slotList = (ListBoard)getChildByTag(childId2);
		if(slotList != null){
			int index = weaponList.getSlotById(selectedId) - tabIndex2;
			if(index < 0){
				index = 0;
			}

			slotList.setOffset(slotList.getItemLeft(index));
		}
	}

	/**
	 * The upgrade window (tag 32) reports here through the close listener it gets in
	 * onWindowMessage. The selection listener is notified before that window is reset.
	 */
	@Override
	public void onAttach(Widget v){
		if(v != null){
			if(v.getTag() == childId32){
				notifySelection();
				v.reset();
			}
		}
	}

	/**
	 * Drops the page handler, listener and weapon list before the base reset. After this,
	 * reloadWeaponList returns without doing anything.
	 */
	@Override
	public void reset(){
		dialogManager = null;
		selectListener = null;
		weaponList = null;
		super.reset();
	}

	/**
	 * Logs whether a weapon was given, then builds a 944-pixel-wide preview centred across the
	 * window at y 100. On a 1280-wide window x is 168. State-1 weapons are shown locked.
	 */
	public void showWeaponInfo(WeaponData weapon) {
		if (weapon == null) {
			DebugLog.debug(logTag, "0610 setWeaponUnit() weapon == null");
		} else {
			DebugLog.debug(logTag, "0610 setWeaponUnit() weapon != null weapon.id = " + weapon.getId());
		}

		Bounds bounds = getAbsoluteRect();

		int width = 944;
		int x = (bounds.width - width) / 2;
		int y = 100;

		WeaponPreview previewContainer = new WeaponPreview(x, y, width, 404, weapon.getId(), 0.6f, true);

		if (weapon.getState() == 1) {
			previewContainer.showLocked();
		}

		previewContainer.setTag(childId3);
		addChild(previewContainer);
	}

	/**
	 * Only the unit holding weaponId shows its upgrade marker, and every other unit hides it. This
	 * makes the board's highlight follow the selection.
	 */
	public void highlightUnit(int weaponId) {
		ListBoard unitList = (ListBoard) getChildByTag(childId2);

		if (unitList != null) {
			DebugLog.debug(logTag, "test setUnitTouchEffect() : id = " + weaponId);
			int count = unitList.getItemCount();

			for (int i = 0; i < count; i++) {
				MainMenuWeaponUnit unit = (MainMenuWeaponUnit) unitList.getItem(i);
				if (unit != null) {
					int unitWeaponId = unit.getWeaponId();

					if (unitWeaponId == weaponId) {
						unit.showUpgrade();
					} else {
						unit.hideUpgrade();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the whole detail area for one weapon. Every tagged panel is reset before any is
	 * added, so the result does not depend on which state the previous weapon was in.
	 */
	public void selectWeapon(int id){
		this.selectedId = id;
		DebugLog.debug(logTag, "setWeapon() : id = " + id);
		WeaponData weapon = weaponList.getWeaponById(id);
		disposeUnitButton3();
		disposeActionButtons();
		disposeUpgradeButton();
		disposeMenuButton6();
		disposeLevelButton();
		disposeMenuButton4();
		disposeSlotButtons();
		disposeInfoButtons();
		disposeButtons34And35();
		disposeButton36();
		disposeButton37();

		showWeaponInfo(weapon);
		highlightUnit(id);

		// State 1 gets the achievement and unlock-price panels. State 2 gets the level bar and buy
		// panel. State 3 gets the level bar, level-up panel and equip toggle, plus the rank
		// arrows, title and description when the weapon is equipped. Any other state gets only the
		// preview and the details.
		switch(weapon.getState())
		{

		case 1:
			addCodePanel(weapon);
			addStatPanel(weapon);
			break;

		case 2:
			addSlotBar(weapon);
			addTypeTwoPanel(weapon);
			break;
			
		case 3:
			addSlotBar(weapon);

			addLevelPanel(weapon);

			addStatusPanel(weapon);

			if(weapon.isEquipped())
			{
				addUpgradeButtons(weapon);

				addTitlePanel(weapon);

				addDescriptionText();			
			}
			break;

		default:
			break;
		}	

		addDetailPanel(weapon);

		// After the panels are built, the stat bars are handed the weapon's stats as their new
		// targets.
		WeaponStatBars stats = (WeaponStatBars)getChildByTag(childId41);
		if(stats != null){
			stats.setStatTargets(weapon);
		}
	}

	/**
	 * Re-reads each unit's weapon by id and refreshes its slot, equipped flag and locked flag. A
	 * unit whose weapon lookup returns null is left unchanged.
	 */
	public void refreshUnitValues()
	{
		
		ListBoard unitList = (ListBoard) getChildByTag(childId2);
		if(unitList != null)
		{
			int count = unitList.getItemCount();
			
			for(int i = 0; i < count; i++)
			{
				MainMenuWeaponUnit unit = (MainMenuWeaponUnit)unitList.getItem(i);
				if(unit != null)
				{
					int weaponId = unit.getWeaponId();
					
					WeaponData weapon = weaponList.getWeaponById(weaponId);
					if(weapon != null)
					{
						unit.refresh(weapon.getId(), weapon.getSlot(), weapon.isEquipped(), weapon.hasState(1));	
					}
				}
			}
		}
	}


	/**
	 * The progress bar started before each request is stopped first, whatever the outcome.
	 */
	@Override
	public void onComplete(GameEvent event)
	{
		ProgressBarController.getInstance().stop();
		
		int msg = 0;
		
		if(event != null)
		{
			if(event.isSuccess())
			{
				msg = event.getEventId();
				// Event ids 1007, 1008 and 1028 show a 2000-long message with different strings,
				// and 1026 and 1027 only reload. Ids not listed here do nothing beyond the recycle
				// below.
				switch(msg)
				{
					case 1006:
						// Opens stage event 32, which reaches onWindowMessage as the upgrade window.
						dialogManager.sendStageEventWithData(getSlotNumber(), 10053, 32, null, this);
						reloadWeaponList();
						
						SoundEffects.getInstance().play(SelectionState.subSlotSix);
						break;
						
					case 1026:
						DebugLog.debug(logTag, "onNetworkResult() : PACKET_REPAIRSTARTWEAPON success");
						reloadWeaponList();
						break;	
						
					case 1027:
						DebugLog.debug(logTag, "onNetworkResult() : PACKET_REPAIRENDWEAPON success");
						reloadWeaponList();
						break;				
					
					case 1007:
						dialogManager.sendStageEventPacket(getSlotNumber(), 10044, new LoadRequest(Strings.getString(6, 14), 2000, true));
						reloadWeaponList();
						
						SoundEffects.getInstance().play(SelectionState.subSlotEight);
						break;
					
					case 1008:
						dialogManager.sendStageEventPacket(getSlotNumber(), 10044, new LoadRequest(Strings.getString(6, 16), 2000, true));
						reloadWeaponList();
						
						SoundEffects.getInstance().play(SelectionState.subSlotEight);
						break;
											
					case 1010:
						// The reply's payload carries one boolean that chooses between string 39
						// and string 40.
						if(event.getPayload().readBoolean())
						{
							dialogManager.sendStageEventPacket(getSlotNumber(), 10044, new LoadRequest(Strings.getString(6, 39), 2000, true));					
						}
						else
						{
							dialogManager.sendStageEventPacket(getSlotNumber(), 10044, new LoadRequest(Strings.getString(6, 40), 2000, true));
						}
						reloadWeaponList();
						break;
					
					case 1028:
						dialogManager.sendStageEventPacket(getSlotNumber(), 10044, new LoadRequest(Strings.getString(6, 15), 2000, true));
						reloadWeaponList();
						break;
				}
			}
			else if(event.getErrorCode() != 0 && dialogManager != null)
			{
				dialogManager.showError(getSlotNumber(), event.getErrorMessage(), event.getErrorCode());
			}
			// The event is recycled on both branches, so nothing here keeps it after this call.
			event.recycle();
		}
		
	} 

	/**
	 * The order matters. selectWeapon rebuilds the panels from fresh data, refreshUnitValues
	 * updates the units, and sortUnitList reorders and scrolls. After that the page-handler slots
	 * 4 and 2 are released and reward requests are sent.
	 */
	public void reloadWeaponList()
	{
		if(weaponList == null)
		{
			return;
		}
		selectWeapon(selectedId);
		refreshUnitValues();
		sortUnitList(); 
		if(dialogManager != null)
		{
			dialogManager.releaseSlots(4);
			dialogManager.releaseSlots(2);
			dialogManager.sendRewardRequests(); 
		}		
	}

	@Override
	public void onClick(UnitContainer btn)
	{
		// Every click plays the sound, including clicks on tags that have no case below.
		SoundEffects.getInstance().playClick();
		switch(btn.getTag())
		{

		case childId4: 
		{
			EventBus bus = EventBus.getInstance();
			
			WeaponEquipToggle packet = new WeaponEquipToggle();
			packet.buildRequest(selectedId);
			bus.send(packet, this);
			ProgressBarController.getInstance().start();

		}
		break;

		// Opens level-up popup 29. A level-9 weapon has no next price, so its clicks are ignored.
		case childId5:
		{
			WeaponData weapon = weaponList.getWeaponById(selectedId);
			if(weapon.getLevel() != 9)
			{
				dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 29, null, this);
			}
		}
		break;
		case childId1:
		{

			notifySelection();

		}
		break;	
		
		case childId6:
			dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 30, null, this);
			break;

		case childId8:
			dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 31, null, this);
			break;

		// The arrows re-sort the board even when the move fails, so the scroll position is applied
		// again either way.
		case childId34:
			tryLowerRank();
			sortUnitList();
			break;

		case childId35:
			tryHigherRank();
			sortUnitList();
			break;
		}
	}


	/**
	 * The overlay check runs before the base update on every frame.
	 */
	@Override
	public synchronized int update(){
		showUnlockEffect();
		return super.update();
	}

	/**
	 * Acts as the back press once the children return -1. While progress is in range it opens
	 * proceed popup 40, and otherwise it notifies the selection listener. It returns 0 after
	 * handling.
	 */
	@Override
	public int getSubtreeState(){
		int state = super.getSubtreeState();
		if(state != -1){
			return state; 
		}

		DebugLog.debug(logTag, "BackPress()");

		GameState battleState = GameState.getInstance();
		if(!battleState.isProgressOutOfRange()){
			if(dialogManager != null){
				dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 40, null, this);
			}
		} else {
			notifySelection();
		}

		return 0;
	}

	/**
	 * Selecting the weapon that is already shown does nothing, which avoids a full rebuild of the
	 * detail area.
	 */
	@Override
	public void onItemChanged(BoardItem selected) {
		MainMenuWeaponUnit unit = (MainMenuWeaponUnit)selected;
		if(unit != null && selectedId != unit.getWeaponId()){
			selectWeapon(unit.getWeaponId());
		}
	}

	@Override
	public synchronized void draw(Gl2dDraw renderer){
		super.draw(renderer);
	}

	public void notifySelection(){
		if(selectListener != null){
			selectListener.onMenuSelected(selectedId);
		}
	}

	/**
	 * Each popup opened through sendStageEventWithData arrives here with its type. This method
	 * fills in the message and cost icon and registers itself, so the confirm or cancel result
	 * comes back to onResult2 under the same tag.
	 */
	@Override
	public void onWindowMessage(Widget panel, int ptype, Releasable res)
	{ 
		if(panel != null){
			switch(ptype){

			case childId29:
			{				
				OkCancelWindow popup = (OkCancelWindow)panel;
				
				// Popup 29 fills string 28 with the name, the next level and the cost at the
				// current level's index. A level-3 weapon shows level 4 and price index 3.
				int stringId = 28;
				int itemCondition = 40;	
				
				WeaponData weapon = weaponList.getWeaponById(selectedId);	
				
				int id = IndexHelper.indexOf(weapon.getId());
				int bonusGradeType = ChargeData.getSlot(id).getPriceType(weapon.getLevel());
				int gridTile = ChargeData.getSlot(id).getPrice(weapon.getLevel());

				// Price type 2 raises the scale condition from 40 to 60 before the icon's scale
				// and power are looked up. Every popup with a cost uses this same rule.
				if(bonusGradeType == 2){itemCondition = 60;}

				int imgIndex = ScaleTable.toCategory(bonusGradeType);
				int chargeScale = ScaleTable.scaleTierRange(bonusGradeType, itemCondition);
				int chargePower = ScaleTable.scaleTierPower(bonusGradeType, itemCondition);
				
				SpriteBatch chargeIcon = new SpriteBatch(1);
				chargeIcon.add(GlobalImageMenu.charge[imgIndex], chargeScale,chargePower);
				

				String levelUpMsg = Strings.getString(6, stringId);
				levelUpMsg = MathUtils.replacePlaceholder(levelUpMsg, 0, weapon.getName());
				levelUpMsg = MathUtils.replacePlaceholderInt(levelUpMsg,1,weapon.getLevel() + 1);
				String cost = GeneralUtil.formatWithCommas(gridTile);
				levelUpMsg = MathUtils.replacePlaceholder(levelUpMsg, 2, cost);
				
				popup.showMessage(levelUpMsg, 48, 0x5ed8db, 25, chargeIcon);
				popup.setListener(this);
			}
			break;

			case childId30:
			{
				OkCancelWindow popup = (OkCancelWindow)panel;
				
				// The buy popup reads price index 0 of the slot row, the same figure
				// addTypeTwoPanel shows.
				int id = IndexHelper.indexOf(weaponList.getWeaponById(selectedId).getId());

				int bonusGradeType = ChargeData.getSlot(id).getPriceType(0);
				int gridTile = ChargeData.getSlot(id).getPrice(0);

				int itemCondition = 40;			
				if(bonusGradeType == 2){itemCondition = 60;}

				int imgIndex = ScaleTable.toCategory(bonusGradeType);
				int chargeScale = ScaleTable.scaleTierRange(bonusGradeType, itemCondition);
				int chargePower = ScaleTable.scaleTierPower(bonusGradeType, itemCondition);					

				SpriteBatch chargeIcon = new SpriteBatch(1);
				chargeIcon.add(GlobalImageMenu.charge[imgIndex], chargeScale,chargePower);
				
				String levelUpMsg = String.format(Strings.getString(6, 30), GeneralUtil.formatWithCommas(gridTile));
				popup.showMessage(levelUpMsg, 48, 0x5ed8db, 25, chargeIcon);
				popup.setListener(this);
			}
			break;
				
			case childId31:
			{
				OkCancelWindow popup = (OkCancelWindow)panel;
				
				// The unlock popup reads the rewards row, the same figure addStatPanel shows.
				int id = IndexHelper.indexOf(weaponList.getWeaponById(selectedId).getId());
				
				int bonusGradeType = ChargeData.getRewards().getPriceType(id);
				int gridTile = ChargeData.getRewards().getPrice(id);

				int itemCondition = 40;			
				if(bonusGradeType == 2){itemCondition = 60;}
				
				int imgIndex = ScaleTable.toCategory(bonusGradeType);
				int chargeScale = ScaleTable.scaleTierRange(bonusGradeType, itemCondition);
				int chargePower = ScaleTable.scaleTierPower(bonusGradeType, itemCondition);					

				SpriteBatch chargeIcon = new SpriteBatch(1);
				chargeIcon.add(GlobalImageMenu.charge[imgIndex], chargeScale,chargePower);
				
				String levelUpMsg = String.format(Strings.getString(6, 31), GeneralUtil.formatWithCommas(gridTile));
				popup.showMessage(levelUpMsg, 48, 0x5ed8db, 25, chargeIcon);
				popup.setListener(this);
				
			}
			break;
				
			case childId32:
			{													
				UpgradeWindow levelUpWindow = (UpgradeWindow)panel;
				levelUpWindow.showUpgradeDialog(selectedId);
				// The close listener is set only while progress is in range, and onAttach needs
				// that listener to reach notifySelection.
				if(!GameState.getInstance().isProgressOutOfRange()){
					levelUpWindow.setCloseListener(this);
				}
			}
			break;
			case childId38:
			{	
				OkCancelWindow popup = (OkCancelWindow)panel;

				int bonusGradeType;
				int gridTile;
				int stringId = 29;
				int itemCondition = 40;					
				WeaponData weapon = weaponList.getWeaponById(selectedId);					
				
				// upgradeStage 2 reads bonus price index 0 and stage 3 reads index 1. Any other
				// stage shows price type 0 at cost 0. The message names the rank after the
				// weapon's current class level.
				if(upgradeStage == 2){
					int id = IndexHelper.indexOf(weapon.getId());
					bonusGradeType = ChargeData.getBonusSlot(id).getPriceType(tabIndex0);
					gridTile = ChargeData.getBonusSlot(id).getPrice(tabIndex0);		
				}
				else if(upgradeStage == 3){
					int id = IndexHelper.indexOf(weapon.getId());
					bonusGradeType = ChargeData.getBonusSlot(id).getPriceType(tabIndex1);
					gridTile = ChargeData.getBonusSlot(id).getPrice(tabIndex1);
				}
				else{
					bonusGradeType = 0;
					gridTile = 0;
				}
				
				if(bonusGradeType == 2){itemCondition = 60;}
	
				int imgIndex = ScaleTable.toCategory(bonusGradeType);
				int chargeScale = ScaleTable.scaleTierRange(bonusGradeType, itemCondition);
				int chargePower = ScaleTable.scaleTierPower(bonusGradeType, itemCondition);					

				SpriteBatch chargeIcon = new SpriteBatch(1);
				chargeIcon.add(GlobalImageMenu.charge[imgIndex], chargeScale,chargePower);
				
												
				String levelUpMsg = Strings.getString(6, stringId);
				levelUpMsg = MathUtils.replacePlaceholder(levelUpMsg, 0, weapon.getName());
				levelUpMsg = MathUtils.replacePlaceholder(levelUpMsg,1,WeaponStats.getRankName(weapon.getClassLevel() + 1));
				String cost = GeneralUtil.formatWithCommas(gridTile);
				levelUpMsg = MathUtils.replacePlaceholder(levelUpMsg, 2, cost);
				
				popup.showMessage(levelUpMsg, 48, 0x5ed8db, 25, chargeIcon);
				popup.setListener(this);				
				break;
			}
			case childId40:
			{
				OkCancelWindow popup = (OkCancelWindow)panel;
				String proceedMessage = Strings.getString(22, 9);
				popup.showMessage(proceedMessage, 48, 0x5ed8db, 25, null);
				popup.setListener(this);
			}
			break;

			}
		}
	}

	@Override
	public void onResult2(PopupPanel panel, boolean ok)
	{		
		// Confirmed popups send a request packet, start the progress bar, and wait for onComplete
		// to reload. panel.reset() runs after every case, including tags with no case.
		switch(panel.getTag()){
		
		case childId29:
			if(ok)
			{
				EventBus bus = EventBus.getInstance();
				
				WeaponData weapon = weaponList.getWeaponById(selectedId);
				
				WeaponPurchase packet = new WeaponPurchase();
				packet.buildRequest(weapon.getId(), weapon.getLevel());
				bus.send(packet, this);
				ProgressBarController.getInstance().start();
			}
			else
			{
				// Cancelling level-up popup 29 while progress is in range reopens proceed popup
				// 40, so the guided step is offered again.
				GameState battleState = GameState.getInstance();
				if(battleState != null && !battleState.isProgressOutOfRange()){
					if(dialogManager != null){
						dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 40, null, this);
					}
				}
			}
			break;

		case childId30:
			if(ok)
			{
				DebugLog.debug("WeaponListHandler", "ID_BUYWINDOW");

				EventBus bus = EventBus.getInstance();
				
				WeaponBuyResponse packet = new WeaponBuyResponse();
				packet.buildRequest(selectedId);
				bus.send(packet, this);
				ProgressBarController.getInstance().start();
			}
			
			break;
				
		case childId31:
			if(ok)
			{
				DebugLog.debug("WeaponListHandler", "ID_UNLOCKWINDOW");

				EventBus bus = EventBus.getInstance();
				
				WeaponUnlock packet = new WeaponUnlock();
				// The unlock request carries the value 2 followed by the selected weapon id.
				packet.buildRequest(2, selectedId);
				bus.send(packet, this);
				ProgressBarController.getInstance().start();
			}
			break;
			
		case childId38:
			if(ok){ EventBus bus = EventBus.getInstance();
			WeaponData weapon = weaponList.getWeaponById(selectedId);
			WeaponUpgradeResponse packet = new WeaponUpgradeResponse();
			packet.buildRequest(weapon.getId());
			bus.send(packet, this);
			ProgressBarController.getInstance().start();

			}
		break;

		// Confirming completes the guided progress, removes the overlay, and shows the attendance
		// popup through a scheduler that is released straight away.
		case childId40:
			if(ok){
				GameState battleState = GameState.getInstance();
				if(battleState != null){
					battleState.completeProgress();
					if(getChildByTag(childId39) != null){
						getChildByTag(childId39).reset();
					}

					DebugLog.debug("TEST", "showNotConnectedWindow() 2");
					MainMenuPopupScheduler popupScheduler = new MainMenuPopupScheduler();
					popupScheduler.showAttendanceWindow(getSlotNumber());  
					popupScheduler.release();
				}
			} else {
				GameState battleState = GameState.getInstance();
				// Cancelling at progress 8 reopens level-up popup 29 and marks the state as saved.
				if(battleState != null && battleState.getProgress() == 8){
					dialogManager.sendStageEventWithData(getSlotNumber(), 10048, 29, null, this);

					battleState.markSaved();
				}
			}
			break;

		}panel.reset();
	}

	/**
	 * The stored offset is one less than the number every PageHandler call receives.
	 */
	public void setSlotOffset(int total){
		slotOffset = total;
	}

	public void setSelectListener(MainMenuListener selectListener){
		this.selectListener = selectListener;
	}

	/**
	 * A slot offset of 0 gives slot number 1.
	 */
	public int getSlotNumber(){
		return slotOffset + 1;
	}
}
