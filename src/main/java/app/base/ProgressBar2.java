/*
 * Flat progress bar widget: it fills the whole rect in backColor, then a left-aligned bar in
 * fillColor whose width is percent of the full width. percent is either set directly or derived
 * from value and maxValue. setValue recomputes it, so maxValue must be set first.
 */
package app.base;

import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

public class ProgressBar2 extends Widget {
	private int backColor;
	private int fillColor;
	private int maxValue;
	private int percent;
	private int value;
	
	public ProgressBar2(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		Bounds bounds = getAbsoluteRect();
		canvas.setTextColor(this.backColor);
		canvas.fillRectGlow(bounds.x, bounds.y, bounds.width, bounds.height);
		canvas.setTextColor(this.fillColor);
		// Example: width 200 and percent 74 give a fill 148 wide.
		canvas.fillRectGlow(bounds.x, bounds.y, (bounds.width * this.percent) / 100, bounds.height);
		super.draw(canvas);
	}
	
	/**
	 * Truncating integer percentage; a max of 0 leaves percent unchanged. Example: value 37 and
	 * max 50 give 3700/50 = 74.
	 */
	public void updatePercent() {
		int max = this.maxValue;
		if (max != 0) {
			this.percent = (this.value * 100) / max;
		}
	}
	
	public void setValue(int value) {
		this.value = value;
		updatePercent();
	}
	
	public void setBackColor(int color) {
		this.backColor = color;
	}
	
	public void setFillColor(int color) {
		this.fillColor = color;
	}
	
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
}
