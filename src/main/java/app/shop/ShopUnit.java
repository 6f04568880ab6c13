package app.shop;

import ads.render.RenderHelper;
import ads.zombie.ZombieAdHandler;
import app.base.DebugLog;
import app.base.DrawState;
import app.base.GeneralUtil;
import app.board.BoardItem;
import app.charge.ChargeData;
import app.charge.ChargeTable;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Sprite;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

/**
 * A shop tile for a diamond pack (type 1), a coin pack (type 2) or a heart pack (type 3); other
 * types build nothing. The upper container uses tag 1, or tag 7 when maxed. The lower container
 * uses tag 6, or tag 8 when maxed.
 */
public class ShopUnit extends BoardItem implements ClickListener
{
	private final String tag4 = "ShopUnit";
	private final int typeOne = 1;
	private final int typeSix = 6;
	private final int typeSeven = 7;
	private final int typeEight = 8;

	private int type;
	private int index;
	private boolean maxed;
	private boolean adsActive;

	/**
	 * This is the ads state used at the last build. It starts false while adsActive starts true,
	 * and makeUnit2() sets it at the end of every build.
	 */
	private boolean lastAdsActive;
	private DrawState drawCallback;
	private ShopListener listener5;

	public ShopUnit(int iType, int iIndex, DrawState state)
	{
		this.type = iType;
		this.index = iIndex;
		this.drawCallback = state;
		this.maxed = false;
		// This starts true, so the first build attaches click listeners before any ad check.
		this.adsActive = true;
	}

	/* 광고 상태 체크 */
	private void refreshAds()
	{
		ZombieAdHandler adHandler = ZombieAdHandler.getInstance();

		/* 광고 상태 체크 */
		if (adHandler != null) {
			// Ads count as active only when both checks on slot 3 pass. If there is no handler,
			// the previous value stays.
			if (adHandler.canShowAd(3) && adHandler.isAdReady(3)) {
				this.adsActive = true;
			}
			else {
				this.adsActive = false;
			}
		}

		// The tile is rebuilt only when the state has flipped. makeUnit2() adds a container only
		// when none is found under its tags, so the rebuild relies on the reset containers no
		// longer being found.
		if (this.adsActive != this.lastAdsActive) {
			DebugLog.debug(this.tag4, "stepAdsActive() : makeUnit()");
			clearUnits();
			makeUnit2();
		}
	}

	@Override
	public void reset()
	{
		this.listener5 = null;
		this.drawCallback = null;
		super.reset();
	}

	@Override
	public void setBounds(float fX, float fY, float fWidth, float fHeight)
	{
		super.setBounds(fX, fY, fWidth, fHeight);
		// makeUnit2() runs on every bounds change. Its tag checks keep repeated calls from adding
		// duplicate containers.
		makeUnit2();
	}

	@Override
	public void setDragging(boolean bIsDragging)
	{
		// All four tags are checked, because either the normal pair or the maxed pair may exist.
		if (getChildByTag(this.typeOne) != null) {
			((UnitContainer)getChildByTag(this.typeOne)).setScrolling2(bIsDragging);
		}
		if (getChildByTag(this.typeSix) != null) {
			((UnitContainer)getChildByTag(this.typeSix)).setScrolling2(bIsDragging);
		}
		if (getChildByTag(this.typeEight) != null) {
			((UnitContainer)getChildByTag(this.typeEight)).setScrolling2(bIsDragging);
		}
		if (getChildByTag(this.typeSeven) != null) {
			((UnitContainer)getChildByTag(this.typeSeven)).setScrolling2(bIsDragging);
		}
		super.setDragging(bIsDragging);
	}

