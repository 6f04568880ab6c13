/*
 * Shows a score-based level and level progress on a strip background. The constructor puts the
 * three background sprites in the container tagged 1 and an icon in the one tagged 2. Each
 * update() advances the StepupTimer, and draw() turns the timer's primary time into a level and a
 * progress value through ScoreTable. setOverlay() rebuilds the background sprites against a
 * DrawState. After reset() the timer is gone, so draw() shows the values for a total of 0 and the
 * amount setters do nothing.
 */
package app.shop;

import app.base.DrawState;
import app.base.NumberRenderer;
import app.state.StepupTimer;
import app.image.GlobalImageMenu;
import app.render.Gl2dDraw;
import app.save.ScoreTable;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;

public class CounterBar extends Widget
{
	private final int modeOne = 1;
	private final int modeTwo = 2;

	private StepupTimer counter5;
	private DrawState drawCallback;

	private int leftSpriteId;
	private int barSpriteId;
	private int rightSpriteId;

	public CounterBar(int iX, int iY, int iWidth, int iHeight)
	{
		super(iX, iY, iWidth, iHeight);

		this.counter5 = new StepupTimer();
		this.drawCallback = null;

		UnitContainer container = new UnitContainer(0, 0, iWidth, iHeight);
		this.leftSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24, 67, 0, 255);
		// The middle piece fills the gap between the 24-pixel left cap and the 22-pixel right cap.
		// For example, a width of 300 gives 254, so it runs from x 24 to 278, where the right cap
		// starts.
		this.barSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, iWidth - 24 - 22, 66, 0, 255);
		this.rightSpriteId = container.addImageWithSize(GlobalImageMenu.mainMenu[17], iWidth - 22, 0, 22, 67, 0, 255);
		this.addChild(container);
		container.setTag(1);

		UnitContainer container2 = new UnitContainer(20, 7, 43, 63);
		container2.addImageAt(GlobalImageMenu.mainMenu[40], 0, 255);
		this.addChild(container2);
		container2.setTag(2);
	}

	@Override
	public void reset()
	{
		// update(), draw() and both amount setters check for null, so once the timer is released
		// they skip it instead of failing.
		if (this.counter5 != null) {
			this.counter5.release();
			this.counter5 = null;
		}
		super.reset();
	}

	@Override
	public synchronized int update()
	{
		if (this.counter5 != null) {
			// The timer is advanced once per update pass, before the children update.
			this.counter5.balance();
		}
		return super.update();
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas)
	{
		super.draw(canvas);
		Bounds bounds = this.getAbsoluteRect();

		canvas.setTextColor(0x5ED8DD);

		// The overlay's draw() and applyTo() calls wrap both number draws, so they always come as
		// a pair.
		if (this.drawCallback != null) {
			this.drawCallback.draw(canvas);
		}

		int total = 0;
		if (this.counter5 != null) {
			// The primary time is narrowed to int by the cast before it is used as a score.
			total = (int)this.counter5.getPrimaryTime();
		}

		// The level is drawn at x + 92 and the progress at x + 122, both 53 pixels down. Progress
		// uses numberSkyBlue[13] as its suffix sprite.
		NumberRenderer.drawNumber(canvas, ScoreTable.getLevelForScore(total), GlobalImageMenu.numberSkyBlue, bounds.x + 92, bounds.y + 53, 18, 100, 0);
		NumberRenderer.drawNumberWithSuffix(canvas, ScoreTable.getLevelProgress(total), GlobalImageMenu.numberSkyBlue, GlobalImageMenu.numberSkyBlue[13], bounds.x + 122, bounds.y + 53, 6, 50, 0, 0);

		if (this.drawCallback != null) {
			this.drawCallback.applyTo(canvas);
		}
	}

	/**
	 * Each background sprite whose id is not -1 is released and added again, bound to the new
	 * state. The new id replaces the old one. The middle width comes from the current absolute
	 * bounds, so it matches the caps. If no container has tag 1, only the field changes.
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
			if (this.barSpriteId != -1) {
				container.releaseChild(this.barSpriteId);
				this.barSpriteId = container.addImage(GlobalImageMenu.mainMenu[16], 24, 1, bounds.width - 24 - 22, 66, 0, 255, this.drawCallback);
			}
			if (this.rightSpriteId != -1) {
				container.releaseChild(this.rightSpriteId);
				this.rightSpriteId = container.addImage(GlobalImageMenu.mainMenu[17], bounds.width - 22, 0, 22, 67, 0, 255, this.drawCallback);
			}
		}
	}

	public void addAmount(int iAmount)
	{
		if (this.counter5 != null) {
			// The amount goes straight to setTime(); there is no arithmetic here, and nothing
			// happens after reset().
			this.counter5.setTime(iAmount);
		}
	}

	public void subtractAmount(int iAmount)
	{
		if (this.counter5 != null) {
			// The value goes to setSecondaryTime() as given.
			this.counter5.setSecondaryTime(iAmount);
		}
	}
}
