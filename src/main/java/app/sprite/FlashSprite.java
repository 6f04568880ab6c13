/*
 * A short-lived physics particle that falls under gravity, passes through other bodies and draws
 * from the stage's sprite parts. It appears either as a tinted glow rotated to its direction of
 * motion or as a seven-frame animation. update2 counts frames and destroys it when its lifetime
 * runs out, and collisions with certain body types shorten that lifetime. draw2 fades and shrinks
 * it near the end.
 */
package app.sprite;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;

import engine.model.PhysicsBody;
import engine.model.Rect2;
import engine.model.Vec3;

import game.stage.GameStage;

public class FlashSprite extends PhysicsBody {
	/**
	 * Scratch color shared by all instances and overwritten on each draw.
	 */
	private static final float[] colorBuffer = new float[4];
	private float size3;
	private int elapsedFrames;
	private int maxFrames;
	private float tintRed, tintGreen, tintBlue;
	private int hitCount;
	private boolean altAnimation;

	public FlashSprite(float x, float y, float z, float size, float momentumX, float momentumY, float momentumZ, int lifeFrames, int color) {
		super(19, x, y, z, 1.0F, 1.0F, 1.0F);
		setGravity(1.2F);
		setShapeType(1);
		setBounciness(0.01F);
		setResolveMode(2);
		setFrictionAll(0.3F);
		setMomentum(momentumX, momentumY, momentumZ);
		setSolid(false, false, false);
		size3 = size;
		elapsedFrames = 0;
		maxFrames = lifeFrames;
		tintRed = MathUtils.redChannel(color) / 255.0F;
		tintGreen = MathUtils.greenChannel(color) / 255.0F;
		tintBlue = MathUtils.blueChannel(color) / 255.0F;
		hitCount = 0;
	}
	@Override
	public void update2() {
		// Destroys once the counter reaches maxFrames, so the body gets maxFrames counted updates.
		if (elapsedFrames >= maxFrames) {
			destroy();
			return;
		}
		++elapsedFrames;
		super.update2();
	}
	@Override
	public boolean onCollide(PhysicsBody other, boolean flag, float offsetX, float offsetY, float offsetZ, boolean countHit) {
		switch (other.typeId) {
			case 3:
			case 23:
			case 24:
			case 25:
			case 26:
				if (countHit) {
					// every hit after the first shortens the remaining lifetime by a third
					if (hitCount > 0)
						elapsedFrames += (maxFrames - elapsedFrames) / 3;
					// Example: with maxFrames 60, a second hit at elapsed 30 moves elapsed to 40.
					hitCount += 1;
				}
				return true;
		}
		return false;
	}
	@Override
	public void draw2(Gl2dDraw draw) {
		float extent = size3;
		GameStage stage = (GameStage)group;
		float alpha = 1.0F;
		// fade out during the last 10 frames
		if (elapsedFrames >= maxFrames - 10)
			alpha *= (float)(maxFrames - elapsedFrames) / 10.0F;
		// Example: maxFrames 60 and elapsed 55 give alpha 0.5.
		if (stage != null) {
			float extentX;
			SpriteBatch batch;
			if (altAnimation) {
				// Cycles through seven animation frames.
				int frame = elapsedFrames % 7;
				extentX = 153.0F * extent;
				extent *= 143.0F;
				if ((batch = stage.getPart(7)) != null) {
					Sprite sprite = batch.getTexture();
					Vec3 pos = position;
					// The left edge sits 0.35 of the width left of the position and the bottom 0.4
					// of the height below it. extentX and extent are then turned into the right
					// and top edges.
					float left = pos.x - extentX * 0.5F + 0.15F * extentX;
					extentX += left;
					float bottom = pos.y - 0.5F * extent + 0.1F * extent;
					extent += bottom;
					float depth = pos.z;
					sprite.setVertices(left, bottom, depth, extentX, bottom, depth, left, extent, depth, extentX, extent, depth);
					batch.drawRegion(sprite, draw.getTintColor(), alpha, frame + 0);
					sprite.resetSize();
				}
			} else if ((batch = stage.getPart(5)) != null) {
				// shrink during the last 15 frames
				if (elapsedFrames >= maxFrames - 15)
					extent *= (float)(maxFrames - elapsedFrames) / 15.0F;
				float[] color = colorBuffer;
				// Tint channels are doubled, and the glow is rotated to the angle of the x/y
				// momentum.
				color[0] = tintRed * 2.0F;
				color[1] = tintGreen * 2.0F;
				color[2] = tintBlue * 2.0F;
				color[3] = alpha;
				Rect2 region = batch.getRegion(2);
				Vec3 pos = position;
				batch.drawRect(pos.x, pos.y, pos.z, 256.0F * extent, 256.0F * extent, 48, region.left, region.top, region.width, region.height, MathUtils.angleBetween(0.0F, 0.0F, momentum.x, momentum.y), color);
			}
		}
		super.draw2(draw);
	}
	public void setAltAnimation(boolean enabled) {
		altAnimation = enabled;
	}
}
