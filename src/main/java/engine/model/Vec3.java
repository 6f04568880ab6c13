/*
 * Mutable 3D float vector; the copy constructor and set copy the component values, not the
 * reference.
 */
package engine.model;

public class Vec3 {
	
	public float x,y,z;
	
	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public void set(Vec3 vec) {
		x = vec.x;
		y = vec.y;
		z = vec.z;
	}
	public Vec3(Vec3 vec) {
		this.x = vec.x;
		this.y = vec.y;
		this.z = vec.z;
	}
}
