/*
 * A projectile that travels from a source point toward a target over a set number of steps, leaves
 * a fading ribbon behind it, and reports a hit to the stage when it touches a live actor with a
 * type id from 100 to 999. update2 first records the current position into the trail, then steers
 * or coasts, and after the last step switches to a dying phase instead of moving. draw2 fades the
 * sprite out during that phase and renders the ribbon plus up to two skeleton models. destroy
 * nulls the trail and models, and the null checks in the trail and model code cover calls made
 * after that.
 */
package game.stage;

import android.opengl.GLES20;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.MathUtils;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.ShaderHandles;
import app.render.SkeletonInstance;
import app.render.SpriteBatch;
import engine.model.PhysicsBody;
import engine.model.Vec3;

public class TrailSprite extends TweenActor {
	/**
	 * Ten recent positions, newest at index 0; the Vec3 objects are allocated once and overwritten
	 * in place by pushTrail.
	 */
	private Vec3[] trail;
	private float wobbleX;
	private float wobbleY;
	private float wobbleZ;
	private boolean fixedPath;
	private float originX;
	private float originY;
	private float originZ;
	private float targetX;
	private float targetY;
	private float targetZ;
	private WeaponState lockTarget;
	private int variant;
	/**
	 * Steps taken so far; compared against totalSteps2 to end the flight.
	 */
	private int stepCount;
	private int totalSteps2;
	/**
	 * Once set, update2 only counts deadTimer, checkOverlap ignores everything and draw2 fades
	 * out.
	 */
	private boolean dying;
	/**
	 * Counts frames spent dying; drives both the fade in draw2 and the destroy call in update2.
	 */
	private int deadTimer;
	private SkeletonInstance modelA;
	private SkeletonInstance modelB;
	private int colorIndex;
	/**
	 * Base scale for the models and, times 22, the ribbon's starting width.
	 */
	private float size2;

	/**
	 * Static scratch arrays shared by every instance, refilled right before each appendArc call in
	 * drawTrail.
	 */
	private static float[] colorA = new float[4];
	private static float[] colorB = new float[4];

	/**
	 * With fixedPath false the momentum is set once to an even split of the distance, e.g. 100
	 * units over 20 steps gives 5 per step; with fixedPath true update2 re-steers every step
	 * instead.
	 */
	public TrailSprite(int actorType, int variant, float sourceX, float sourceY, float sourceZ, float targetX, float targetY,
			float targetZ, WeaponState lockTarget, int colorIndex, int steps, float speedRate, boolean fixedPath) {
		super(actorType, sourceX, sourceY, sourceZ, 50.0f, 50.0f, 200.0f);
		this.variant = variant;
		this.fixedPath = fixedPath;
		this.originX = sourceX;
		this.originY = sourceY;
		this.originZ = sourceZ;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetZ = targetZ;
		this.stepCount = 0;
		this.totalSteps2 = steps;
		this.deadTimer = 0;
		this.dying = false;
		if (!fixedPath) {
			setMomentum((targetX - sourceX) / steps, (targetY - sourceY) / steps, (targetZ - sourceZ) / steps);
		}
		this.lockTarget = lockTarget;
		this.colorIndex = colorIndex;
		// For example, speedRate 2 gives size2 0.6 and a ribbon starting 13.2 wide.
		this.size2 = 0.3f * speedRate;
		this.wobbleX = RandomUtils.nextFloatInRange(0.0f, 60.0f);
		this.wobbleY = RandomUtils.nextFloatInRange(0.0f, 60.0f);
		this.wobbleZ = RandomUtils.nextFloatInRange(0.0f, 60.0f);
		this.trail = new Vec3[10];
		this.modelA = null;
		this.modelB = null;
		// Variant 0 gets two models, variant 1 one stretched model and shape type 2; any other
		// variant has no model, so only the ribbon is drawn.
		switch (variant) {
		case 0:
			this.modelA = new SkeletonInstance(ModelBank.objectModels[4], ImageCache.objectImages, 6, null);
			this.modelB = new SkeletonInstance(ModelBank.objectModels[5], ImageCache.objectImages, 6, null);
			break;
		case 1:
			setShapeType(2);
			this.modelA = new SkeletonInstance(ModelBank.objectModels[6], ImageCache.objectImages, 7, null);
			break;
		}
		// Every sample starts at the source, so drawTrail skips all segments until the sprite has
		// moved.
		for (int i = 0; i < this.trail.length; i++) {
			this.trail[i] = new Vec3(sourceX, sourceY, sourceZ);
		}
	}

