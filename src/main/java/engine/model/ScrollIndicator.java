/*
 * Draws a thin scroll bar and scrolls its content vertically by shifting the padding by the
 * negated offset, which is kept between 0 and contentRatio. Dragging with a press that started
 * inside the bounds scrolls by the finger's vertical movement and stores that movement as a
 * velocity. Each update then keeps scrolling by that velocity while it decays toward zero.
 */
package engine.model;

import app.media.MathUtils;
import app.render.Gl2dDraw;

public class ScrollIndicator extends AnimatedSprite {
	private float	offset;
	private float	contentRatio;
	
	private float	velocity;
	
	private boolean	pressed, dragged;
	
	void drawBar(Gl2dDraw rc, int x, int y, int w, int h, int state) {
		final float off = offset, ratio = contentRatio;
		// No bar is drawn unless the content ratio exceeds 1.
		if (ratio <= 1 || ratio <= 0) return;
		
		final Bounds bounds = getAbsoluteRect();
		// Thumb height shrinks as the ratio grows, e.g. h 100, bounds height 100, ratio 100 gives
		// 50.
		final int theight = (int) (h * bounds.height / (bounds.height + ratio));
		
		if (state == 1) {
			rc.setTextColor(0x6b5d08);
		} else if (state == 2) {
			rc.setTextColor(0x085d08);
		} else {
			rc.setTextColor(0xff754a);
		}
		rc.fillRectGlow(x, y, w, h);
		
		if (state == 1) {
			rc.setTextColor(0x7b7508);
		} else if (state == 2) {
			rc.setTextColor(0x087d18);
		} else {
			rc.setTextColor(0xb62b00);
		}
		
		rc.fillRectGlow(x + 1, y + 1, w - 2, h - 2);
		
		if (state == 1) {
			rc.setTextColor(0xcec708);
		} else if (state == 2) {
			rc.setTextColor(0x08e729);
		} else {
			rc.setTextColor(0xffd4c7);
		}
		// Thumb position scales with offset/ratio, e.g. continuing h 100, thumb 50, offset 50:
		// y+1+48*50/100 = y+25.
		rc.fillRectGlow(x + 1, y + 1 + (int) ((h - 2 - theight) * off / ratio), w - 2, theight);

	}
	
	public void scrollBy(float f) {
		offset += f;
		offset = MathUtils.maxFloat(offset, 0);
		offset = MathUtils.minFloat(offset, contentRatio);
		setPaddingY((int) -offset);
	}
	
	public void setContentRatio(float ratio) {
		contentRatio = ratio;
		if (ratio < 0) {
			contentRatio = 0;
		}
	}
	
	
	@Override
	public void reset() {
		offset = contentRatio = velocity = 0;
		dragged = pressed = false;
		super.reset();
	}
	
	@Override
	public int update() {
		
		scrollBy(velocity);
		if (velocity != 0) {
			// Decay drops a quarter of the velocity, then 0.2 more toward zero without
			// overshooting, e.g. 8 becomes 6 then 5.8.
			velocity -= velocity / 4;
			if (velocity > 0) {
				velocity = velocity - 0.2f;
				if (velocity < 0) velocity = 0;
			}
			if (velocity < 0) {
				velocity = velocity + 0.2f;
				if (velocity > 0) velocity = 0;
			}
		}
		
		super.update();
		return 0;
	}
	
	@Override
	public int dispatchEvent(TouchEvent event) {
		// Children handle the event first; any result other than -1 stops it here.
		final int res = super.dispatchEvent(event);
		if (res != -1) return res;
		
		if (event.action == 0) {
			if (containsPoint(event)) {
				pressed = true;
				return -1;
			}
		} else if (event.action == 1) {
			pressed = dragged = false;
		} else if (event.action == 2) {
			if (pressed) {
				dragged = true;
				// prevY minus y scrolls with the finger, and the same delta becomes the fling
				// velocity.
				scrollBy(velocity = event.prevY - event.y);
			}
		}
		
		return -1;
	}
	
	@Override
	public void applyPreDraw(Gl2dDraw rc) {
		if (!isVisibleInTree()) // skipIfInvisible
			return;
		
		super.applyPreDraw(rc);
		
		final Bounds bounds = getAbsoluteRect();
		// Draws a 4-pixel-wide bar starting at the horizontal middle of the bounds, over the full
		// height, in the default palette.
		drawBar(rc, bounds.left + bounds.halfWidth, bounds.top, 4, bounds.height, 0);
	}

	public float getOffset() {
		return offset;
	}
}
