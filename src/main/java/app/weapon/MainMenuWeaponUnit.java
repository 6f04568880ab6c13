/*
 * Presents one weapon slot in the main menu as a board item whose visuals all live in a single
 * UnitContainer child tagged 1, which setBounds builds lazily. The icon, name label, lock,
 * counter, upgrade and badge overlays are each tracked by an int handle, where 0 means not shown.
 * Each show method adds its image only while the handle is 0, and each hide method releases the
 * image and sets the handle back to 0. A click plays a sound and reports this unit to the
 * listener. setBounds must run before any show method or setWeapon, because those cast the tagged
 * child without a null check.
 */
package app.weapon;

import app.board.BoardItem;
import app.board.BoardItemListener;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import app.index.IndexHelper;
import engine.model.Rect2;
import game.weapon.WeaponStats;

public class MainMenuWeaponUnit extends BoardItem implements ClickListener {
	private final String unitName;
	private final int maxSlots;
	/**
	 * Container handles for each overlay, where 0 means absent; the show and hide methods and the
	 * is*Shown getters all test against 0.
	 */
	private int iconHandle;
	private int labelHandle;
	private int counterHandle;
	private int upgradeHandle;
	private int lockHandle;
	private int badgeHandle;
	/**
	 * Slot position; the counter displays index + 1, so index 0 reads 1.
	 */
	private int index;
	private int weaponId;
	private BoardItemListener listener;
	private boolean selected;

	public MainMenuWeaponUnit(BoardItemListener listener) {
		this.unitName = "MainMenuWeaponUnit";
		this.maxSlots = 1;
		this.listener = listener;
		this.selected = false;
	}

	@Override
	public void reset() {
		// Dropping the listener first means a click after reset hits the null check in onClick and
		// notifies nobody.
		this.listener = null;
		super.reset();
	}

	@Override
	public void setBounds(float f, float f2, float f3, float f4) {
		// The container is created once, so repeated layout calls do not stack extra backgrounds;
		// it keeps the width and height of that first call.
		if (getChildByTag(1) == null) {
			UnitContainer unitContainer = new UnitContainer(0.0f, 0.0f, (int) f3, (int) f4);
			unitContainer.addImageAt(GlobalImageMenu.mainMenu[0], 0, 255);
			unitContainer.setTag(1);
			unitContainer.setClickListener(this);
			unitContainer.setMode(6, 1.1f);
			unitContainer.initScroller();
			unitContainer.setEnabled(true);
			addChild(unitContainer);
		}
		super.setBounds(f, f2, f3, f4);
	}

	@Override
	public void setDragging(boolean z) {
		// Stores the drag state and mirrors it onto the container's scroller; the null check lets
		// this run before setBounds has built the container.
		this.selected = z;
		if (getChildByTag(1) != null) {
			((UnitContainer) getChildByTag(1)).setScrolling2(z);
		}
		super.setDragging(z);
	}

