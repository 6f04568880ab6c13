/*
 * Full-screen loading widget. When it is built with content, it shows a randomly picked weapon
 * sprite, its stat bars, six menu panels and name labels over a dark backdrop with a rotating
 * spinner. The loading work is driven by repeated update calls. The first call only waits, and the
 * next frees the menu images and the image cache. After that, mode 2 loads the menu image groups
 * one per call and then reports step 2, while any other mode reports step 1 once. Both update and
 * draw are synchronized on the instance.
 */
package app.loading;

import app.save.PlayerData;

import app.base.CanvasScaler;
import app.base.DebugLog;
import app.base.ProgressBarController;

import game.stage.WeaponSprite;

import app.ui.draw.TextUnit;
import app.ui.draw.UnitContainer;

import engine.model.Bounds;
import engine.model.Widget;

import app.media.RandomUtils;
import app.page.PageHandler;
import game.weapon.WeaponData;
import game.weapon.WeaponStats;
import app.weapon.WeaponStatBars;
import app.image.GlobalImageMenu;
import app.image.Strings;
import app.image2.ImageCache;
import app.render.Gl2dDraw;

public class LoadingScreen extends Widget {

	/**
	 * Current phase of the update state machine: 0 waits, 1 frees images, 2 loads or notifies, and
	 * 3 sends the final notice in mode 2.
	 */
	private int step;
	/**
	 * Counts update calls within the current step. In mode 2 step 2 it is the index of the next
	 * image group. It is reset to 0 on every step change.
	 */
	private int stepCounter;

	private LoadingListener listener;

	/**
	 * Tags set on the child widgets built in the constructor, so each child can be found again by
	 * tag.
	 */
	private final int slotIdOne = 1;
	private final int slotIdTwo = 2;
	private final int slotIdThree = 3;
	private final int slotIdFour = 4;
	private final int slotIdFive = 5;
	private final int slotIdSix = 6;
	private final int slotIdSeven = 7;
	private final int slotIdEight = 8;
	private final int slotIdNine = 9;
	private final int slotIdTen = 10;
	private final int slotIdTenAlt = 10;

	/**
	 * Only the value 2 is tested. It selects group-by-group image loading and the step-3 callback;
	 * any other value notifies with step 1 instead.
	 */
	private int loadMode;
	/**
	 * When false, draw paints nothing, neither the backdrop nor the children, although update
	 * still runs.
	 */
	private boolean hasContent;
	private int backgroundIndex;
	/**
	 * Spinner rotation in degrees, advanced by 5 on each draw call.
	 */
	private int spinnerAngle;