	/**
	 * Each call first pushes the current position, so trail[0] holds where the sprite was before
	 * this frame's move.
	 */
	@Override
	public void update2() {
		resetTrail();
		if (this.dying) {
			// Post-increment: destroy happens on the call that sees 10, the eleventh call after
			// dying starts, by which point draw2 has faded the opacity to zero.
			int i = this.deadTimer;
			this.deadTimer = i + 1;
			if (i >= 10) {
				destroy();
				return;
			}
			return;
		}
		// steer so the target is reached exactly in the remaining steps
		if (this.fixedPath && this.stepCount < this.totalSteps2) {
			float dx = this.targetX - this.position.x;
			int remaining = this.totalSteps2 - this.stepCount;
			float dy = (this.targetY - this.position.y) / remaining;
			float dz = (this.targetZ - this.position.z) / remaining;
			// The correction closes a 1/remaining share of the gap between current momentum and
			// the per-step speed that would arrive in time: 40 units left over 4 steps with
			// momentum 0 wants 10 per step, so 2.5 is added.
			addMomentum(((dx / remaining) - this.momentum.x) / remaining, (dy - this.momentum.y) / remaining, (dz - this.momentum.z) / remaining);
		}
		SkeletonInstance modelInstance = this.modelA;
		if (modelInstance != null) {
			modelInstance.advance();
		}
		SkeletonInstance modelInstance2 = this.modelB;
		if (modelInstance2 != null) {
			modelInstance2.advance();
		}
		// With 20 steps the sprite moves on step counts 0 to 19; the call with count 20 starts
		// dying and skips super.update2, so it does not move that frame.
		if (this.stepCount++ >= this.totalSteps2) {
			this.dying = true;
			return;
		}
		super.update2();
	}

	/**
	 * A live hit reports to the stage, destroys the sprite at once and returns true; if the stage
	 * or player is missing the sprite is still marked dying and the check falls through to the
	 * base class.
	 */
	@Override
	public boolean checkOverlap(PhysicsBody a) {
		if (this.dying) {
			return false;
		}
		GameStage world = getGame();
		// Type ids 100 to 999 are cast straight to ZombieEntity; only those with health above zero
		// stop the sprite.
		if (a.typeId >= 100 && a.typeId <= 999) {
			ZombieEntity zombie = (ZombieEntity)a;
			if (zombie.health > 0.0f) {
				this.dying = true;
				this.setMomentum(0, 0, 0);
				if (world != null) {
					Player2 player = world.getPlayer();
					if (player != null) {
						SpawnRecord syn = new SpawnRecord();
						syn.owner = zombie;
						syn.mesh = null;
						syn.actor = player;
						syn.source = player.getCurrentWeapon();
						syn.count = -1;
						syn.posX = 0.0f;
						// Damage stays 0 unless a lockTarget was given and calculateDamage
						// returned a result.
						if (this.lockTarget != null) {
							GameStage.HitResult hit = world.calculateDamage(world.getPlayer(), this.lockTarget, zombie, 0);
							if (hit != null) {
								syn.posX = hit.amount;
							}
						}
						// The record carries the impact point shifted into posY, posZ and scale,
						// with the damage in posX.
						syn.posY = this.position.x;
						syn.posZ = this.position.y;
						syn.scale = this.position.z;
						syn.flags = 0;
						syn.active = false;
						world.updateActorTurn(syn);
						destroy();
						return true;
					}
				}
			}
		}
		return super.checkOverlap(a);
	}

	/**
	 * Shifts every sample one slot older, dropping the last, and writes the new point into slot 0.
	 */
	public void pushTrail(float x, float y, float z) {
		if (this.trail == null) {
			return;
		}
		// Walks from the end backwards so each slot is copied before it is overwritten.
		for (int i = this.trail.length - 2; i >= 0; i--) {
			this.trail[i + 1].x = this.trail[i].x;
			this.trail[i + 1].y = this.trail[i].y;
			this.trail[i + 1].z = this.trail[i].z;
		}
		this.trail[0].x = x;
		this.trail[0].y = y;
		this.trail[0].z = z;
	}

