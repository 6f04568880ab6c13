/*
 * Draws a clickable bar that shows a count. The constructor lays out five images in one
 * UnitContainer tagged 1, update calls balance on a StepupTimer, and draw renders the timer's
 * primary value as grouped digits near the bar's right end. A click plays a sound and passes this
 * bar to the ButtonListener. refreshSprites rebuilds the images with a DrawState, which draw also
 * applies around the number. After reset the timer and callback are null, and the methods that use
 * them check for that.
 */
package app.shop;

import app.base.DrawState;
import app.base.NumberRenderer;
import app.image.GlobalImageMenu;
import app.image.ScaleTable;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.state.StepupTimer;
import app.ui.draw.ClickListener;
import app.ui.draw.UnitContainer;
import engine.model.Bounds;
import engine.model.Widget;
import app.sound.SoundEffects;

public class CoinBar extends Widget
		implements ClickListener {

	private final String name;
	private final int levelA = 1;
	private final int levelB = 2;
	/**
	 * Only levelC is read in this class, as the tier passed to ScaleTable for the amount image's
	 * size.
	 */
	private final int levelC = 3;
	/**
	 * Stays null until refreshSprites supplies one, and draw skips it while null.
	 */
	private DrawState listener;
	/**
	 * These hold the child ids the panel returns; refreshSprites releases and re-adds each image
	 * whose id is not -1.
	 */
	private int iconLeftId;
	private int labelId;
	private int iconRightId;
	private int amountId;
	private int sideIconId;
	private StepupTimer timer;
	private ButtonListener callback;

	public CoinBar(int x, int y, int width, int height, ButtonListener listener) {
		super();
		name = "CoinBar";
		super.setBounds(x, y, width, height);
		timer = new StepupTimer();
		callback = listener;
		// build the bar images
		UnitContainer panel = new UnitContainer(0.f, 0.f, width, height);
		// The left cap is 24 wide, the right cap is 22 wide at width - 22, and the label fills the
		// gap; with width 300 the label starts at 24 and is 254 wide.
		iconLeftId = panel.addImageWithSize(GlobalImageMenu.mainMenu[15], 0, 1, 24,
				67, 0, 255);
		labelId = panel.addImageWithSize(GlobalImageMenu.mainMenu[16], 24, 1, width
				- 24 - 22, 66, 0, 255);
		iconRightId = panel.addImageWithSize(GlobalImageMenu.mainMenu[17], width
				- 22, 0, 22, 67, 0, 255);
		// The x and y parameters are reused to hold the amount image's size, so the bar's position
		// arguments are not available after this line.
		x = ScaleTable.scaleTierRange(levelC, 50);
		y = ScaleTable.scaleTierPower(levelC, 50);
		amountId = panel.addImageWithSize(GlobalImageMenu.charge[1], 49, 33, x, y, 48,
				255);
		sideIconId = panel.addImageWithSize(GlobalImageMenu.mainMenu[41], width - 70, 5, 61, 60,
				0, 255);
		// add to self-body
		addChild(panel);
		// Clicks on the panel reach onClick and then the ButtonListener.
		panel.setClickListener(this);
		panel.setMode(1, 1.1f);
		panel.setMargins(0, -50, 0, 10);
        // Tag 1 is how refreshSprites finds this panel again.
        panel.setTag(1);
	}

	@Override
	public void reset() {
		callback = null;
		// The null check means a second reset skips the timer release.
		if(timer!=null){
			timer.release();
            timer=null;
		}
		super.reset();
	}

	@Override
	public void onClick(UnitContainer target) {
		SoundEffects.getInstance().playClick();
		if(callback!=null)callback.onButtonClick(this);
	}

	@Override
	public synchronized int update() {
		if(timer!=null)timer.balance();
		return super.update();
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		super.draw(canvas);
		// calculate numbers
		Bounds rect = this.getAbsoluteRect();
		// Shows 0 once reset has cleared the timer.
		long value = timer!=null?timer.getPrimaryTime():0;
		Sprite[] font = GlobalImageMenu.numberSkyBlue;
		// The DrawState is drawn before the number and applied again after it.
		if(listener!=null)listener.draw(canvas);
		// measure the number
		int range = NumberRenderer.measureWithSeparators(canvas, value, font, font[11], 66, 0, 0);
		// fit the number into the bar
		int scale = NumberRenderer.fitScale(range, rect.height, 165, rect.height, 66);
		// The number is placed 70 px left of the bar's right edge and 49 px below its top;
		// font[11] goes to both calls, so measuring and drawing use the same sprites.
		NumberRenderer.drawNumberWithGroups(canvas, value, font, font[11], rect.x
				+ rect.width - 70, rect.y + 49, 10, scale, 0, 0);
		// reset canvas
		if(listener!=null)listener.applyTo(canvas);
	}

	/**
	 * Recreates the images using the width from getAbsoluteRect instead of the constructor's
	 * width; the amount image is re-added without the DrawState, as in the constructor.
	 */
	public void refreshSprites(DrawState listener) {
		this.listener = listener;
		Bounds rect = this.getAbsoluteRect();
		UnitContainer panel = (UnitContainer)this.getChildByTag(1);
		// If no child has tag 1, nothing changes except the stored DrawState.
		if(panel!=null){
			// release label-image
			if(iconLeftId!=-1){
				panel.releaseChild(iconLeftId);
				iconLeftId = panel.addImage(
						GlobalImageMenu.mainMenu[15], 0, 1, 24, 67,0, 255, this.listener);
			}
			if(labelId!=-1){
				panel.releaseChild(labelId);
				labelId = panel.addImage(
						GlobalImageMenu.mainMenu[16], 24, 1, rect.width - 24 - 22,
						66, 0, 255, this.listener);
			}
			if(iconRightId!=-1){
				panel.releaseChild(iconRightId);
				iconRightId = panel.addImage(GlobalImageMenu.mainMenu[17], rect.width - 22, 0, 22, 67,
						0, 255, this.listener);
			}
			if(amountId!=-1){
				panel.releaseChild(amountId);
				int x = ScaleTable.scaleTierRange(levelC, 50);
				int y = ScaleTable.scaleTierPower(levelC, 50);
				amountId = panel.addImageWithSize(GlobalImageMenu.charge[1], 49, 33, x, y, 48,
						255);
			}
			if(sideIconId!=-1){
				panel.releaseChild(sideIconId);
				sideIconId = panel.addImage(GlobalImageMenu.mainMenu[41], rect.width - 70, 5,
						61, 60, 0, 255, this.listener);
			}
		}

	}

	/**
	 * Does nothing after reset; stopTimer below behaves the same way.
	 */
	public void startTimer(long time) {
		if(timer!=null)timer.setTime(time);
	}

	public void stopTimer(long time) {
		if(timer!=null)timer.setSecondaryTime(time);
	}

}
