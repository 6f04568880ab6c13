/*
 * Shows the player's heart count as current over maximum, with a recharge countdown, on a tappable
 * strip. The background pieces and a badge sit in one clickable container tagged 1. A tap plays
 * the click sound and passes this bar to the ButtonListener. draw() polls the EnergyHandler taken
 * from PlayerData every frame. It scales both numbers by one shared factor so the pair fits the
 * bar's width, and it adds the countdown while hearts are below the maximum. reset() drops the
 * listener and handler, after which only children are drawn and taps just play the sound.
 */
package app.shop;

import app.base.DrawState;
import app.base.NumberRenderer;
import app.base.PlayTimer;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Gl2dDraw;
import app.save.EnergyHandler;
import app.save.PlayerData;
import app.sound.SoundEffects;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class HeartBar extends Widget implements ClickListener
{
	private final String tag3 = "HeardBar";
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;

	private PlayerData dataManager5;
	private EnergyHandler heartTimer;

	private int leftSpriteId;
	private int middleSpriteId;
	private int rightSpriteId;
	private int badgeSpriteId;

	private DrawState drawCallback;
	private ButtonListener listener3;

	public HeartBar(int iX, int iY, int iWidth, int iHeight, ButtonListener confirmListener)
	{
		super.setBounds(iX, iY, iWidth, iHeight);
		this.dataManager5 = PlayerData.getInstance();
		// The handler is fetched once here and cached. draw() reads it from this field.
		this.heartTimer = this.dataManager5.getTimer();
		this.listener3 = confirmListener;

		this.drawCallback = null;

		UnitContainer container = new UnitContainer(0, 0, iWidth, iHeight);
		this.leftSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
		this.middleSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, iWidth - 24 - 22, 66, 0, 255);
		this.rightSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[17], iWidth - 22, 0, 22, 67, 0, 255);

		int iWidth2 = ScaleTable.scaleTierRange(4, 50);
		int iHeight2 = ScaleTable.scaleTierPower(4, 50);
		// The badge size comes from ScaleTable with the arguments 4 and 50, and it is placed at
		// (49, 33).
		this.badgeSpriteId = container.addImageWithSize(GlobalImageMenu.charge[5], 49, 33, iWidth2, iHeight2, 48, 255);

		this.addChild(container);
		container.setClickListener(this);
		container.setMode(1, 1.1f);
		container.setTag(1);
	}

	@Override
	public void reset()
	{
		// With these cleared, onClick() only plays the sound and draw() returns right after
		// drawing the children.
		this.listener3 = null;
		this.dataManager5 = null;
		this.heartTimer = null;

		super.reset();
	}

	@Override
	public void onClick(UnitContainer container)
	{
		SoundEffects.getInstance().playClick();

		if (this.listener3 != null) {
			this.listener3.onButtonClick(this);
		}
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas)
	{
		super.draw(canvas);

		// The field is read once into a local, so the null check and every later call use the same
		// reference.
		EnergyHandler manager = this.heartTimer;

		if (manager == null) {
			// This returns before the overlay's draw(), so no applyTo() is left unmatched.
			return;
		}

		long currentHearts = manager.getHeartCount();
		long maxHearts = manager.getMaxEnergy();

		Bounds bounds = this.getAbsoluteRect();

		if (this.drawCallback != null) {
			this.drawCallback.draw(canvas);
		}

		// Both widths are measured at the base size 66. The maximum is measured with
		// numberSkyBlue[14] as its unit, the same sprite later drawn as its prefix. Their sum is
		// the full width of the pair.
		int currentWidth = NumberRenderer.measureWithSeparators(canvas, currentHearts, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], 66, 0, 0);
		int slashWidth = NumberRenderer.measureWithUnit(canvas, maxHearts, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[14], 66, 0, 0, 0);
		int fitWidth = bounds.width;

		// The combined width is fitted against the bar width, and the resulting scale is passed to
		// both draws so the two numbers stay the same size.
		int scall = NumberRenderer.fitScale(
				                             currentWidth + slashWidth,
										     fitWidth,
				                             165,
										     fitWidth,
				                             66
		                                   );

		// A shared anchor 70 pixels in from the right edge and 49 pixels down. The maximum is
		// drawn from it, and the current count is shifted left by the measured width of the
		// prefixed maximum.
		int slashRightX = bounds.x + bounds.width - 70;
		int slashY = bounds.y + 49;

		NumberRenderer.drawPrefixedGroupedNumber(
				                                  canvas, maxHearts, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11], GlobalImageMenu.numberSkyBlue[14],
												  slashRightX, slashY, 10,
				                                  scall, 0, 0, 0
		                                        );
		NumberRenderer.drawNumberWithGroups(
				                             canvas, currentHearts, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[11],
											 slashRightX - slashWidth, slashY, 10,
				                             scall, 0, 0
		                                   );

		// The countdown is drawn only below the maximum, at x = bounds.x + 120.
		if (currentHearts < manager.getMaxEnergy()) {
			// The remaining time is computed from the total play time, and it is only requested
			// when below the maximum.
			long rechargeMs = manager.computeRechargeTime(PlayTimer.getTotal());

			NumberRenderer.drawMsWithSeparator(
					            canvas, rechargeMs, GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[10],
								bounds.x + 270 - 150,
					            bounds.y + 50,
					            18,
								47,
					            0,
								3
			                  );
		}

		// This closes the overlay pair opened before the numbers.
		if (this.drawCallback != null) {
			this.drawCallback.applyTo(canvas);
		}
	}

	/**
	 * Works like the other bars' overlay swap for the three background pieces. The badge is also
	 * released and re-added, but through addImageWithSize() without the DrawState, so it does not
	 * take the overlay.
	 */
	public void setOverlay(DrawState state)
	{
		this.drawCallback = state;
		Bounds bounds = this.getAbsoluteRect();

		UnitContainer container = (UnitContainer)this.getChildByTag(1);

		if (container != null) {
			if (this.leftSpriteId != -1) {
				container.releaseChild(this.leftSpriteId);
				this.leftSpriteId = container.addImage(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255, this.drawCallback);
			}
			if (this.middleSpriteId != -1) {
				container.releaseChild(this.middleSpriteId);
				this.middleSpriteId = container.addImage(GlobalImageMenu.mainMenu[16], 24, 1, bounds.width - 24 - 22, 66, 0, 255, this.drawCallback);
			}
			if (this.rightSpriteId != -1) {
				container.releaseChild(this.rightSpriteId);
				this.rightSpriteId = container.addImage(GlobalImageMenu.mainMenu[17], bounds.width - 22, 0, 22, 67, 0, 255, this.drawCallback);
			}
			if (this.badgeSpriteId != -1) {
				container.releaseChild(this.badgeSpriteId);
				int iWidth2 = ScaleTable.scaleTierRange(4, 50);
				int iHeight2 = ScaleTable.scaleTierPower(4, 50);
				this.badgeSpriteId = container.addImageWithSize(GlobalImageMenu.charge[5], 49, 33, iWidth2, iHeight2, 48, 255);
			}
		}
	}

	/**
	 * Both bodies are empty. The displayed values come from polling the handler in draw().
	 */
	public void onTick(long ms) {}
	public void onTimeChange(long ms) {}
}