	public LoadingScreen(int x, int y, int width, int height, int mode, boolean withContent) {
		super.setBounds(x, y, (float) width, (float) height);
		DebugLog.debug("Loading", "0912 : Loading()");

		loadMode = mode;
		hasContent = withContent;

		if (withContent) {
			// The random pick indexes the player's stats, and the id found there drives the
			// sprite, the stat bars and the labels.
			int pick = RandomUtils.nextIntInRange(0, 20);
			backgroundIndex = PlayerData.getInstance().getStats().getIdAt(pick);
			spinnerAngle = 0;

			float scaleRatio;
			// Weapons 12 and 18 are drawn at a smaller scale.
			if (backgroundIndex == 12 || backgroundIndex == 18) {
				scaleRatio = (float) (0.39f - 0.07);
			} else {
				scaleRatio = (float) (0.45f - 0.07);
			}
			// With the default ratio 0.45f - 0.07 (about 0.38) on a 1280 by 720 screen, the sprite
			// is 486 by 273 and sits at 397, 223 before any shift.
			int weaponW = (int) (scaleRatio * (float) width);
			int weaponH = (int) (scaleRatio * (float) height);
			int wx = (width - weaponW) / 2;
			int wy = (height - weaponH) / 2;
			// Some ids are lifted by 40 or 50 pixels; every other id stays centred.
			if (backgroundIndex == 14 || backgroundIndex == 6 || backgroundIndex == 19 || backgroundIndex == 15) {
				wy -= 40;
			} else if (backgroundIndex == 4) {
				wy -= 40;
			} else if (backgroundIndex == 11 || backgroundIndex == 8) {
				wy -= 50;
			}
			WeaponSprite sprite =
					new WeaponSprite(backgroundIndex, wx, wy, weaponW, weaponH);
			this.addChild(sprite);
			sprite.setTag(slotIdOne);
			sprite.reset4();
			sprite.setAngle(270.0f);

			WeaponData weaponData =
					PlayerData.getInstance().getStats().getWeaponById(backgroundIndex);
			// Stat bars and both text labels are added only when the id resolves to weapon data;
			// the sprite and the six panels are added regardless.
			if (weaponData != null) {
				WeaponStatBars bars = new WeaponStatBars(x, y + 40, width, height);
				this.addChild(bars);
				bars.setStatTargets(weaponData);
				bars.setTag(slotIdTwo);
			}

			// Five panels are stacked 35 pixels apart, starting at y 510 and x 39.
			UnitContainer panelA = new UnitContainer(39.0f, 510.0f, 138.0f, 37.0f);
			panelA.addImageAt(GlobalImageMenu.gunWindow[19], 0, 255);
			this.addChild(panelA);
			panelA.setTag(slotIdThree);

			UnitContainer panelB = new UnitContainer(39.0f, 545.0f, 166.0f, 37.0f);
			panelB.addImageAt(GlobalImageMenu.gunWindow[22], 0, 255);
			this.addChild(panelB);
			panelB.setTag(slotIdFour);

			UnitContainer panelC = new UnitContainer(39.0f, 580.0f, 154.0f, 37.0f);
			panelC.addImageAt(GlobalImageMenu.gunWindow[20], 0, 255);
			this.addChild(panelC);
			panelC.setTag(slotIdFive);

			UnitContainer panelD = new UnitContainer(39.0f, 615.0f, 127.0f, 37.0f);
			panelD.addImageAt(GlobalImageMenu.gunWindow[23], 0, 255);
			this.addChild(panelD);
			panelD.setTag(slotIdSix);

			UnitContainer panelE = new UnitContainer(39.0f, 650.0f, 119.0f, 37.0f);
			panelE.addImageAt(GlobalImageMenu.gunWindow[33], 0, 255);
			this.addChild(panelE);
			panelE.setTag(slotIdSeven);

			UnitContainer gunWindow = new UnitContainer(0.0f, 126.0f, 550.0f, 55.0f);
			gunWindow.addImageAt(GlobalImageMenu.gunWindow[24], 0, 127);
			this.addChild(gunWindow);
			gunWindow.setTag(slotIdEight);

			if (weaponData != null) {
				// Weapon name + "(Category)" subtitle.
				PageHandler pageHandler = PageHandler.getInstance();
				String subtitle = String.format("$5ed8dd%s $e1cd45(%s)",
						weaponData.getName(),
						Strings.getCategoryName(WeaponStats.getCategory(weaponData.getId())));
				// The value drawMessage returns for the text is passed to TextUnit as its last
				// argument; the id label below does the same.
				int subtitleHeight = pageHandler.drawMessage(subtitle, 550, 55, 25);
				Widget subtitleUnit =
						new TextUnit(subtitle, 0, 126, 550, 55, 48, 0x5ed8dd, subtitleHeight);
				this.addChild(subtitleUnit);
				subtitleUnit.setTag(slotIdNine);

				// Formatted weapon id label.
				String idLabel =
						String.format("$e1cd45%s", Strings.getDescription(weaponData.getId()));
				int idLabelHeight = pageHandler.drawMessage(idLabel, 550, 55, 25);
				Widget idUnit =
						new TextUnit(idLabel, 0, 181, 550, 55, 48, 0x5ed8dd, idLabelHeight);
				this.addChild(idUnit);
				idUnit.setTag(slotIdTen);
			}
		}

		// Runs whether or not content was built.
		ProgressBarController.getInstance().start();
	}

	@Override
	public void reset() {
		// The listener is dropped before the base reset, so a reset screen no longer calls back
		// into its former listener.
		this.listener = null;
		super.reset();
	}

