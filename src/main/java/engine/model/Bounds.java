package engine.model;

/**
 * An integer rectangle filled by set(): the position, the size, and the values derived from them.
 * left/top repeat x/y, since most callers name the corner that way. centerX/centerY are the centre
 * in the rectangle's own coordinates, right is the half width again and bottom the height: their
 * readers place children inside the widget with them (left + right + 20 is just right of the
 * centre, bottom - 130 is 130 above the bottom edge).
 */
public class Bounds {
	public int x;
	public int y;
	public int left;
	public int top;
	public int width;
	public int height;
	public int halfWidth;
	public int halfHeight;
	public int centerX;
	public int centerY;
	public int right;
	public int bottom;

	public Bounds() {
	}

	public void set(int x, int y, int width, int height) {
		this.x = this.left = x;
		this.y = this.top = y;
		this.width = width;
		this.height = height;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
		this.centerX = halfWidth;
		this.centerY = halfHeight;
		this.right = halfWidth;
		this.bottom = height;
	}
}
