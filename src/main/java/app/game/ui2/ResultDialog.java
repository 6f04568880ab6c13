/*
 * Builds a centred result dialog over a fading backdrop: a panel with a close button and a list
 * slot, a header image, three angled zombie sprites, and a message giving how many levels remain
 * below 10. The layout depends on the player level, read once in the constructor, and on whether
 * ad slot 1 can be shown, which shifts the dialog down by 50. When no levels remain, a clickable
 * footer button is added. onClick routes either button through the page handler and then resets
 * the dialog, and reset also pauses the ad through stopAudio.
 */
package app.game.ui2;

import app.base.FadeWidget;
import app.base.TweenWidget;

import app.boss.CloseListener;

import app.game.ui.HudPanel;

import app.image.GlobalImageMenu;
import app.image.Strings;

import app.page.PageHandler;

import app.save.PlayerData;

import app.sound.SoundEffects;

import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

import ads.zombie.ZombieAdHandler;

import engine.model.Bounds;

import game.stage.ZombieSprite;

public class ResultDialog extends TweenWidget implements ClickListener {

	static final private int menuItemOne = 1;
	static final private int menuItemTwo = menuItemOne+1;
	static final private int menuItemThree =menuItemOne+2;	
	static final private int menuItemFive =menuItemOne+4;
	static final private int menuItemSix =menuItemOne+5;
	static final private int menuItemSeven =menuItemOne+6;
	static final private int menuItemEight =menuItemOne+7;
	static final private int menuItemNine =menuItemOne+8;
	static final private int menuItemTen =menuItemOne+9;
	static final private int menuItemEleven =menuItemOne+10;

	private CloseListener owner;

	private Bounds bounds;
	private int selectedIndex;
	private PageHandler panel;
	private ZombieAdHandler audioHelper;
	
	/**
	 * Read once in the constructor. It drives heights, offsets, the message text, the footer image
	 * and where a footer click navigates.
	 */
	private int playerLevel;

	public ResultDialog(int k, int l,int selectedBossIndex,int bossWaveCount) {
		panel = PageHandler.getInstance();
		audioHelper = ZombieAdHandler.getInstance();

		playerLevel = PlayerData.getInstance().getLevel();
		FadeWidget fadeWidget = new FadeWidget(0, 0,selectedBossIndex, bossWaveCount, 200);
		 fadeWidget.setTag(menuItemOne);
		addChild(fadeWidget);
		// The dialog is 600 high, or 550 below level 10.
		int dialogHeight = 600;
		if(playerLevel<10)
			dialogHeight =550;
		
		// k and l are overwritten to centre the 500-wide dialog in the area given by the last two
		// arguments. For example, 1280 by 720 at level 12 gives k = 390 and l = (720 - 600) / 2 =
		// 60.
		k = (selectedBossIndex - 500)/2;
		l = (bossWaveCount - dialogHeight)/2;

		// When ad slot 1 can be shown, it is started and the dialog drops by 50, so l becomes 110
		// in that example.
		if(audioHelper.canShowAd(1))
		{
			l+=50;
			audioHelper.showAd2(1);
		}
		// The slot height is the dialog height minus 117 and 94. A height of 600 gives 389; below
		// level 10, 550 gives 339 plus 90 = 429.
		int listheight =dialogHeight-117-94;
		
		if(playerLevel<10)
			listheight+=90;
		bounds = new Bounds();
		bounds.set(k, l, 500, dialogHeight);
		HudPanel hudpanel = new HudPanel(bounds.x, bounds.y, bounds.width, bounds.height);
		addChild(hudpanel);
 		hudpanel.addButton(menuItemTwo, this);
		hudpanel.addSlot(22, 94, 455, listheight);
		UnitContainer unitContainer = new UnitContainer(bounds.x + 29, bounds.y + 28, 197.0F, 42.0F);
		unitContainer.addImageWithSize(GlobalImageMenu.window[8], 0, 0, 139, 42, 0, 255);
		unitContainer.addImageWithSize(GlobalImageMenu.window[1], 0 + 149, 7, 58, 27, 0, 255);
		unitContainer.setTag(menuItemTen);
		addChild(unitContainer);

		int centerX=k+250;
		int zombieBaseX = centerX - 160;
		// The sprites are placed relative to the dialog's horizontal centre, and below level 10
		// they sit 40 lower.
		int zombieBaseY = l+dialogHeight/2-200;

		if(playerLevel<10)
			zombieBaseY+=40;

		ZombieSprite zombieSpriteone = new ZombieSprite(104, zombieBaseX-45-30, (zombieBaseY + 5) -20, 336, 336);
		zombieSpriteone.setTag(menuItemSix);
		zombieSpriteone.setAngle(20.000000F);
		zombieSpriteone.setHeightOffset(500F);
		addChild(zombieSpriteone);

		ZombieSprite zombieSpritetwo = new ZombieSprite(104, zombieBaseX-10, (zombieBaseY + 40), 336, 336);
		zombieSpritetwo.setTag(menuItemSeven);
		zombieSpritetwo.setAngle(20.000000F);
		zombieSpritetwo.setHeightOffset(500F);
		addChild(zombieSpritetwo);

		ZombieSprite zombieSpritethree = new ZombieSprite(104, zombieBaseX+20+30, (zombieBaseY -10)-30, 336, 336);
		zombieSpritethree.setTag(menuItemEight);
		zombieSpritethree.setAngle(20.000000F);
		zombieSpritethree.setHeightOffset(500F);
		addChild(zombieSpritethree);


		// Levels remaining until 10, never negative: level 7 gives 3 and level 12 gives 0.
		int left = 10-playerLevel;
		if(left<0)
			left=0;

		String message;
		int handle = 0;

		int height = 30;
		// With levels left, string 21,0 is formatted with the count and drawn 60 high; otherwise
		// string 21,1 is drawn 30 high. In both cases the handle from drawMessage is passed to
		// addStyledText.
		if(left > 0){
			message = String.format(Strings.getString(21, 0),left);
			height =60;
			handle =  panel.drawMessage(message, 435, height, 30);
		} else{
			message = Strings.getString(21, 1);
			handle =  panel.drawMessage(message, 435, height, 30);
		}
		// The message is placed 100 above the bottom of the list slot.
		UnitContainer unitMessage = new UnitContainer(bounds.x + 22 + 10, bounds.y + 94 + listheight -100, 435, 200.0F);
		unitMessage.addStyledText(message, 0, 0, 435, 150, 17, 0x00ffffff, handle);
		addChild(unitMessage);
		// The footer is added only when no levels remain, that is, from level 10.
		if(left<=0)
			buildFooter();
	}

