/*
 * Dims the view around a square hole that eases toward a target centre and size, then waits for a
 * touch on it. Each update moves currentX, currentY and currentHeight toward their targets. Once
 * all three settle, the hole pulses around baseHeight until a touch inside the ellipse marks the
 * sprite arrived and calls the ArrivalListener. After arrival the hole widens to three times the
 * bounds' larger side, and on reaching it the sprite resets itself. setTarget and setBaseHeight
 * bring back the full step size.
 */
package engine.model;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;

public class ElasticSprite extends AnimatedSprite {

	/**
	 * currentX and currentY are the hole's centre relative to the absolute bounds' left and top;
	 * the heights are the hole's side before scale is applied.
	 */
	private float currentX, targetX, currentY, targetY, currentHeight, baseHeight, targetHeight, scale;
	private Sprite frontImage, backImage;
	private ArrivalListener arrivalListener;
	/**
	 * fastMode cuts the fixed step from 1 to 0.3 while pulsing; arrived switches update from
	 * pulsing to widening and then reset.
	 */
	private boolean arrived, fastMode;

	public ElasticSprite(float x, float y, float w, float h, float tx, float ty, float targetHeight, Sprite frontImage, Sprite backImage, float scale, ArrivalListener listener) {
		super(x, y, w, h);
		currentX = tx;
		targetX = tx;
		currentY = ty;
		targetY = ty;
		// The hole starts at three times the larger of w and h and shrinks toward targetHeight,
		// while the centre starts already on (tx, ty), so only the size animates at first.
		currentHeight = ((w > h) ? w : h) * 3.0f;
		this.baseHeight = targetHeight;
		this.targetHeight = targetHeight;
		this.frontImage = frontImage;
		this.backImage = backImage;
		this.scale = scale;
		this.arrivalListener = listener;
		this.arrived = false;
		this.fastMode = false;
	}
	public void setTarget(float x, float y) {
		this.targetX = x;
		this.targetY = y;
		this.fastMode = false;
	}
	public void setBaseHeight(float h) {
		this.baseHeight = h;
		this.targetHeight = h;
		this.fastMode = false;
	}
	
	@Override
	public int update() {
		// After arrival the target size is recomputed every frame from the current bounds, so the
		// widening follows any resize.
		if (arrived) {
			Rect2 b = getBounds();
			targetHeight = ((b.width > b.height) ? b.width : b.height) * 3.0f;
		}
		// Each value moves a fifth of the remaining gap plus a fixed step, then is clamped so it
		// never overshoots. Example, from 0 toward 10: 0 + 2 + 1 = 3, then 3 + 1.4 + 1 = 5.4, and
		// so on until the clamp lands exactly on 10.
		if (currentX > targetX) {
			currentX += (targetX - currentX) / 5.0f;
			if (fastMode) {
				currentX -= 0.3f;
			} else {
				currentX--;
			}
			if (currentX < targetX) {
				currentX = targetX;
			}
		} else if (currentX < targetX) {
			currentX += (targetX - currentX) / 5.0f;
			if (fastMode) {
				currentX += 0.3f;
			} else {
				currentX++;
			}
			if (currentX > targetX) {
				currentX = targetX;
			}
		}
		if (currentY > targetY) {
			currentY += (targetY - currentY) / 5.0f;
			if (fastMode) {
				currentY -= 0.3f;
			} else {
				currentY--;
			}
			if (currentY < targetY) {
				currentY = targetY;
			}
		} else if (currentY < targetY) {
			currentY += (targetY - currentY) / 5.0f;
			if (fastMode) {
				currentY += 0.3f;
			} else {
				currentY++;
			}
			if (currentY > targetY) {
				currentY = targetY;
			}
		}
		if (currentHeight > targetHeight) {
			currentHeight += (targetHeight - currentHeight) / 5.0f;
			if (fastMode) {
				currentHeight -= 0.3f;
			} else {
				currentHeight--;
			}
			if (currentHeight < targetHeight) {
				currentHeight = targetHeight;
			}
		} else if (currentHeight < targetHeight) {
			currentHeight += (targetHeight - currentHeight) / 5.0f;
			if (fastMode) {
				currentHeight += 0.3f;
			} else {
				currentHeight++;
			}
			if (currentHeight > targetHeight) {
				currentHeight = targetHeight;
			}
		}
		// Exact float equality is reachable because the clamps assign the target value itself.
		if (currentX == targetX && currentY == targetY && currentHeight == targetHeight) {
			if (arrived) {
				reset();
			} else {
				fastMode = true;
				// With baseHeight 100 the target goes to 92, then 108, then 92 again, each time
				// the hole settles. A baseHeight of zero or less leaves the target unchanged, so
				// no pulse runs.
				if (baseHeight > 0.0f) {
					if (targetHeight < baseHeight) {
						targetHeight = baseHeight + 8.0f;
					} else {
						targetHeight = baseHeight - 8.0f;
					}
				}
			}
		}
		return super.update();
	}