	public void hideLock() {
		if (this.lockHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.lockHandle);
			this.lockHandle = 0;
		}
	}

	public void hideUpgrade() {
		if (this.upgradeHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.upgradeHandle);
			this.upgradeHandle = 0;
		}
	}

	@Override
	public void onClick(UnitContainer unitContainer) {
		SoundEffects.getInstance().playClick();
		if (this.listener != null) {
			this.listener.onItemChanged(this);
		}
	}

	/**
	 * Can run before setBounds: each hide step touches the container only when its handle is
	 * nonzero, and handles start at 0.
	 */
	public void hideAll() {
		hideIconAndLabel();
		hideUpgrade();
		hideLock();
		hideCounter();
		hideBadge();
	}

	public void hideIconAndLabel() {
		if (this.iconHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.iconHandle);
			this.iconHandle = 0;
		}
		if (this.labelHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.labelHandle);
			this.labelHandle = 0;
		}
	}

	public void hideCounter() {
		if (this.counterHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.counterHandle);
			this.counterHandle = 0;
		}
	}

	public void showLock() {
		if (this.lockHandle == 0) {
			this.lockHandle = ((UnitContainer) getChildByTag(1)).addImageWithSize(GlobalImageMenu.gunWindow[32], 0, 0, 73, 73, 0, 255);
			((UnitContainer) getChildByTag(1)).setChildValue(this.lockHandle, 10);
		}
	}

	public void showBadge() {
		if (this.badgeHandle == 0) {
			Rect2 bounds = getBounds();
			this.badgeHandle = ((UnitContainer) getChildByTag(1)).addImageWithSize(GlobalImageMenu.buffWindow[2], (int) bounds.halfWidth, (int) bounds.halfHeight, 49, 65, 48, 255);
		}
	}

	public void showUpgrade() {
		if (this.upgradeHandle == 0) {
			this.upgradeHandle = ((UnitContainer) getChildByTag(1)).addImageAt(GlobalImageMenu.mainMenu[1], 0, 255);
		}
	}

	/**
	 * z toggles lock and counter together, and z2 toggles the badge. setWeapon runs first so
	 * showCounter reads the new index, but a counter that is already shown keeps its old number
	 * until it is hidden.
	 */
	public void refresh(int i, int i2, boolean z, boolean z2) {
		setWeapon(i, i2);
		if (z) {
			showLock();
			showCounter();
		} else {
			hideLock();
			hideCounter();
		}
		if (z2) {
			showBadge();
		} else {
			hideBadge();
		}
	}

	public void hideBadge() {
		if (this.badgeHandle != 0) {
			((UnitContainer) getChildByTag(1)).releaseChild(this.badgeHandle);
			this.badgeHandle = 0;
		}
	}

	/**
	 * Id and index are stored on every call, but the icon and label are built only while their
	 * handles are 0; call hideIconAndLabel first to show a different weapon.
	 */
	public void setWeapon(int i, int i2) {
		this.weaponId = i;
		this.index = i2;
		Rect2 bounds = getBounds();
		if (this.iconHandle == 0) {
			int iconIndex = IndexHelper.indexOf(i);
			int spriteHeight = ScaleTable.spriteHeight(i);
			int spriteWidth = ScaleTable.spriteWidth(i);
			// Ids 1 to 10 and 14 shrink to 70 percent and id 16 grows to 110 percent, truncated to
			// int; a 100 by 60 sprite becomes 70 by 42 for id 3 and 110 by 66 for id 16.
			if (!(i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9
					|| i == 10 || i == 14)) {
				if (i == 16) {
					spriteHeight = (int) (((float) spriteHeight) * 1.1f);
					spriteWidth = (int) (((float) spriteWidth) * 1.1f);
				}
			} else {
				spriteHeight = (int) (((float) spriteHeight) * 0.7f);
				spriteWidth = (int) (((float) spriteWidth) * 0.7f);
			}
			this.iconHandle = ((UnitContainer) getChildByTag(1)).addImageWithSize(GlobalImageMenu.gun[iconIndex],
					(int) bounds.halfWidth, (int) bounds.halfHeight, spriteHeight, spriteWidth, 48, 255);
		}
		if (this.labelHandle == 0) {
			this.labelHandle = ((UnitContainer) getChildByTag(1)).addText(WeaponStats.getWeaponName(i),
					(int) bounds.halfWidth, ((int) bounds.height) - 5, 18, 16777215, 25);
		}
	}

	public void showCounter() {
		if (this.counterHandle == 0) {
			Rect2 bounds = getBounds();
			// Draws index + 1 at 15 pixels left of the right edge, using the index saved by the
			// last setWeapon.
			this.counterHandle = ((UnitContainer) getChildByTag(1)).addSprite(1, this.index + 1,
					GlobalImageMenu.numberArea, null, null, 0, ((int) bounds.width) - 15,
					10, 9, 50, 5, 0, 0);
		}
	}

	public int getWeaponId() {
		return this.weaponId;
	}

	public int getIndex() {
		return this.index;
	}

	public boolean isLockShown() {
		return this.lockHandle != 0;
	}

	public boolean isBadgeShown() {
		return this.badgeHandle != 0;
	}

	public boolean isUpgradeShown() {
		return this.upgradeHandle != 0;
	}
}