	@Override
	public synchronized int update() {
		DebugLog.debug("Loading", "iStep = " + this.step);
		// Trace for mode 2 with three groups: calls 1 and 2 pass steps 0 and 1, calls 3 to 5 load
		// groups 0 to 2, and call 6 notifies with step 2.
		switch (this.step) {
		case 0:
			this.stepCounter++;
			// Step 0 only delays, so image freeing starts on the second call.
			if (this.stepCounter == 1) {
				this.step = 1;
				this.stepCounter = 0;
			}
			break;
		case 1:
			this.stepCounter++;
			if (this.stepCounter == 1) {
				// Menu images and the image cache are released once, before any reloading in step
				// 2.
				GlobalImageMenu.recycle();
				ImageCache.releaseAll();
				this.step = 2;
				this.stepCounter = 0;
			}
			break;
		case 2:
			if (this.loadMode == 2) {
				// Loads the group numbered by stepCounter, so groups 0 to count()-1 load in order,
				// one per update.
				GlobalImageMenu.loadGroup(this.stepCounter);
				this.stepCounter++;
				if (this.stepCounter == GlobalImageMenu.count()) {
					this.step = 3;
					this.stepCounter = 0;
				}
			} else {
				this.stepCounter++;
				// Outside mode 2 the counter keeps rising while the step stays at 2, so the step-1
				// callback fires only once.
				if (this.stepCounter == 1) {
					LoadingListener listener = this.listener;
					if (listener != null) {
						listener.onStepReady(this, 1);
					}
				}
			}
			break;
		case 3:
			// Step 3 is never left, so in mode 2 the listener receives step 2 on every later
			// update.
			if (this.loadMode == 2) {
				LoadingListener listener = this.listener;
				if (listener != null) {
					listener.onStepReady(this, 2);
				}
			}
			break;
		}
		// The base update runs after the step logic on every call.
		return super.update();
	}

	@Override
	public synchronized void draw(Gl2dDraw gl) {
		if (hasContent) {
			// The canvas is reset first and fitted to the screen again only after the children are
			// drawn.
			CanvasScaler.resetCanvas(gl);

			Bounds bounds = this.getAbsoluteRect();

			gl.setTextColor(0x000000);
			// The whole rect is filled black, then a grey band is inset 100 pixels at top and
			// bottom; with height 720 the band is 520 tall.
			gl.fillRectGlow(bounds.left, bounds.top, bounds.width, bounds.height);

			gl.setTextColor(0x474747);
			gl.fillRectGlow(bounds.left, bounds.top + 100, bounds.width,
					bounds.height - 2 * 100);

			// Loading label.
			gl.drawTextureSized(GlobalImageMenu.loading[2], bounds.left + 1060,
					bounds.top + 738, 99.0f, 24.0f, 0, 0.0f, 0.0f, 9999.0f, 9999.0f);

			// Rotating spinner next to the label.
			spinnerAngle += 5;
			// The angle wraps only once it exceeds 360, so 360 itself is kept and 365 becomes 5.
			if (spinnerAngle > 360) {
				spinnerAngle -= 360;
			}
			gl.setRotationZ(spinnerAngle);
			int spinnerBaseX = bounds.left + 1060;
			int spinnerBaseY = bounds.top + 738;
			// The spinner sits 145 pixels right of and 5 pixels below the label position.
			gl.drawTextureSized(GlobalImageMenu.loading[1], spinnerBaseX + 120 + 25,
					spinnerBaseY - 21 + 26, 59.0f, 63.0f, 48, 0.0f, 0.0f, 9999.0f,
					9999.0f);
			// Rotation is cleared before super.draw, so it does not apply to the children.
			gl.resetRotationZ();
			super.draw(gl);

			CanvasScaler.fitToScreen(gl);
		}
	}

	/**
	 * Read in steps 2 and 3, so a change takes effect on the next update in those steps.
	 */
	public void setLoadMode(int mode) {
		loadMode = mode;
	}

	public void setListener(LoadingListener listener) {
		this.listener = listener;
	}

}
