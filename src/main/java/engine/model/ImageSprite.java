/*
 * Draws one Sprite stretched over the widget's absolute bounds, optionally preceded by a shadow
 * copy. The three-argument constructor loads the bitmap to size the widget to the image.
 */
package engine.model;

import app.render.Gl2dDraw;
import app.render.Sprite;

public class ImageSprite extends AnimatedSprite {
	
	private Sprite image;
	private float shadowOffset;
	
	public ImageSprite(Sprite s, float x, float y, float w, float h) {
		super(x, y, w, h);
		image = s;
	}
	public ImageSprite(Sprite s, float x, float y) {
		super(x, y, 1, 1);
		image = s;
		image.loadBitmap();
		float w = image.width;
		float h = image.height;
		// Centres the bounds on (x, y): a 40x20 image at (100, 100) gets left 80 and top 90.
		setBounds(x - (w / 2), y - (h / 2), w, h);
	}
	
	@Override
	public void reset() {
		image = null;
		super.reset();
	}
	
	@Override
	public void refreshChildren() {
		if (image != null) {
			// Only the textures are deleted; the Sprite stays referenced so it can be drawn again.
			image.deleteTextures();
		}
		super.refreshChildren();
	}
	
	@Override
	public void applyPreDraw(Gl2dDraw draw) {
		Rect2 old = getAbsoluteBounds();
		if (shadowOffset != 0) {
			// The shadow is drawn with tint 0 and the previous tint is restored, so later draws
			// keep their colour.
			int c = draw.getTintColor();
			draw.setTintColorValue(0);
			draw.drawTextureSized(image, old.left + shadowOffset, old.top + shadowOffset, old.width, old.height, 0, 0, 0, 1E08F, 1E08F);
			draw.setTintColorValue(c);
		}
		draw.drawTextureSized(image, old.left, old.top, old.width, old.height, 0, 0, 0, 1E08F, 1E08F);
		super.applyPreDraw(draw);
	}
}