	private void buildFooter() {
		// Any earlier footer under the same tag is reset before the new one is added.
		if(getChildByTag(menuItemThree) != null){
			getChildByTag(menuItemThree).reset();
		}

		int w = 384;
		int h = 92;
		// The button is 384 wide and centred in the 500-wide dialog at an offset of 58. It ends 13
		// above the dialog bottom, so for height 600, y = bounds.y + 495.
		int x = bounds.x + (bounds.width - w) / 2;
		int y = (bounds.y + bounds.height - 13) - h;
		UnitContainer unitContainer = new UnitContainer(x,y,w,h);
		// Left and right caps of 64 around a 256-wide middle fill the full 384 width.
		unitContainer.addImageWithSize(GlobalImageMenu.button[0], 0, 0, 64, h, 0, 255);
		unitContainer.addImageWithSize(GlobalImageMenu.button[2], 320, 0, 64, h, 0, 255);
		unitContainer.addImageWithSize(GlobalImageMenu.button[1], 64, 0, 256, h, 0, 255);

		// The label image drawn on the button is chosen by player level.
		if(playerLevel<10)
		{
			unitContainer.addImageWithSize(GlobalImageMenu.button[18], 192, 46, 212, 34,48 , 255);
		}
		else
		{
			unitContainer.addImageWithSize(GlobalImageMenu.button[17], 192, 46, 235, 34,48 , 255);
		}
		unitContainer.setTag(menuItemThree);
		unitContainer.setClickListener(this);
		unitContainer.setMode(1, 1.2f);
		addChild(unitContainer);
	}

	public void stopAudio(){
		// Nulling the helper after pausing makes later calls, such as a second reset, do nothing.
		if(audioHelper != null){
			audioHelper.pauseAd(1);
			audioHelper=null;
		}
	}


	@Override
	public void reset() {
		// Clears the references and pauses the ad before the base reset.
		bounds = null;
		owner = null;
		panel = null;
		stopAudio();
		super.reset();
	}

	@Override
	public void onClick(UnitContainer unitContainer) {
		SoundEffects.getInstance().playClick();
		switch (unitContainer.getTag()) {

		// This tag is registered with hudpanel.addButton; it closes the dialog.
		case menuItemTwo:
			reset();
			break;

		case menuItemThree:
			{
				// Refreshes the menu, then opens the result window below level 10 or switches to
				// stage 4 otherwise, and resets the dialog last.
				panel.refreshMenu();
				
				if(playerLevel<10)
				{
					panel.showResultWindow();
				}
				else
					panel.setStage(4);
				reset();

			}
			break;

		}
	}

	@Override
	public int getSubtreeState() {
		int i = super.getSubtreeState();
		// A value other than -1 is passed through unchanged. A value of -1 makes the dialog reset
		// itself and report 0.
		if (i != -1) {
			return i;
		}
		reset();

		return 0;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	public void setOwner(CloseListener dialogcloselistener) {
		owner = dialogcloselistener;
	}
}
