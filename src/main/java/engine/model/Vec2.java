/*
 * Mutable 2D float vector; the copy constructor and set copy the values, not the reference.
 */
package engine.model;

public class Vec2 {
	
	public float x,y;
	
	public Vec2(float x, float y) {
	    this.x = x;
	    this.y = y;
	}
	public void set(Vec2 vec) {
		x = vec.x;
		y = vec.y;
	}
	public Vec2(Vec2 vec) {
	    this.x = vec.x;
	    this.y = vec.y;
	}
}
