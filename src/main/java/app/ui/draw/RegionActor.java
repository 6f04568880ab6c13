/*
 * Draws one image stretched to the actor's bounds: a Sprite tile through the draw context, or a
 * single atlas region when no tile is set. init applies the same align flags as the nine-patch
 * actor. applyPreDraw sets alpha, flips, rotation and effect, draws, restores the context, then
 * calls the base draw.
 */
package app.ui.draw;

import app.base.DrawState;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;

// Draws 'tile' to the size of the destination rectangle, or an atlas region when no tile is set.
public class RegionActor extends BaseUnit
{
	private AnimatedSprite scaler;
	private DrawState effect;
	private SpriteBatch atlas;
	private boolean blendOn, clipOn;
	private Sprite tile; // image.
	/**
	 * init sets the source to 0, 0, 9999, 9999, a size larger than typical tiles.
	 */
	private int regionIndex, tint, srcX, srcY, srcW, srcH;
	private float rotation2;
	private int pivotX2, pivotY2;
	/**
	 * When true, the tile's pivot is moved to pivotX2, pivotY2 only for this actor's draw.
	 */
	private boolean transformed2;

	public RegionActor(Sprite tile, float left, float top, float width, float height, int align, int tint)
	{
		init(tile, left, top, width, height, align, tint);
	}

	@Override
	public void setImage(Sprite tile)
	{
		if (this.tile != null) this.tile = null;
		this.tile = tile;
	}

	public void init(Sprite tile, float left, float top, float width, float height, int align, int tint)
	{
		// align flags: 0x10 centers horizontally, 0x20 centers vertically, 8 aligns right, 2 aligns bottom.
		if ((align & 0x10) == 0x10) left -= width / 2;
		if ((align & 0x20) == 0x20) top -= height / 2;
		left = (align & 8) == 8 ? left - width : left;
		top = (align & 2) == 2 ? top - height : top;
		super.setBounds(left, top, width, height);
		this.tile = tile;
		this.tint = tint;
		this.srcX = this.srcY = 0;
		this.srcW = this.srcH = 9999;
	}

	@Override
	public synchronized void applyPreDraw(Gl2dDraw gc)
	{
		Rect2 drawRect = getAbsoluteBounds();
		if (tile != null)
		{
			if (tint < 255) gc.setAlpha(tint);
			if (this.blendOn) gc.setFlipX();
			if (this.clipOn) gc.setFlipY();
			if (rotation2 != 0) gc.setRotationZ(rotation2);
			if (effect != null) effect.draw(gc);

			// The pivot is set just before the draw and put back to the center right after, so
			// other users of the same Sprite see a centered pivot.
			if (transformed2 == true) tile.setPivot(pivotX2, pivotY2, 0);
			gc.drawTextureSized(this.tile, drawRect.left, drawRect.top, drawRect.width, drawRect.height, 0, this.srcX, this.srcY, this.srcW, this.srcH);
			if (transformed2 == true) tile.setPivotCenter();

			gc.resetRotationZ();
			gc.resetFlipX();
			gc.resetFlipY();
			gc.resetAlpha();
			// Here applyTo runs after the context is reset, unlike the nine-patch actor, which
			// calls it before the resets.
			if (effect != null) effect.applyTo(gc);
		}
		else if (atlas != null) drawRegion(gc);
		super.applyPreDraw(gc);
	}

	public void drawRegion(Gl2dDraw gc)
	{
		Rect2 r = this.getAbsoluteBounds(), r2 = this.getBounds();
		float alpha = 1, degrees = 0, dx = 0, dy = 0, xscale = 1, yscale = 1;

		if (scaler != null)
		{
			xscale = scaler.getScaleX();
			yscale = scaler.getScaleY();
			dx = (scaler.getWidth() - scaler.getWidth() * xscale) / 2;
			dy = (scaler.getHeight() - scaler.getHeight() * yscale) / 2;
		}
		float width = r2.width * xscale, height = r2.height * yscale;
		// This keeps the parent offset and scales only the local position. Example: parent at 100,
		// local left 20, xscale 0.5, scaler width 40 gives dx 10 and left 100 + 10 + 10 = 120.
		float left = r.left - r2.left + dx + r2.left * xscale;
		float top = r.top - r2.top + dy + r2.top * yscale;
		// The rotation is truncated to whole degrees, so 12.7 becomes 12.
		if (this.rotation2 != 0) degrees = (int) this.rotation2;
		// Alpha is tint / 255, so 128 gives about 0.5; a tint of 0 leaves alpha at 1.
		if (this.tint != 0) alpha = this.tint / 255.0f;

		int color = 0xffffff;
		if (effect != null) color = effect.getSubId();
		Rect2 region = atlas.getRegion(this.regionIndex);
		atlas.drawRectColored(left, top, 0, width, height, 0, region.left, region.top, region.width, region.height, degrees, color, alpha);
	}

	public void setEffect(DrawState effect)
	{
		if (this.effect != null)
		{
			// The previous effect's onHide runs before the new effect replaces it.
			this.effect.onHide();
			this.effect = null;
		}
		this.effect = effect;
	}

	@Override
	public void setVisible2(boolean visible) { this.blendOn = visible; }

	@Override
	public void setAlpha(int alpha) { this.tint = alpha; }
}