	/**
	 * Draws one segment from the current position to trail[0], then from each sample to the next
	 * older one, tapering width and alpha toward the tail.
	 */
	public void drawTrail(Gl2dDraw pGraphic) {
		if (this.trail == null) {
			return;
		}
		pGraphic.setTextColor(this.colorIndex);
		float lx = this.position.x;
		float ly = this.position.y;
		float lz = this.position.z;
		SpriteBatch trailSprite = getGame().getPart(0);
		// At full opacity 255 this gives a peak alpha of 0.55.
		float opacity2 = 0.55f * (pGraphic.getOpacity() / 255.0f);
		float thickness = this.size2 * 22.0f;
		float prevThickness = thickness;
		for (int i = 0; i < this.trail.length; i++) {
			// Width shrinks by 7% of the start per sample; with ten samples the last end is 37% of
			// the start, while the first segment keeps full width at both ends.
			float currThickness = thickness - (((0.7f * thickness) * i) / this.trail.length);
			// Zero-length segments, where consecutive points are equal, are skipped, but the width
			// still steps down.
			if (lx != this.trail[i].x || ly != this.trail[i].y || lz != this.trail[i].z) {
				float[] fArr = colorA;
				float tintR = pGraphic.colorR;
				fArr[0] = tintR;
				float tintG = pGraphic.colorG;
				fArr[1] = tintG;
				float tintB = pGraphic.colorB;
				fArr[2] = tintB;
				fArr[3] = (((this.trail.length - i) * opacity2) / this.trail.length);
				float[] fArr2 = colorB;
				fArr2[0] = tintR;
				fArr2[1] = tintG;
				fArr2[2] = tintB;
				// The far end of each segment matches the near alpha of the next, so with ten
				// samples the tail reaches alpha 0.
				fArr2[3] = (((this.trail.length - (i + 1)) * opacity2) / this.trail.length);
				trailSprite.appendArc(lx, ly, lz, prevThickness, colorA, this.trail[i].x, this.trail[i].y, this.trail[i].z, currThickness, colorB, pGraphic.invModelViewMatrix, 3);
			}
			lx = this.trail[i].x;
			ly = this.trail[i].y;
			lz = this.trail[i].z;
			prevThickness = currThickness;
		}
	}

