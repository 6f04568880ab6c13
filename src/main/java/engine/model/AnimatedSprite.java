/*
 * Adds per-frame tweening and draw-state overrides to a Widget. Each update call advances up to
 * six independent tweens by one frame: position, rotation, scale, alpha, the color triple and the
 * translate triple. The results are stored in fields. draw pushes those fields onto the Gl2dDraw
 * context, draws the widget between beginClip/endClip and the two hooks, then puts the earlier
 * context values back. drawAligned shifts the position tween's endpoints on a stage resize, so
 * later frames land at the shifted place. setClipRect stores a clip rectangle in inherited fields
 * that beginClip reads.
 */
package engine.model;

import app.render.Gl2dDraw;

public class AnimatedSprite extends Widget {

	/**
	 * Current values written by update and read by draw. At its default (rotation 0, scale 1,
	 * alpha 255, all-zero triples) a value makes draw leave that part of the context untouched.
	 */
	private float rotation = 0.0f;
	/**
	 * Kept apart from the inherited scaleX/scaleY, which setClipRect uses to hold the clip size.
	 */
	private float scaleX2 = 1.f;
	private float scaleY2 = 1.f;
	private int alpha = 255;
	/**
	 * Passed to Gl2dDraw.setOffset in draw.
	 */
	private float colorRed = 0.0f, colorGreen = 0.0f, colorBlue = 0.0f;
	/**
	 * Passed to Gl2dDraw.setTintRgb in draw.
	 */
	private float translateX = 0.f, translateY = 0.f, translateZ = 0.f;

	// tweening; easing 1 and 2 decay by 0.78 per frame, any other value is linear
	private float posFrame, posDuration;
	/**
	 * For every channel, the frame counts up from the value given to its setter. A pingPong of
	 * exactly 1 swaps from and to at each wrap. Negative repeats loop forever, 0 plays one pass,
	 * and n plays n extra passes.
	 */
	private int posEasing, posPingPong, posRepeats;
	private float posFromX, posFromY, posToX, posToY;
	private float rotFrame, rotDuration;
	private int rotEasing, rotPingPong, rotRepeats;
	private float rotFrom, rotTo;
	private float scaleFrame, scaleDuration;
	private int scaleEasing, scalePingPong, scaleRepeats;
	private float scaleFromX, scaleFromY, scaleToX, scaleToY;
	private float alphaFrame, alphaDuration;
	private int alphaEasing, alphaPingPong, alphaRepeats;
	private int alphaFrom, alphaTo;
	private float colorFrame, colorDuration;
	private int colorEasing, colorPingPong, colorRepeats;
	private float colorFromRed, colorFromGreen, colorFromBlue, colorToRed, colorToGreen, colorToBlue;
	private float translateFrame, translateDuration;
	private int translateEasing, translatePingPong, translateRepeats;
	private float translateFromX, translateFromY, translateFromZ, translateToX, translateToY, translateToZ;

	/**
	 * Hook called in draw after beginClip and before the widget draws, with this sprite's opacity,
	 * transform, offset and tint already applied.
	 */
	public void applyPreDraw(Gl2dDraw g) {
		// override
	}

	/**
	 * Hook called after the widget draws and before endClip, while the overrides are still in
	 * effect.
	 */
	public void applyPostDraw(Gl2dDraw g) {
		// override
	}

	/**
	 * Pops the state pushed by beginClip. Both test the inherited transformed flag, so save and
	 * restore stay paired only while that flag is unchanged between the two calls.
	 */
	public void endClip(Gl2dDraw g) {
		if (transformed) {
			g.restoreState();
		}
	}

	public void beginClip(Gl2dDraw g) {
		if (transformed) {
			g.saveState();
			g.setViewportRect(pivotX, pivotY, scaleX, scaleY);
			// Simplifies to designWidth * screenWidth / clipWidth. With design 800, screen 1600
			// and clip width 400 it gives 3200, and the viewport x becomes (800 - 3200) / 2 =
			// -1200, centring the enlarged space on the design area. A zero clip size gives an
			// infinite result under float division.
			float spaceWidth = g.designWidth + g.designWidth * (g.screenWidth / (float) scaleX - 1.f);
			float spaceHeight = g.designHeight + g.designHeight * (g.screenHeight / (float) scaleY - 1.f);
			g.setViewport((g.designWidth - spaceWidth) / 2, (g.designHeight - spaceHeight) / 2, spaceWidth, spaceHeight);
		}
	}

