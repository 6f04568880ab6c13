/*
 * Physics body that eases toward a target pose. The public x, y and z fields hold the target
 * position, while the inherited position holds the actual one. Each update2 applies a force
 * proportional to the gap times speed. Angles and scales instead move the fraction speed of their
 * remaining gap each step. snapTo sets current and target together; moveTo sets only the targets
 * and speed.
 */
package engine.model;

public class TweenedModel3D extends PhysicsBody {
	
	public float x,y,z,angleX,angleY,angleZ,scaleX,scaleY,scaleZ;
	public float targetAngleX,targetAngleY,targetAngleZ,targetScaleX,targetScaleY,targetScaleZ;
	/**
	 * speed starts at 0, so nothing eases until moveTo sets it.
	 */
	public float speed, pivotX, pivotY;
	
	public TweenedModel3D(float x, float y, float z, float angleX, float angleY, float angleZ) {
		super(0, x, y, z, 0, 0, 0);
		setIndex(1);
		// This constructor starts with scales 0, -1, 0.
		snapTo(x, y, z, angleX, angleY, angleZ, 0, -1, 0);
		// Gravity 0 leaves the tween force as the only pull on the body.
		setGravity(0);
	}
	public TweenedModel3D(float x, float y, float z, float angleX, float angleY, float angleZ, float scaleX, float scaleY, float scaleZ) {
		super(0, x, y, z, 0, 0, 0);
		setIndex(1);
		snapTo(x, y, z, angleX, angleY, angleZ, scaleX, scaleY, scaleZ);
		setGravity(0);
	}
	@Override
	public void update2() {
		addForce((x - position.x) * speed, (y - position.y) * speed, (z - position.z) * speed);
		// Example with speed 0.25, angle 0 and target 100: 25, then 43.75, then 57.81, approaching
		// 100 without reaching it.
		this.angleX += (targetAngleX - angleX) * speed;
		this.angleY += (targetAngleY - angleY) * speed;
		this.angleZ += (targetAngleZ - angleZ) * speed;
		this.scaleX += (targetScaleX - scaleX) * speed;
		this.scaleY += (targetScaleY - scaleY) * speed;
		this.scaleZ += (targetScaleZ - scaleZ) * speed;
		super.update2();
	}
	// If we call position manually init the others
	public void snapTo(float x, float y, float z, float angleX, float angleY, float angleZ, float scaleX, float scaleY, float scaleZ) {
		// snapTo leaves speed unchanged; with targets equal to the current values, the easing
		// terms are zero.
		setPosition(x, y, z);
		this.x = x;
		this.y = y;
		this.z = z;
		this.angleX = angleX;
		this.targetAngleX = angleX;
		this.angleY = angleY;
		this.targetAngleY = angleY;
		this.angleZ = angleZ;
		this.targetAngleZ = angleZ;
		this.scaleX = scaleX;
		this.targetScaleX = scaleX;
		this.scaleY = scaleY;
		this.targetScaleY = scaleY;
		this.scaleZ = scaleZ;
		this.targetScaleZ = scaleZ;
	}
	// If speed = 1 it will pop in, if speed = 0 it wont move
	public void moveTo(float x, float y, float z, float angleX, float angleY, float angleZ, float scaleX, float scaleY, float scaleZ, float speed) {
		if (speed >= 1) {
			snapTo(x, y, z, angleX, angleY, angleZ, scaleX, scaleY, scaleZ);
		} else {
			this.x = x;
			this.y = y;
			this.z = z;
			this.targetAngleX = angleX;
			this.targetAngleY = angleY;
			this.targetAngleZ = angleZ;
			this.targetScaleX = scaleX;
			this.targetScaleY = scaleY;
			this.targetScaleZ = scaleZ;
			this.speed = speed;
		}
	}

}
