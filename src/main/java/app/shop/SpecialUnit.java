/*
 * A single board tile for a special offer. The first setBounds() call builds one clickable
 * container tagged 1, layering two images with a sized special[3] sprite and the special[2] image.
 * Later calls find that tag and skip the build. A click plays the sound and, unless the container
 * is scrolling, passes the stored index to the ShopListener's onBuyClick(). reset() clears the
 * listener and the DrawState before the base reset.
 */
package app.shop;

import app.base.DebugLog;
import app.base.DrawState;
import app.board.BoardItem;
import app.image.GlobalImageMenu;
import app.render.Sprite;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;

public class SpecialUnit extends BoardItem implements ClickListener
{
	private final String tag6 = "SpecialUnit";
	private final int typeOne = 1;
	private final int typeSix = 6;

	private int type;
	private int index;
	private DrawState drawCallback;
	private ShopListener listener7;

	public SpecialUnit(int iType, int iIndex, DrawState state)
	{
		DebugLog.debug("@@@", "SpecialUnit() iIndex = " + iIndex);
		this.type = iType;
		this.index = iIndex;
		this.drawCallback = state;
	}

	@Override
	public void reset()
	{
		this.listener7 = null;
		this.drawCallback = null;
		super.reset();
	}

	@Override
	public void setBounds(float fX, float fY, float fW, float fH)
	{
		super.setBounds(fX, fY, fW, fH);

		// This check keeps repeated setBounds() calls from adding a second container.
		if (this.getChildByTag(this.typeOne) == null) {
			UnitContainer container = new UnitContainer(0, 15, 192, 333);
			container.addImageAt(GlobalImageMenu.special[7], 0, 255);
			container.addImageFullSize(GlobalImageMenu.shopWindow[15], 0, 255, this.drawCallback);

			DebugLog.debug("@@@", "Set() iIndex = " + this.index + ", index = 3");

			Sprite target = GlobalImageMenu.special[3];
			// The bitmap is loaded first if it has no texture, so the sprite can be added at its
			// own width and height.
			if (target.mainTextureId == -1) {
				target.loadBitmap();
			}
			container.addImage(target, 98, 215, (int)target.width, (int)target.height, 48, 255, this.drawCallback);
			container.addImage(GlobalImageMenu.special[2], 98, 273, 153, 90, 48, 255, this.drawCallback);
			container.setTag(this.typeOne);

			this.addChild(container);
			container.setClickListener(this);
			container.setMode(6, 1.1f);
			container.initScroller();
		}

	}

	@Override
	public void setDragging(boolean bMode)
	{
		if (getChildByTag(this.typeSix) != null) {
			((UnitContainer)getChildByTag(this.typeSix)).setScrolling2(bMode);
		}
		// The flag is passed to the base item after the tag-6 container, when one exists.
		super.setDragging(bMode);
	}

	@Override
	public void onClick(UnitContainer container)
	{
		SoundEffects.getInstance().playClick();
		// Tags 1 and 6 both buy, and nothing happens while the container is scrolling or no
		// listener is set.
		switch (container.getTag()) {
			case 1:
			case 6: {
				if (!container.isScrolling()) {
					if (this.listener7 != null) {
						this.listener7.onBuyClick(this.index);
					}
				}
			}
			break;
		}
	}

	public void setListener(ShopListener listener)
	{
		this.listener7 = listener;
	}
}
