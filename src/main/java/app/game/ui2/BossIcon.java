/*
 * Builds a widget of tagged children: three angled zombie sprites, an image panel, a ten-tick
 * score bar filled up to the player's level and, from level 10 up, a boss icon. The constructor
 * lays these out once. Every 50 frames, update looks the icon up by its tag and starts a spin in a
 * random direction and a colour tween. dispatchEvent turns touches inside the bounds into sounds
 * and a call to the listener set through setListener. The tags are the only handle later code has
 * on each child.
 */
package app.game.ui2;

import app.media.MathUtils;
import app.media.RandomUtils;

import app.base.DebugLog;
import app.base.ScoreSprite;
import app.base.TweenWidget;

import app.boss.IconListener;

import app.image.GlobalImageMenu;

import app.save.PlayerData;

import app.sound.SoundEffects;

import app.ui.draw.UnitContainer;

import engine.model.TouchEvent;

import game.stage.ZombieSprite;

public class BossIcon extends TweenWidget {


	static final private int menuItemOne = 1;
	static final private int menuItemTwo = menuItemOne+1;
	static final private int menuItemThree = menuItemOne+2;	
	static final private int menuItemFour = menuItemOne+3;

	static final private int menuItemFive =menuItemOne+4;
	static final private int menuItemSix =menuItemOne+5;
	
	/**
	 * Child index returned by addImageAt for the icon image. It is assigned only when the level is
	 * at least 10, which is also the only case in which update reads it.
	 */
	private int bossIconIndex;

	/**
	 * Set by setListener and cleared by reset. When it is null, a press still plays the click but
	 * notifies no one.
	 */
	private IconListener listener;

	public BossIcon(int i, int j,int selectedBossIndex,int bossWaveCount)
	{
		
		// The position is i, j; the third and fourth arguments are passed to setBounds as its last
		// two values.
		super.setBounds(i, j, selectedBossIndex, (float) bossWaveCount);
		ZombieSprite zombieSpriteone = new ZombieSprite(104, -45, 5, selectedBossIndex, bossWaveCount);
		zombieSpriteone.setTag(menuItemOne);
		zombieSpriteone.setAngle(20.000000F);
		addChild(zombieSpriteone);
		zombieSpriteone.setHeightOffset(-1000F);

		ZombieSprite zombieSpritetwo = new ZombieSprite(104, -10, 20, selectedBossIndex, bossWaveCount);
		zombieSpritetwo.setTag(menuItemTwo);
		zombieSpritetwo.setAngle(20.000000F);
		addChild(zombieSpritetwo);
		zombieSpritetwo.setHeightOffset(-1000F);
		
		ZombieSprite zombieSpritethree = new ZombieSprite(104, 20, -10, selectedBossIndex, bossWaveCount);
		zombieSpritethree.setTag(menuItemThree);
		zombieSpritethree.setAngle(20.000000F);
		addChild(zombieSpritethree);
		zombieSpritethree.setHeightOffset(-1000F);

		UnitContainer unitContainer = new UnitContainer(selectedBossIndex / 2, (float) bossWaveCount, 151.0F, 45.0F);
		unitContainer.addImageAt(GlobalImageMenu.mainMenu[18], 18, 255);
		unitContainer.setTag(menuItemFour);
		addChild(unitContainer);
		unitContainer.setDepth2(10F);
		
		int k = PlayerData.getInstance().getLevel();
		// The bar has 10 ticks and fills min(level, 10) of them: level 7 fills 7, and level 15
		// fills all 10.
		int tickCount = MathUtils.minInt(k, 10);
		ScoreSprite scorespriteone = new ScoreSprite(0, bossWaveCount - 10 - 5, 151, 45);
		scorespriteone.setTicks(10, tickCount);
		scorespriteone.setImages(GlobalImageMenu.numberGift, GlobalImageMenu.numberGift[17]);
		scorespriteone.setTag(menuItemFive);
		scorespriteone.setScalePercent(70);
		addChild(scorespriteone);
		scorespriteone.setDepth2(10F);
		// The icon child exists only from level 10. Below that, getChildByTag(menuItemSix) finds
		// nothing and update skips the animation.
		if(k>=10)
		{
			UnitContainer unitContainerIcon = new UnitContainer(selectedBossIndex-50, 0, 64.0F, 64.0F);
			bossIconIndex = unitContainerIcon.addImageAt(GlobalImageMenu.mainMenu[46], 0, 255);

			addChild(unitContainerIcon);
			unitContainerIcon.setTag(menuItemSix);
			unitContainerIcon.setDepth2(10F);
		}
		

	}

	@Override
	public void reset() {

		DebugLog.debug("", "0912 : BossIcon Release()");
		// The listener is dropped before the base reset, so no press after reset reaches it.
		listener = null;

		super.reset();

	}

	@Override
	public synchronized int update() {
		// Runs at frames 0, 50, 100 and so on. chance(50) picks +2000 or -2000 as the spin value,
		// so the direction varies from one run to the next.
		if (getFrames() % 50 == 0){
			UnitContainer unitContainerIcon = (UnitContainer)getChildByTag(menuItemSix);
			if (unitContainerIcon != null){
				unitContainerIcon.getChild(bossIconIndex).setRotationTween(0, 20, 2, 1, 0, RandomUtils.chance(50) ? 2000f : -2000f, 0f);
				unitContainerIcon.getChild(bossIconIndex).setColorTween(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0f, 0f, 0f);
			}
		}
		return super.update();
	}

	@Override
	public int dispatchEvent(TouchEvent motionevent) {
		// A result other than -1 means a child handled the event, and it is passed up unchanged.
		// Every other path returns -1.
		int i = super.dispatchEvent(motionevent);
		if (i == -1) {
			if (containsPoint(motionevent)) {
				switch (motionevent.action) {
				// Action 1 inside the bounds plays the click and notifies the listener, if one is
				// set.
				case 1:
					SoundEffects.getInstance().playClick();
					if (listener != null) {
						listener.onIconPressed(this);
						return -1;
					}
					break;

				// Action 0 only plays sound 70.
				case 0:
					SoundEffects.getInstance().play(70);
					return -1;
				}

			}
		} else {
			return i;
		}
		return -1;
	}
	public void setListener(IconListener dialogcloselistener) {
		listener = dialogcloselistener;
	}
}