	public void makeUnit2()
	{
		int iWidth;
		int iHeight;
		UnitContainer unitContainer;
		ChargeTable data = null;

		// Any type other than 1, 2 or 3 leaves data null. Nothing is built and lastAdsActive is
		// not updated.
		if (this.type == 1) {
			data = ChargeData.getDiamondPacks();
		}
		else if (this.type == 2) {
			data = ChargeData.getCoinPacks();
		}
		else if (this.type == 3) {
			data = ChargeData.getCrystalPacks();
		}

		if (data != null) {

			// A price type of 100 marks the pack maxed. This only ever sets the flag to true.
			if (data.getPriceType(this.index) == 100) {
				this.maxed = true;
			}

			if (this.getChildByTag(this.typeOne) == null && this.getChildByTag(this.typeSeven) == null) {

				unitContainer = new UnitContainer(0, 15, 192, 232);
				unitContainer.addImageFullSize(GlobalImageMenu.shopWindow[14], 0, 255, this.drawCallback);

				int iAmount = 0;
				int iBonus = 0;

				if (this.type == 1) {
					iAmount = ChargeData.getDiamondPacks().getCount(this.index);
					iBonus = ChargeData.getDiamondPacks().getBonusAmount(this.index);
					// Each type sizes its icon from ScaleTable with its own arguments: (2, 220)
					// for type 1, and (3, 130) and (4, 130) for the others. Every icon is placed
					// at (96, 96).
					iWidth = ScaleTable.tierScaleHigh(2, 220);
					iHeight = ScaleTable.tierScaleLow(2, 220);
					unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[13], 96, 96, iWidth, iHeight, 48, 255);

				}
				else if (this.type == 2) {
					iAmount = ChargeData.getCoinPacks().getCount(this.index);
					iBonus = ChargeData.getCoinPacks().getBonusAmount(this.index);
					iWidth = ScaleTable.tierScaleHigh(3, 130);
					iHeight = ScaleTable.tierScaleLow(3, 130);
					unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[11], 96, 96, iWidth, iHeight, 48, 255);

				}
				else if (this.type == 3) {
					iAmount = ChargeData.getCrystalPacks().getCount(this.index);
					iBonus = ChargeData.getCrystalPacks().getBonusAmount(this.index);
					iWidth = ScaleTable.tierScaleHigh(4, 130);
					iHeight = ScaleTable.tierScaleLow(4, 130);
					unitContainer.addImageWithSize(GlobalImageMenu.shopWindow[12], 96, 96, iWidth, iHeight, 48, 255);
				}

				Sprite[] numberSprite = GlobalImageMenu.numberSkyBlue;
				// The amount is drawn at (96, 179) with the numberSkyBlue [11] and [15] sprites. 6
				// is passed as the first argument.
				unitContainer.addSpriteWithListener(this.typeSix, iAmount, numberSprite, numberSprite[11], numberSprite[15], 0, 96, 179, 18, 80, 0, 0, 0, this.drawCallback);

				if (iBonus > 0) {
					// The bonus line is added only when the bonus is above 0.
					unitContainer.addText(String.format("+Bonus %s", GeneralUtil.formatWithCommas(iBonus)), 96, 219, 18, 0xFEBA04, 23);
				}

				if (this.maxed == true) {
					// Tag 7 sends clicks to onInfoClick(), and tag 1 sends them to onBuyClick().
					unitContainer.setTag(this.typeSeven);
				}
				else {
					unitContainer.setTag(this.typeOne);
				}
				this.addChild(unitContainer);
				unitContainer.setEnabled(true);

				// Without a click listener the container ignores taps. Only maxed tiles ever
				// re-check ads, so non-maxed tiles keep the initial true.
				if (this.adsActive == true) {
					unitContainer.setClickListener(this);
					unitContainer.setMode(6, 1.1f);
					unitContainer.initScroller();
				}
			}

