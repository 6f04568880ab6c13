/*
 * Overlay that fades in. Each draw sets opacity from the widget's frame count, fills the whole
 * rect using tintColor as alpha and overlayColor as fill, then draws the children. The canvas is
 * reset before drawing and fitted back to the screen afterwards.
 */
package app.base;

import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

public class FadeWidget extends Widget {
	private int overlayColor;
	private int tintColor;

	public FadeWidget(int x, int y, int width, int height, int tintColor) {
		super.setBounds(x, y, width, height);
		this.tintColor = tintColor;
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		CanvasScaler.resetCanvas(canvas);
		Bounds bounds = getAbsoluteRect();
		// Opacity rises 25.5 per frame. Example: frame 4 gives 1020/10 = 102; from frame 10 on the
		// value reaches 255 and is clamped.
		int frames = (getFrames() * 255) / 10;
		if (frames > 255) {
			frames = 255;
		}
		canvas.setOpacity(frames);
		canvas.setAlpha(this.tintColor);
		canvas.setTextColor(this.overlayColor);
		canvas.fillRectGlow(bounds.x, bounds.y, bounds.width, bounds.height);
		canvas.resetAlpha();
		canvas.resetOpacity();
		super.draw(canvas);
		CanvasScaler.fitToScreen(canvas);
	}
}
