/*
 * Line segment between two Vec2 endpoints. Constructors store fresh copies of the given points,
 * while set and copyFrom overwrite the existing points in place.
 */
package engine.model;

public class Segment {
	
	public Vec2 start, end;

	public void set(float sx, float sy, float ex, float ey) {
		start.x = sx;
		start.y = sy;
		end.x = ex;
		end.y = ey;
	}
	public void copyFrom(Segment s) {
		start.x = s.start.x;
		start.y = s.start.y;
		end.x = s.end.x;
		end.y = s.end.y;
	}
	/**
	 * After clear, set and copyFrom throw, because they write through the nulled points.
	 */
	public void clear() {
		start = null;
		end = null;
	}
	
	public Segment(Segment segment) {
		start = new Vec2(segment.start);
		end = new Vec2(segment.end);
	}
	public Segment(Vec2 start, Vec2 end) {
		this.start = new Vec2(start);
	    this.end = new Vec2(end);
	}
	public Segment(float sx, float sy, float ex, float ey) {
		this.start = new Vec2(sx, sy);
	    this.end = new Vec2(ex, ey);
	}
}