			if (this.getChildByTag(this.typeSix) == null && this.getChildByTag(this.typeEight) == null) {

				// The lower container is attached before its images are added, unlike the upper
				// one.
				unitContainer = new UnitContainer(0, 261, 193, 73);
				this.addChild(unitContainer);

				if (this.maxed == true) {
					// 선물 상자 표시
					unitContainer.addImageAt(GlobalImageMenu.gift[5], 0, 255);

					// diamond
					Sprite diamondSprite = GlobalImageMenu.gift[1];
					// The bitmap is loaded first when it has no texture, so its width and height
					// can be read. Both are scaled to 60%; for example, 100 by 80 becomes 60 by
					// 48.
					if (diamondSprite.mainTextureId == -1) {
						diamondSprite.loadBitmap();
					}
					iWidth = (int)(diamondSprite.width * 0.6f);
					iHeight = (int)(diamondSprite.height * 0.6f);
					unitContainer.addImageWithSize(diamondSprite, 8, 36, iWidth, iHeight, 36, 255);

					// heart
					Sprite itemSprite = GlobalImageMenu.gift[4];
					if (itemSprite.mainTextureId == -1) {
						itemSprite.loadBitmap();
					}
					iWidth = (int)(itemSprite.width * 0.6f);
					iHeight = (int)(itemSprite.height * 0.6f);
					unitContainer.addImageWithSize(itemSprite, 78, 36, iWidth, iHeight, 36, 255);
					unitContainer.setTag(this.typeEight);

					// 광고 비활성화시 해당 UNIT 비활성화
					if (this.adsActive == false) {
						// With ads inactive, a second gift[5] image is laid over the box at alpha
						// 153, with a DrawState whose sub id is 0.
						DrawState pState = new DrawState();
						pState.setSubId(0);
						unitContainer.addImageFullSize(GlobalImageMenu.gift[5], 0, 153, pState);
					}
				}
				else {
					unitContainer.addImageFullSize(GlobalImageMenu.shopWindow[10], 0, 255, this.drawCallback);

					// Price type 1 shows the fixed shopWindow[40] image. Other types draw a tile
					// for the price type plus the price.
					if (data.getPriceType(this.index) == 1) {
						unitContainer.addImage(GlobalImageMenu.shopWindow[40], 96, 36, 70, 37, 48, 255, this.drawCallback);
					}
					else {
						RenderHelper.drawTile(unitContainer, data.getPriceType(this.index), 37, 37, 70);
						RenderHelper.drawTileGridWithListener(unitContainer, data.getPrice(this.index), 115, 31, 48, 25, this.drawCallback);
					}
					unitContainer.setTag(this.typeSix);
				}
				unitContainer.setEnabled(true);

				if (this.adsActive == true) {
					unitContainer.setClickListener(this);
					unitContainer.setMode(6, 1.1f);
					unitContainer.initScroller();
				}
			}
			this.lastAdsActive = this.adsActive;
		}
	}


	/**
	 * Every existing container under any of the four tags is reset. Building them again is left to
	 * makeUnit2().
	 */
	public void clearUnits()
	{
		if (this.getChildByTag(this.typeOne) != null) {
			this.getChildByTag(this.typeOne).reset();
		}

		if (this.getChildByTag(this.typeSeven) != null) {
			this.getChildByTag(this.typeSeven).reset();
		}

		if (this.getChildByTag(this.typeSix) != null) {
			this.getChildByTag(this.typeSix).reset();
		}

		if (this.getChildByTag(this.typeEight) != null) {
			this.getChildByTag(this.typeEight).reset();
		}
	}

	@Override
	public void onClick(UnitContainer container)
	{
		SoundEffects.getInstance().playClick();
		// Tags 1 and 6 buy, and tags 7 and 8 open info. A click is ignored while its container
		// reports scrolling, which is set through setDragging().
		switch (container.getTag()) {
			case 1:
			case 6: {
				if (!container.isScrolling()) {
					if (this.listener5 != null) {
						this.listener5.onBuyClick(this.index);
					}
				}
			}
			break;
			case 8:
			case 7: {
				if (!container.isScrolling()) {
					if (this.listener5 != null) {
						this.listener5.onInfoClick(this.index);
					}
				}
			}
			break;
		}
	}

	@Override
	public synchronized int update()
	{
		// Only maxed tiles poll the ad state, once per update.
		if (this.maxed == true) {
			refreshAds();
		}
		return super.update();
	}

	public void setListener(ShopListener listener)
	{
		this.listener5 = listener;
	}
}
