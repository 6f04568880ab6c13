/*
 * Holds a triangle as three three-element corner arrays and builds axis-aligned box surfaces from
 * them. buildBoxTriangles adds two triangles for each enabled face, in the fixed order back,
 * front, left, right, bottom, top, whatever the argument order. buildAllBoxTriangles enables all
 * six faces for twelve triangles. Constructors allocate the corner arrays before setCorners writes
 * into them.
 */
package engine.model;

public class Triangle {

	/**
	 * Each array holds x, y and z at indices 0, 1 and 2.
	 */
	public float[] cornerA;
	public float[] cornerB;
	public float[] cornerC;

	/**
	 * Corners start at zero.
	 */
	public Triangle() {
		allocateCorners();
	}

	public static Triangle[] buildBoxTriangles(float centerX, float centerY, float centerZ, float width, float height, float depth, boolean isTop, boolean isBottom, boolean isLeft, boolean isRight,
			boolean isFront, boolean isBack, Triangle[] result) {
		// Counts two triangles per enabled face, so top and front only gives 4. With no faces the
		// count is 0, and nothing is written.
		int len = (isTop ? 2 : 0) + (isBottom ? 2 : 0) + (isLeft ? 2 : 0) + (isRight ? 2 : 0) + (isFront ? 2 : 0) + (isBack ? 2 : 0);
		// A supplied array is filled from index 0 with new Triangle objects. It needs at least len
		// slots, or an ArrayIndexOutOfBoundsException is thrown. Slots past len keep their old
		// contents.
		if (result == null) {
			result = new Triangle[len];
		}
		int offset = 0;
		// Each face is a rectangle split along one diagonal. On the back face, at z = centerZ -
		// depth/2, both triangles share the corners (+x,-y) and (-x,+y). For example, centre 0 and
		// width 2 put x at -1 and 1.
		if (isBack) {
			result[offset] = new Triangle(centerX - width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX - width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f);
			result[offset + 1] = new Triangle(centerX - width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f);
			offset += 2;
		}
		if (isFront) {
			result[offset] = new Triangle(centerX - width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f);
			result[offset + 1] = new Triangle(centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f);
			offset += 2;
		}
		// Side faces lie at x = centerX -/+ width/2 and span y and z. Bottom and top faces lie at
		// y = centerY -/+ height/2 and span x and z.
		if (isLeft) {
			result[offset] = new Triangle(centerX - width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX - width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f);
			result[offset + 1] = new Triangle(centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f, centerX - width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX - width * 0.5f, centerY + height * 0.5f,
					centerZ - depth * 0.5f);
			offset += 2;
		}
		if (isRight) {
			result[offset] = new Triangle(centerX + width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f);
			result[offset + 1] = new Triangle(centerX + width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f,
					centerZ - depth * 0.5f);
			offset += 2;
		}
		if (isBottom) {
			result[offset] = new Triangle(centerX - width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX - width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f);
			result[offset + 1] = new Triangle(centerX - width * 0.5f, centerY - height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY - height * 0.5f,
					centerZ + depth * 0.5f);
			offset += 2;
		}
		if (isTop) {
			result[offset] = new Triangle(centerX - width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f, centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f);
			result[offset + 1] = new Triangle(centerX - width * 0.5f, centerY + height * 0.5f, centerZ + depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f, centerZ - depth * 0.5f, centerX + width * 0.5f, centerY + height * 0.5f,
					centerZ + depth * 0.5f);
			offset += 2;
		}
		// The offset is only a write cursor; the array's length comes from len or from the caller.
		return result;
	}

	/**
	 * Replaces the arrays with new zeroed ones, so arrays obtained earlier no longer track this
	 * triangle.
	 */
	public void allocateCorners() {
		this.cornerA = new float[3];
		this.cornerB = new float[3];
		this.cornerC = new float[3];
	}

	/**
	 * Writes in place into the existing arrays, which must already be allocated; both constructors
	 * do this.
	 */
	public void setCorners(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz) {
		this.cornerA[0] = ax;
		this.cornerA[1] = ay;
		this.cornerA[2] = az;
		this.cornerB[0] = bx;
		this.cornerB[1] = by;
		this.cornerB[2] = bz;
		this.cornerC[0] = cx;
		this.cornerC[1] = cy;
		this.cornerC[2] = cz;
	}

	public Triangle(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz) {
		allocateCorners();
		setCorners(ax, ay, az, bx, by, bz, cx, cy, cz);
	}

	/**
	 * Returns 12 triangles; a supplied array needs at least 12 slots.
	 */
	public static Triangle[] buildAllBoxTriangles(float centerX, float centerY, float centerZ, float width, float height, float depth, Triangle[] result) {
		return buildBoxTriangles(centerX, centerY, centerZ, width, height, depth, true, true, true, true, true, true, result);
	}

}