	@Override
	public int update() {
		// Runs while a positive duration is set and the frame hasn't passed it. A pass therefore
		// covers frames 0 through duration inclusive, so duration 10 takes 11 updates.
		if (posDuration > 0 && posFrame <= posDuration) {
			float animOffset = 0.f;
			Rect2 bounds = getBounds();
			// animOffset goes from 0 at frame 0 to duration at the final frame and is divided by
			// duration below to give the fraction of the way.
			switch (posEasing) {
			default:
				animOffset = posFrame;
				break;
			// Multiplies duration by 0.78 once per whole frame still left, so motion starts slow
			// and speeds up. Duration 10 at frame 8 gives 10 * 0.78 * 0.78 = 6.084, about 61% of
			// the way.
			case 1:
				if (posFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = posDuration;
				for (int i = (int) animOffset; i > posFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			// The mirror case: subtracts duration * 0.78^frame from duration, so motion starts
			// fast. Duration 10 at frame 2 gives 10 - 6.084 = 3.916. The final frame is excluded
			// so it lands on exactly duration instead of stopping short.
			case 2:
				animOffset = posDuration;
				if (posFrame != posDuration) {
					for (int i = 0; i < posFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = posDuration - animOffset;
				}
				break;
			}
			// Width and height are taken from the bounds read above, so only the position moves.
			setBounds(posFromX + ((posToX - posFromX) * animOffset) / posDuration,
					posFromY + ((posToY - posFromY) * animOffset) / posDuration, bounds.width, bounds.height);
			++posFrame;
			// After the last frame of a pass, if repeats remain or are negative, the tween
			// restarts at frame 0, swapping endpoints when pingPong is 1. With none left it stops,
			// and the final-frame value stays.
			if (posFrame > posDuration && posRepeats != 0) {
				if (posPingPong == 1) {
					posFrame = 0;
					float temp = posFromX;
					posFromX = posToX;
					posToX = temp;
					temp = posFromY;
					posFromY = posToY;
					posToY = temp;
				} else {
					posFrame = 0;
				}
				if (posRepeats > 0) {
					--posRepeats;
				}
			}
		}
		// Rotation uses the same stepping, easing and wrap rules as position.
		if (rotDuration > 0 && rotFrame <= rotDuration) {
			float animOffset = 0.f;
			switch (rotEasing) {
			default:
				animOffset = rotFrame;
				break;
			case 1:
				if (rotFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = rotDuration;
				for (int i = (int) animOffset; i > rotFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			case 2:
				animOffset = rotDuration;
				if (rotFrame != rotDuration) {
					for (int i = 0; i < rotFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = rotDuration - animOffset;
				}
				break;
			}
			rotation = (float) (rotFrom + ((rotTo - rotFrom) * animOffset) / rotDuration);
			++rotFrame;
			if (rotFrame > rotDuration && rotRepeats != 0) {
				if (rotPingPong == 1) {
					rotFrame = 0;
					float temp = rotFrom;
					rotFrom = rotTo;
					rotTo = temp;
				} else {
					rotFrame = 0;
				}
				if (rotRepeats > 0) {
					--rotRepeats;
				}
			}
		}
		// Both scale axes share one frame counter and easing.
		if (scaleDuration > 0 && scaleFrame <= scaleDuration) {
			float animOffset = 0.f;
			switch (scaleEasing) {
			default:
				animOffset = scaleFrame;
				break;
			case 1:
				if (scaleFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = scaleDuration;
				for (int i = (int) animOffset; i > scaleFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			case 2:
				animOffset = scaleDuration;
				if (scaleFrame != scaleDuration) {
					for (int i = 0; i < scaleFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = scaleDuration - animOffset;
				}
				break;
			}
			scaleX2 = (float) (scaleFromX + ((scaleToX - scaleFromX) * animOffset) / scaleDuration);
			scaleY2 = (float) (scaleFromY + ((scaleToY - scaleFromY) * animOffset) / scaleDuration);
			++scaleFrame;
			if (scaleFrame > scaleDuration && scaleRepeats != 0) {
				if (scalePingPong == 1) {
					scaleFrame = 0;
					float temp = scaleFromX;
					scaleFromX = scaleToX;
					scaleToX = temp;
					temp = scaleFromY;
					scaleFromY = scaleToY;
					scaleToY = temp;
				} else {
					scaleFrame = 0;
				}
				if (scaleRepeats > 0) {
					--scaleRepeats;
				}
			}
		}
		if (alphaDuration > 0 && alphaFrame <= alphaDuration) {
			float animOffset = 0.f;
			switch (alphaEasing) {
			default:
				animOffset = alphaFrame;
				break;
			case 1:
				if (alphaFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = alphaDuration;
				for (int i = (int) animOffset; i > alphaFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			case 2:
				animOffset = alphaDuration;
				if (alphaFrame != alphaDuration) {
					for (int i = 0; i < alphaFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = alphaDuration - animOffset;
				}
				break;
			}
			// The int cast truncates toward zero, so 127.9 becomes 127.
			alpha = (int) (alphaFrom + ((alphaTo - alphaFrom) * animOffset) / alphaDuration);
			++alphaFrame;
			if (alphaFrame > alphaDuration && alphaRepeats != 0) {
				if (alphaPingPong == 1) {
					alphaFrame = 0;
					int temp = alphaFrom;
					alphaFrom = alphaTo;
					alphaTo = temp;
				} else {
					alphaFrame = 0;
				}
				if (alphaRepeats > 0) {
					--alphaRepeats;
				}
			}
		}
		// The color triple shares one frame counter, like scale.
		if (colorDuration > 0 && colorFrame <= colorDuration) {
			float animOffset = 0.f;
			switch (colorEasing) {
			default:
				animOffset = colorFrame;
				break;
			case 1:
				if (colorFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = colorDuration;
				for (int i = (int) animOffset; i > colorFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			case 2:
				animOffset = colorDuration;
				if (colorFrame != colorDuration) {
					for (int i = 0; i < colorFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = colorDuration - animOffset;
				}
				break;
			}
			colorRed = (float) (colorFromRed + ((colorToRed - colorFromRed) * animOffset) / colorDuration);
			colorGreen = (float) (colorFromGreen + ((colorToGreen - colorFromGreen) * animOffset) / colorDuration);
			colorBlue = (float) (colorFromBlue + ((colorToBlue - colorFromBlue) * animOffset) / colorDuration);
			++colorFrame;
			if (colorFrame > colorDuration && colorRepeats != 0) {
				if (colorPingPong == 1) {
					colorFrame = 0;
					float temp = colorFromRed;
					colorFromRed = colorToRed;
					colorToRed = temp;
					temp = colorFromGreen;
					colorFromGreen = colorToGreen;
					colorToGreen = temp;
					temp = colorFromBlue;
					colorFromBlue = colorToBlue;
					colorToBlue = temp;
				} else {
					colorFrame = 0;
				}
				if (colorRepeats > 0) {
					--colorRepeats;
				}
			}
		}
		// The translate triple follows the same rules.
		if (translateDuration > 0 && translateFrame <= translateDuration) {
			float animOffset = 0.f;
			switch (translateEasing) {
			default:
				animOffset = translateFrame;
				break;
			case 1:
				if (translateFrame == 0) {
					animOffset = 0;
					break;
				}
				animOffset = translateDuration;
				for (int i = (int) animOffset; i > translateFrame; --i) {
					animOffset *= 0.78f;
				}
				break;
			case 2:
				animOffset = translateDuration;
				if (translateFrame != translateDuration) {
					for (int i = 0; i < translateFrame; ++i) {
						animOffset *= 0.78f;
					}
					animOffset = translateDuration - animOffset;
				}
				break;
			}
			translateX = (float) (translateFromX + ((translateToX - translateFromX) * animOffset) / translateDuration);
			translateY = (float) (translateFromY + ((translateToY - translateFromY) * animOffset) / translateDuration);
			translateZ = (float) (translateFromZ + ((translateToZ - translateFromZ) * animOffset) / translateDuration);
			++translateFrame;
			if (translateFrame > translateDuration && translateRepeats != 0) {
				if (translatePingPong == 1) {
					translateFrame = 0;
					float temp = translateFromX;
					translateFromX = translateToX;
					translateToX = temp;
					temp = translateFromY;
					translateFromY = translateToY;
					translateToY = temp;
					temp = translateFromZ;
					translateFromZ = translateToZ;
					translateToZ = temp;
				} else {
					translateFrame = 0;
				}
				if (translateRepeats > 0) {
					--translateRepeats;
				}
			}
		}
		// Tweens advance before the base update, whose result is returned unchanged.
		return super.update();
	}

	@Override
	protected void drawAligned(float stageWidth, float stageHeight, float oldPageWidth, float oldPageHeight, boolean x, boolean y, boolean width, boolean height, int align) {
		// A destroyed sprite skips both its own adjustment and the base call.
		if (destroyed) {
			return;
		}
		Rect2 bounds = getBounds();
		if (bounds != null) {
			float newWidth = bounds.width;
			// The scaled size is used only in the offsets below, which keep the sprite centred or
			// anchored to the far edge as its size changes.
			if (width) {
				newWidth = newWidth * stageWidth / oldPageWidth;
			}
			float newHeight = bounds.height;
			if (height) {
				newHeight = newHeight * stageHeight / oldPageHeight;
			}
			float newX = posFromX;
			float newToX = posToX;
			// Bit 16 shifts both x endpoints by half the change in stage width plus half the size
			// change. With old width 800, new 1000 and an unchanged size, 100 becomes 100 - 400 +
			// 500 = 200. Bit 8, checked only when 16 is clear, shifts by the full change and gives
			// 300.
			if ((align & 16) == 16) {
				newX = posFromX - oldPageWidth / 2.f + stageWidth / 2.f + ((bounds.width - newWidth) / 2.f);
				newToX = posToX - oldPageWidth / 2.f + stageWidth / 2.f + ((bounds.width - newWidth) / 2.f);
			} else if ((align & 8) == 8) {
				newX = posFromX - oldPageWidth + stageWidth + (bounds.width - newWidth);
				newToX = posToX - oldPageWidth + stageWidth + (bounds.width - newWidth);
			}
			float newY = posFromY;
			float newToY = posToY;
			// Bits 32 and 2 do the same for y, with 32 taking precedence.
			if ((align & 32) == 32) {
				newY = posFromY - oldPageHeight / 2.f + stageHeight / 2.f + ((bounds.height - newHeight) / 2.f);
				newToY = posToY - oldPageHeight / 2.f + stageHeight / 2.f + ((bounds.height - newHeight) / 2.f);
			} else if ((align & 2) == 2) {
				newY = posFromY - oldPageHeight + stageHeight + (bounds.height - newHeight);
				newToY = posToY - oldPageHeight + stageHeight + (bounds.height - newHeight);
			}
			// Only the tween endpoints move here; the current bounds are not set in this method.
			if (x) {
				posFromX = newX;
				posToX = newToX;
			}
			if (y) {
				posFromY = newY;
				posToY = newToY;
			}
		}
		super.drawAligned(stageWidth, stageHeight, oldPageWidth, oldPageHeight, x, y, width, height, align);
	}

	@Override
	public void draw(Gl2dDraw g) {
		// Records whether a transform was active before, so the end of draw can restore it instead
		// of resetting it.
		boolean rotated = g.transformEnabled;
		float prevPivotX = 0, prevPivotY = 0, prevRotation = 0, prevScaleX = 1, prevScaleY = 1;
		if (rotation != 0 || scaleX2 != 1.f || scaleY2 != 1.f) {
			Rect2 bounds = getAbsoluteBounds();
			prevPivotX = g.pivotX;
			prevPivotY = g.pivotY;
			prevRotation = g.rotation;
			prevScaleX = g.scaleX;
			prevScaleY = g.scaleY;
			// The pivot is the centre of the absolute bounds, so rotation and scale happen about
			// the sprite's middle.
			g.setTransform(bounds.left + bounds.halfWidth, bounds.top + bounds.halfHeight, rotation, scaleX2, scaleY2);
		}
		int prevAlpha = 255;
		if (alpha != 255) {
			prevAlpha = g.opacity;
			g.setOpacity(alpha);
		}
		float prevColorRed = 0, prevColorGreen = 0, prevColorBlue = 0;
		if (colorRed != 0 || colorGreen != 0 || colorBlue != 0) {
			prevColorRed = g.offsetX;
			prevColorGreen = g.offsetY;
			prevColorBlue = g.offsetZ;
			g.setOffset(colorRed, colorGreen, colorBlue);
		}
		float prevTintRed = 0, prevTintGreen = 0, prevTintBlue = 0;
		if (translateX != 0 || translateY != 0 || translateZ != 0) {
			prevTintRed = g.tintR;
			prevTintGreen = g.tintG;
			prevTintBlue = g.tintB;
			g.setTintRgb(translateX, translateY, translateZ);
		}
		// Clip state is pushed after the overrides are applied and popped before they are undone,
		// keeping the save/restore pair nested inside them.
		beginClip(g);
		applyPreDraw(g);
		super.draw(g);
		applyPostDraw(g);
		endClip(g);
		if (alpha != 255) {
			g.setOpacity(prevAlpha);
		}
		// Puts back the transform captured before drawing, or clears it when none was active.
		if (rotation != 0 || scaleX2 != 1.f || scaleY2 != 1.f) {
			if (rotated)
				g.setTransform(prevPivotX, prevPivotY, prevRotation, prevScaleX, prevScaleY);
			else
				g.resetTransform();
		}
		if (colorRed != 0 || colorGreen != 0 || colorBlue != 0) {
			g.setOffset(prevColorRed, prevColorGreen, prevColorBlue);
		}
		if (translateX != 0 || translateY != 0 || translateZ != 0) {
			g.setTintRgb(prevTintRed, prevTintGreen, prevTintBlue);
		}
	}

	public AnimatedSprite() {
		// nothing to do
	}

	public AnimatedSprite(float posX, float posY, float width, float height) {
		super(posX, posY, width, height);
	}

	/**
	 * Returns the tweened scale, not the inherited scaleX that setClipRect sets.
	 */
	public float getScaleX() {
		return scaleX2;
	}

	public float getScaleY() {
		return scaleY2;
	}

	public int getAlpha() {
		return alpha;
	}

	// posDuration=0 to turn off
	public void setPositionTween(int frame, int duration, int easing, int pingPong, int repeats, float fromX, float fromY, float toX, float toY) {
		// Takes effect on the next update. A starting frame beyond duration leaves the tween idle
		// from the start.
		posFrame = frame;
		posDuration = duration;
		posEasing = easing;
		posPingPong = pingPong;
		posRepeats = repeats;
		posFromX = fromX;
		posFromY = fromY;
		posToX = toX;
		posToY = toY;
	}

	/**
	 * Same rules as setPositionTween; a duration of 0 or less disables it.
	 */
	public void setRotationTween(int frame, int duration, int easing, int pingPong, int repeats, float from, float to) {
		rotFrame = frame;
		rotDuration = duration;
		rotEasing = easing;
		rotPingPong = pingPong;
		rotRepeats = repeats;
		rotFrom = from;
		rotTo = to;
	}

	public void setScaleTween(int frame, int duration, int easing, int pingPong, int repeats, float fromX, float fromY, float toX, float toY) {
		scaleFrame = frame;
		scaleDuration = duration;
		scaleEasing = easing;
		scalePingPong = pingPong;
		scaleRepeats = repeats;
		scaleFromX = fromX;
		scaleFromY = fromY;
		scaleToX = toX;
		scaleToY = toY;
	}

	/**
	 * from and to are ints, and each frame's result is truncated to an int.
	 */
	public void setAlphaTween(int frame, int duration, int easing, int pingPong, int repeats, int from, int to) {
		alphaFrame = frame;
		alphaDuration = duration;
		alphaEasing = easing;
		alphaPingPong = pingPong;
		alphaRepeats = repeats;
		alphaFrom = from;
		alphaTo = to;
	}

	// offsets
	public void setColorTween(int frame, int duration, int easing, int pingPong, int repeats, float fromRed, float fromGreen, float fromBlue, float toRed, float toGreen, float toBlue) {
		// This triple is what draw passes to setOffset.
		colorFrame = frame;
		colorDuration = duration;
		colorEasing = easing;
		colorPingPong = pingPong;
		colorRepeats = repeats;
		colorFromRed = fromRed;
		colorFromGreen = fromGreen;
		colorFromBlue = fromBlue;
		colorToRed = toRed;
		colorToGreen = toGreen;
		colorToBlue = toBlue;
	}

	/**
	 * Turns clipping on for beginClip and endClip. The rectangle is stored in the inherited
	 * pivotX/pivotY (position) and scaleX/scaleY (size). Nothing in this class turns clipping back
	 * off.
	 */
	public void setClipRect(float posX, float posY, float width, float height) {
		this.transformed = true;
		this.pivotX = posX;
		this.pivotY = posY;
		this.scaleX = width;
		this.scaleY = height;
	}

}