	@Override
	public int dispatchEvent(TouchEvent e) {
		// Children handle the event first; any result other than -1 is returned unchanged.
		int r = super.dispatchEvent(e);
		if (r != -1) {
			return r;
		}
		// Only action 0 before arrival is tested, so the listener fires once until the next reset.
		// Every event that gets past the children returns 0, even when it misses.
		if (e.action == 0 && !arrived) {
			Rect2 r2 = getAbsoluteBounds();
			if (MathUtils.ellipseTouches(r2.left + currentX, r2.top + currentY, baseHeight, e.x, e.y, 60)) {
				arrived = true;
				if (arrivalListener != null) {
					arrivalListener.onArrived(this);
				}
			}
		}
		return 0;
	}
	@Override
	public void applyPreDraw(Gl2dDraw draw) {
		draw.setTextColor(0);
		// The dimming is four translucent rectangles around the scaled hole: one above, one below,
		// and left and right strips as tall as the hole. Their outer edges run 1000 units past the
		// bounds.
		float allowedHeight = currentHeight * scale;
		Rect2 old = getAbsoluteBounds();
		draw.setAlpha(160);
		draw.fillRectGlow(old.left - 1000.0f, old.top - 1000.0f, old.width + 2000.0f, currentY - (allowedHeight / 2.0f) + 1000.0f);
		draw.fillRectGlow(old.left - 1000.0f, old.top + currentY + (allowedHeight / 2.0f), old.width + 2000.0f, old.height - (currentY + (allowedHeight / 2.0f)) + 1000.0f);
		draw.fillRectGlow(old.left - 1000.0f, old.top + currentY - (allowedHeight / 2.0f), currentX - (allowedHeight / 2.0f) + 1000.0f, allowedHeight);
		draw.fillRectGlow(old.left + currentX + (allowedHeight / 2.0f), old.top + currentY - (allowedHeight / 2.0f), old.width - (currentX + (allowedHeight / 2.0f)) + 1000.0f, allowedHeight);
		draw.resetAlpha();
		draw.setStencilEnabled(false);
		// Both images are sized to the scaled hole; the back image is drawn translucent, beneath
		// the front one.
		if (currentHeight > 0) {
			if (backImage != null) {
				draw.setAlpha(160);
				draw.drawTextureSized(backImage, old.left + currentX, old.top + currentY, allowedHeight, allowedHeight, 48, 0, 0, 1E08F, 1E08F);
				draw.resetAlpha();
			}
			if (frontImage != null) {
				draw.drawTextureSized(frontImage, old.left + currentX, old.top + currentY, allowedHeight, allowedHeight, 48, 0, 0, 1E08F, 1E08F);
			}
		}
		super.applyPreDraw(draw);
	}

	/**
	 * Returns the hole centre relative to the bounds, not an absolute position.
	 */
	public float getX() {
		return currentX;
	}
	public float getY() {
		return currentY;
	}
}
