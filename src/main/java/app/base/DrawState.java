/*
 * Holds optional canvas settings: a pending frame id, a tint value, and flags gating the tint-RGB,
 * shadow and offset calls. draw pushes each setting that is set onto a Gl2dDraw, and applyTo calls
 * the matching clear or reset methods for the same settings. A field left at -1 or a flag left
 * false skips that setting in both methods. Only frameId and subId have setters, and reset returns
 * both to -1.
 */
package app.base;

import app.render.Gl2dDraw;

public class DrawState {
	private int frameId;
	private boolean hasPosition;
	private boolean hasSize;
	private boolean hasTint;
	private int height;
	private float offsetX;
	private float offsetY;
	private float scale;
	private int subId;
	private int width;
	
	public DrawState() {
		reset();
	}

	/**
	 * Leaves hasTint, offsetX, offsetY and scale untouched, so they keep earlier values; in a new
	 * instance hasTint stays false.
	 */
	public void reset() {
		this.frameId = -1;
		this.hasPosition = false;
		this.subId = -1;
		this.hasSize = false;
		this.width = 0;
		this.height = 0;
	}

    public void applyTo(Gl2dDraw canvas) {
        if (this.frameId != -1) {
            canvas.clearPending();
        }
        // A single resetTint covers both tint calls in draw, the RGB one gated by hasPosition and
        // the color value from subId.
        if (this.hasPosition || this.subId != -1) {
            canvas.resetTint();
        }
        if (this.hasSize) {
            canvas.resetShadow();
        }
        if (this.hasTint) {
            canvas.resetOffset();
        }
    }

    /**
     * offsetX, offsetY and scale feed both setTintRgb and setOffset, so the two settings always
     * use the same numbers.
     */
    public void draw(Gl2dDraw canvas) {
        if (this.frameId != -1) {
            canvas.setPendingCallback(this.frameId, null);
        }
        if (this.hasPosition) {
            canvas.setTintRgb(this.offsetX, this.offsetY, this.scale);
        }
        if (this.subId != -1) {
            canvas.setTintColorValue(this.subId);
        }
        if (this.hasSize) {
            canvas.setShadowColor(this.width, this.height);
        }
        if (this.hasTint) {
            canvas.setOffset(this.offsetX, this.offsetY, this.scale);
        }
    }
	
	public int getSubId() {
		return this.subId;
	}
	
	public int getFrameId() {
		return this.frameId;
	}
	
	public void onHide() {
	}
	
	public void setSubId(int subId) {
		this.subId = subId;
	}
	
	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}
}