	/**
	 * Saves the opacity, lowers it while dying, and restores it on both return paths; models and
	 * the base draw are skipped for type id 2, and the base draw also while dying.
	 */
	@Override
	public void draw2(Gl2dDraw pGraphic) {
		int oldAlpha = pGraphic.getOpacity();
		if (this.dying) {
			// deadTimer 3 with opacity 200 gives 140; at 10 the sprite is invisible.
			pGraphic.setOpacity(((10 - this.deadTimer) * oldAlpha) / 10);
		}
		drawTrail(pGraphic);
		if (this.typeId == 2) {
			pGraphic.setOpacity(oldAlpha);
			return;
		}
		pGraphic.setAlpha(180);
		pGraphic.setBlendMode(8);
		pGraphic.setTextColor(this.colorIndex);
		pGraphic.setTintColorValue(this.colorIndex);
		pGraphic.setPendingCallback(ShaderHandles.defaultCallback, null);
		// Only variant 0 changes the stencil state; the capability enabled with 2960 is disabled
		// after both models for every variant.
		if (this.variant != 0) {
			pGraphic.setDepthWrite(false);
		} else {
			GLES20.glEnable(2960);
			GLES20.glStencilFunc(517, 3, -1);
			GLES20.glStencilOp(7680, 7680, 7681);
			pGraphic.setDepthWrite(false);
		}
		float scale = this.size2;
		float dx = this.targetX;
		float dy = this.targetY;
		float dz = this.targetZ;
		// Pitch comes from the height difference against the horizontal distance, yaw from the
		// direction in the x-z plane toward the target.
		float dist = MathUtils.absFloat(MathUtils.distance(this.position.x, this.position.z, dx, dz));
		float rx = MathUtils.normalizeAngle(MathUtils.angleBetween(-this.position.y, 0.0f, -dy, dist));
		float ry = MathUtils.angleBetween(this.position.x, this.position.z, dx, dz);
		float lx = scale;
		float ly = scale;
		float lz = scale;
		// Variant 0 spins at random each frame; variant 1 is stretched to twice the scale on two
		// axes and 0.4 on the third.
		switch (this.variant) {
		case 0:
			rx += RandomUtils.nextFloatInRange(0.0f, 360.0f);
			ry += RandomUtils.nextFloatInRange(0.0f, 360.0f);
			break;
		case 1:
			lz = 2.0f * scale;
			ly = 0.4f * scale;
			lx = scale * 2.0f;
			break;
		}
		float rz = RandomUtils.nextFloatInRange(0.0f, 360.0f);
		// Wraps each angle into 0 up to 360: 725 becomes 5 and -30 becomes 330.
		if (rx >= 360.0f || rx <= -360.0f) {
			rx %= 360.0f;
		}
		if (rx < 0.0f) {
			rx += 360.0f;
		}
		if (ry >= 360.0f || ry <= -360.0f) {
			ry %= 360.0f;
		}
		if (ry < 0.0f) {
			ry += 360.0f;
		}
		if (rz >= 360.0f || rz <= -360.0f) {
			rz %= 360.0f;
		}
		if (rz < 0.0f) {
			rz += 360.0f;
		}
		SkeletonInstance modelInstance = this.modelA;
		if (modelInstance != null) {
			// The y coordinate is negated when passed to the models.
			modelInstance.setPosition(this.position.x, -this.position.y, this.position.z);
			modelInstance.setScale(lx, lz, ly);
			// Rotation is left unchanged when the sprite sits exactly on the target.
			if (this.position.x != dx || this.position.y != dy || this.position.z != dz) {
				modelInstance.setRotationY(ry);
				modelInstance.addRotationX(rx);
				modelInstance.addRotationZ(rz);
			}
			modelInstance.render(pGraphic);
		}
		// The stencil op is changed before modelB so the second model is drawn with a different op
		// from the first.
		pGraphic.setDepthWrite(false);
		GLES20.glStencilOp(7680, 7680, 7680);
		SkeletonInstance modelInstance2 = this.modelB;
		if (modelInstance2 != null) {
			modelInstance2.setPosition(this.position.x, -this.position.y, this.position.z);
			modelInstance2.setScale(lx, lz, ly);
			if (this.position.x != dx || this.position.y != dy || this.position.z != dz) {
				modelInstance2.setRotationX(rx);
				modelInstance2.addRotationY(ry);
				modelInstance2.addRotationZ(rz);
			}
			modelInstance2.render(pGraphic);
		}
		// Restores the shared drawing state so later draws start from the defaults, with depth
		// writes back on.
		GLES20.glDisable(2960);
		pGraphic.clearPending();
		pGraphic.resetBlendMode();
		pGraphic.resetAlpha();
		pGraphic.resetTint();
		pGraphic.setDepthWrite(true);
		pGraphic.setOpacity(oldAlpha);
		if (this.dying) {
			return;
		}
		super.draw2(pGraphic);
	}

	/**
	 * Nulls the trail so pushTrail and drawTrail return early, and releases each model once by
	 * clearing the field after release.
	 */
	@Override
	public void destroy() {
		if (this.trail != null) {
			for (int i = 0; i < this.trail.length; i++) {
				if (this.trail[i] != null) {
					this.trail[i] = null;
				}
			}
			this.trail = null;
		}
		SkeletonInstance modelInstance = this.modelA;
		if (modelInstance != null) {
			modelInstance.release();
			this.modelA = null;
		}
		SkeletonInstance modelInstance2 = this.modelB;
		if (modelInstance2 != null) {
			modelInstance2.release();
			this.modelB = null;
		}
		this.lockTarget = null;
		super.destroy();
	}

	/**
	 * Records the current position as the newest trail sample.
	 */
	public void resetTrail() {
		pushTrail(this.position.x, this.position.y, this.position.z);
	}
}
