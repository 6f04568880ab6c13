/*
 * Float rectangle that also stores half its width and height.
 */
package engine.model;

public class Rect2 {
	
	public float left, top, width, height, halfWidth, halfHeight;

	public Rect2() {
		set(0, 0, 0, 0);
	}
	/**
	 * halfWidth and halfHeight are refreshed only here, so writing width or height directly leaves
	 * them stale.
	 */
	public void set(float l, float t, float w, float h) {
		left = l;
		top = t;
		width = w;
		height = h;
		halfWidth = w / 2;
		halfHeight = h / 2;
	}
	public Rect2(float l, float t, float w, float h) {
		set(l, t, w, h);
	}
}
