/*
 * Draws a resizable frame from nine pieces fitted to the actor's absolute bounds; the pieces are
 * either Sprite tiles or atlas regions. The constructor shifts the bounds by the align flags.
 * applyPreDraw draws from the tile array once setTiles has supplied one, falls back to
 * drawNinePatch when only the atlas is set, and then always calls the base draw. Corners keep
 * their natural size and shrink when the rectangle is too small, edges stretch along one axis and
 * the center fills what is left. The tile array and the region ids order their nine pieces
 * differently, so one index table cannot be reused for the other.
 */
package app.ui.draw;

import app.base.DrawState;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;

// Draws a nine-patch, from the given tiles or from atlas regions, to the size of the destination rectangle.
// fillMode 2 leaves out the top row, fillMode 3 leaves out the bottom row.
public class NinePatchActor extends BaseUnit
{
	/**
	 * Only drawNinePatch reads this: its scale factors resize the atlas-drawn frame and its size
	 * sets the offset that keeps the scaled frame centered.
	 */
	private AnimatedSprite scaler;
	private DrawState effect;
	private SpriteBatch atlas;
	private boolean blendOn, clipOn;
	/**
	 * Atlas region ids in row-major order, 0 top-left through 8 bottom-right; drawNinePatch reads
	 * exactly nine of them and reset clears the array.
	 */
	private int[] regionIds;
	/**
	 * Pieces are read starting at tileOffset in this order: 0 top-left, 1 bottom-left, 2
	 * top-right, 3 bottom-right, 4 top edge, 5 left edge, 6 bottom edge, 7 right edge, 8 center.
	 */
	private Sprite[] tiles;
	/**
	 * On the tile path a tint below 255 becomes the context alpha; 255 or more draws without
	 * changing alpha.
	 */
	private int tint, tileOffset;
	private int blendMode, fillMode;
	/**
	 * Alpha value passed on every atlas draw call.
	 */
	private float alpha5;

	/**
	 * The align flags combine. Example: left 100, width 40 and align 0x10|8 give 100 - 20 - 40 =
	 * 40, because both the centering shift and the right shift apply.
	 */
	public NinePatchActor(float left, float top, float width, float height, int align, int tint)
	{
		this.tint = tint;
		this.tileOffset = 0;
		// Any value other than 2 or 3 draws all three rows.
		this.fillMode = 1;
		// align flags: 0x10 centers horizontally, 0x20 centers vertically, 8 aligns right, 2 aligns bottom.
		if ((align & 0x10) == 0x10) left -= width / 2;
		if ((align & 0x20) == 0x20) top -= height / 2;
		left = (align & 8) == 8 ? left - width : left;
		top = (align & 2) == 2 ? top - height : top;
		super.setBounds(left, top, width, height);
	}

	@Override
	public synchronized void applyPreDraw(Gl2dDraw gc)
	{
		// All pieces are placed relative to this absolute rectangle, so a moved parent moves the
		// whole frame.
		Rect2 drawRect = getAbsoluteBounds();
		if (tiles != null)
		{
			if (tint < 255) gc.setAlpha(tint);
			if (this.blendOn) gc.setFlipX();
			if (this.clipOn) gc.setFlipY();
			// The effect wraps the nine draws: draw is called before the first piece and applyTo
			// after the last.
			if (effect != null) effect.draw(gc);

			// Loads the texture of each non-null piece whose mainTextureId is still -1, so all
			// nine textures are ready before the first draw call.
			for(int i=0; i<9; i++)
			{
				Sprite tile = tiles[this.tileOffset + i];
				if (tile != null)
					if (tile.mainTextureId == -1) tile.loadBitmap();
			}

			// Draw the top left corner.
			if (fillMode != 2)
				gc.drawTextureSized(tiles[this.tileOffset + 0], drawRect.left, drawRect.top,
				drawRect.width >= tiles[this.tileOffset + 0].width ? tiles[this.tileOffset + 0].width : drawRect.width,
				drawRect.height >= tiles[this.tileOffset + 0].height ? tiles[this.tileOffset + 0].height : drawRect.height,
				0, 0, 0, 9999, 9999);

			// Draw the bottom left corner.
			float cornerHeight;
			// In the default mode the bottom corner keeps its full height only when both corners
			// fit; otherwise it gets the height the top corner leaves. Example: corners 10 tall in
			// a 16-tall rectangle give 6, drawn at top + 10.
			if (fillMode != 3)
			{
				if (fillMode == 2) cornerHeight = drawRect.height >= tiles[this.tileOffset + 1].height ? tiles[this.tileOffset + 1].height : drawRect.height - tiles[this.tileOffset + 1].height;
				else cornerHeight = drawRect.height >= tiles[this.tileOffset + 0].height + tiles[this.tileOffset + 1].height ? tiles[this.tileOffset + 1].height : drawRect.height - tiles[this.tileOffset + 0].height;
				// The trailing arguments sit where RegionActor passes its source x, y, width and
				// height. Here the source starts at the tile height minus cornerHeight, so with 6
				// of 10 rows the lower 6 rows show and the tile is cut rather than squeezed.
				gc.drawTextureSized(tiles[this.tileOffset + 1], drawRect.left, drawRect.top + drawRect.height - cornerHeight,
				drawRect.width >= tiles[this.tileOffset + 1].width ? tiles[this.tileOffset + 1].width : drawRect.width,
				cornerHeight, 0, 0, tiles[this.tileOffset + 1].height - cornerHeight, 9999, cornerHeight);
			}

			// Draw the left edge.
			float tileWidth = drawRect.width >= tiles[this.tileOffset + 5].width ? tiles[this.tileOffset + 5].width : drawRect.width;
			float top, height;
			// The edge spans the gap between the rows that are drawn. The default mode subtracts
			// both corners, mode 2 starts at 0 and subtracts only the bottom, and mode 3 subtracts
			// only the top. Example: height 50 with corners 10 and 12 gives 28, starting 10 down.
			if (fillMode == 2)
			{
				if (drawRect.height > tiles[this.tileOffset + 1].height) height = drawRect.height - tiles[this.tileOffset + 1].height;
				else height = 0;
				top = 0;
			}
			else if (fillMode == 3)
			{
				height = drawRect.height > tiles[this.tileOffset + 0].height ? drawRect.height - tiles[this.tileOffset + 0].height : 0;
				top = tiles[this.tileOffset + 0].height;
			}
			else
			{
				height = drawRect.height > tiles[this.tileOffset + 0].height + tiles[this.tileOffset + 1].height ? drawRect.height - (tiles[this.tileOffset + 0].height + tiles[this.tileOffset + 1].height) : 0;
				top = tiles[this.tileOffset + 0].height;
			}
			// A zero height means the corners already cover the side, so nothing is drawn.
			if (height > 0) gc.drawTextureSized(tiles[this.tileOffset + 5], drawRect.left, top + drawRect.top,
				tileWidth, height, 0, 0, 0, 9999, 9999);

			// Draw the top right corner.
			if (fillMode != 2)
			{
				// The corner is drawn only when the rectangle is wider than the top-left corner,
				// and it takes only the width that corner leaves. Example: width 15 with both
				// corners 10 wide gives a 5-wide piece at left + 10, so the two corners meet
				// without overlapping.
				if (drawRect.width > tiles[this.tileOffset + 0].width)
				{
					tileWidth = drawRect.width >= tiles[this.tileOffset + 0].width + tiles[this.tileOffset + 2].width ? tiles[this.tileOffset + 2].width : drawRect.width - tiles[this.tileOffset + 0].width;
					gc.drawTextureSized(tiles[this.tileOffset + 2], drawRect.left + drawRect.width - tileWidth, drawRect.top, tileWidth,
						drawRect.height >= tiles[this.tileOffset + 2].height ? tiles[this.tileOffset + 2].height : drawRect.height,
						0, 0, 0, 9999, 9999);
				}
			}

			// Draw the bottom right corner; keeps the previous width when narrower than the left corner.
			if (fillMode != 3)
			{
				// tileWidth still holds the width from an earlier piece when this test fails, and
				// the corner is drawn with that width.
				if (drawRect.width > tiles[this.tileOffset + 1].width)
				{
					if (drawRect.width >= tiles[this.tileOffset + 1].width + tiles[this.tileOffset + 3].width) tileWidth = tiles[this.tileOffset + 3].width;
					else tileWidth = drawRect.width - tiles[this.tileOffset + 1].width;
				}
				if (fillMode == 2) cornerHeight = drawRect.height >= tiles[this.tileOffset + 3].height ? tiles[this.tileOffset + 3].height : drawRect.height - tiles[this.tileOffset + 3].height;
				else cornerHeight = drawRect.height >= tiles[this.tileOffset + 2].height + tiles[this.tileOffset + 3].height ? tiles[this.tileOffset + 3].height : drawRect.height - tiles[this.tileOffset + 3].height;
				gc.drawTextureSized(tiles[this.tileOffset + 3], drawRect.left + drawRect.width - tileWidth, drawRect.top + drawRect.height - cornerHeight,
					tileWidth, cornerHeight, 0, 0, tiles[this.tileOffset + 3].height - cornerHeight, 9999, cornerHeight);
			}

			// Draw the right edge.
			if (drawRect.width > tiles[this.tileOffset + 5].width)
			{
				// This width is computed against the left edge's width, the same way the top-right
				// corner is measured against the top-left corner.
				float edgeWidth = drawRect.width >= tiles[this.tileOffset + 5].width + tiles[this.tileOffset + 7].width ? tiles[this.tileOffset + 7].width : drawRect.width - tiles[this.tileOffset + 5].width;
				if (fillMode == 2)
				{
					if (drawRect.height > tiles[this.tileOffset + 3].height) height = drawRect.height - tiles[this.tileOffset + 3].height;
					else height = 0;
					top = 0;
				}
				else if (fillMode == 3)
				{
					height = drawRect.height > tiles[this.tileOffset + 2].height ? drawRect.height - tiles[this.tileOffset + 2].height : 0;
					top = tiles[this.tileOffset + 2].height;
				}
				else
				{
					height = drawRect.height > tiles[this.tileOffset + 2].height + tiles[this.tileOffset + 3].height ? drawRect.height - (tiles[this.tileOffset + 2].height + tiles[this.tileOffset + 3].height) : 0;
					top = tiles[this.tileOffset + 2].height;
				}
				gc.drawTextureSized(tiles[this.tileOffset + 7], drawRect.left + drawRect.width - edgeWidth, drawRect.top + top,
					edgeWidth, height, 0, 0, 0, 9999, 9999);
			}

			// Draw the top edge.
			if (fillMode != 2)
				if (drawRect.width > tiles[this.tileOffset + 0].width + tiles[this.tileOffset + 2].width)
					gc.drawTextureSized(tiles[this.tileOffset + 4], drawRect.left + tiles[this.tileOffset + 0].width, drawRect.top,
							drawRect.width - (tiles[this.tileOffset + 0].width + tiles[this.tileOffset + 2].width),
							drawRect.height >= tiles[this.tileOffset + 4].height ? tiles[this.tileOffset + 4].height : drawRect.height,
							0, 0, 0, 9999, 9999);

			// Draw the bottom edge.
			if (fillMode != 3)
				if (drawRect.width > tiles[this.tileOffset + 1].width + tiles[this.tileOffset + 3].width)
				{
					// The bottom edge's height follows the same split as the bottom-left corner,
					// with the top edge height standing in for the top corner.
					if (fillMode == 2) cornerHeight = drawRect.height >= tiles[this.tileOffset + 6].height ? tiles[this.tileOffset + 6].height : drawRect.height - tiles[this.tileOffset + 6].height;
					else cornerHeight = drawRect.height >= tiles[this.tileOffset + 4].height + tiles[this.tileOffset + 6].height ? tiles[this.tileOffset + 6].height : drawRect.height - tiles[this.tileOffset + 4].height;
					gc.drawTextureSized(tiles[this.tileOffset + 6],
						tiles[this.tileOffset + 1].width + drawRect.left, drawRect.top + drawRect.height - cornerHeight,
						drawRect.width - (tiles[this.tileOffset + 1].width + tiles[this.tileOffset + 3].width),
						cornerHeight, 0, 0, tiles[this.tileOffset + 6].height - cornerHeight, 9999, cornerHeight);
				}

			// Draw the center image.
			float centerHeight, centerTop;
			// Mode 2 starts the center at the top and mode 3 runs it to the bottom, matching the
			// side edges.
			if (fillMode == 2)
			{
				if (drawRect.height > tiles[this.tileOffset + 1].height) centerHeight = drawRect.height - tiles[this.tileOffset + 1].height;
				else centerHeight = 0;
				centerTop = 0;
			}
			else if (fillMode == 3)
			{
				centerHeight = drawRect.height > tiles[this.tileOffset + 0].height ? drawRect.height - tiles[this.tileOffset + 0].height : 0;
				centerTop = tiles[this.tileOffset + 0].height;
			}
			else
			{
				centerHeight = drawRect.height > tiles[this.tileOffset + 0].height + tiles[this.tileOffset + 1].height ? drawRect.height - (tiles[this.tileOffset + 0].height + tiles[this.tileOffset + 1].height) : 0;
				centerTop = tiles[this.tileOffset + 0].height;
			}
			// Only the top corners' widths are subtracted. Example: width 100 with top corners 10
			// and 12 gives 78, starting at left + 10.
			float centerWidth = drawRect.width > (tiles[this.tileOffset + 0].width + tiles[this.tileOffset + 2].width) ? drawRect.width - (tiles[this.tileOffset + 0].width + tiles[this.tileOffset + 2].width) : 0;
			// Nothing is drawn when either dimension is zero, for example when the corners already
			// fill the rectangle.
			if (centerWidth > 0 && centerHeight > 0)
				gc.drawTextureSized(tiles[this.tileOffset + 8], tiles[this.tileOffset + 0].width + drawRect.left, drawRect.top + centerTop,
					centerWidth, centerHeight, 0, 0, 0, 9999, 9999);

			if (effect != null) effect.applyTo(gc);
			// The flips and the alpha are cleared after the pieces are drawn, so they do not carry
			// over to later draws on the same context.
			gc.resetFlipX();
			gc.resetFlipY();
			gc.resetAlpha();
		}
		else if (atlas != null) drawNinePatch(gc);
		// The base draw runs whichever path was taken, and also when neither tiles nor atlas is
		// set.
		super.applyPreDraw(gc);
	}

	/**
	 * tileOffset lets one array hold several frames side by side, and the array needs at least
	 * tileOffset + 9 entries. Once tiles is non-null, applyPreDraw uses it in place of the atlas.
	 */
	public void setTiles(Sprite[] tiles, int tileOffset) { this.tiles = tiles; this.tileOffset = tileOffset; }

	public void drawNinePatch(Gl2dDraw gc)
	{
		Rect2 r1 = this.getAbsoluteBounds();
		float left = 0, top = 0, width = r1.width, height = r1.height, dx, dy;

		// The scaled frame is centered within the scaler's size. Example: scaler width 100 at
		// scale 0.8 gives dx = (100 - 80) / 2 = 10.
		if (scaler != null)
		{
			float xscale = scaler.getScaleX(), yscale = scaler.getScaleY();
			width *= xscale;
			height *= yscale;
			dx = (scaler.getWidth() - scaler.getWidth() * xscale) / 2;
			dy = (scaler.getHeight() - scaler.getHeight() * yscale) / 2;
			left += dx;
			top += dy;
		}

		// The offsets worked out so far are local to the actor, so the absolute origin is added
		// last.
		left += r1.left;
		top += r1.top;

		// White is the default; an effect replaces it with its sub id.
		int color = 0xffffff;
		if (effect != null) color = effect.getSubId();
		Rect2 regions[] = new Rect2[9];
		// All nine regions are looked up before drawing, so each piece below indexes into regions
		// rather than into the atlas.
		for(int i=0; i<9; i++) regions[i] = atlas.getRegion(regionIds[i]);

		// Draw the top left corner.
		Rect2 r;
		if (fillMode != 2)
		{
			r = regions[0];
			// Every atlas piece passes its whole region as the source, so a clamped destination
			// shrinks the region rather than cropping it as the tile path does.
			atlas.drawRectColored(left, top, 0, width >= r.width ? r.width : width, height >= r.height ? r.height : height, 0, r.left, r.top, r.width, r.height, blendMode, color, alpha5);
		}
		// Draw the bottom left corner.
		float partHeight;
		if (fillMode != 3)
		{
			r = regions[6];
			if (fillMode == 2) partHeight = height >= r.height ? r.height : height - r.height;
			else partHeight = height >= regions[0].height + r.height ? r.height : height - regions[0].height;
			atlas.drawRectColored(left, top + height - partHeight, 0, width >= r.width ? r.width : width, partHeight, 0, r.left, r.top, r.width, r.height, blendMode, color, alpha5);
		}
		// Draw the left edge.
		float centerWidth, centerHeight, centerTop;
		// The left edge is as wide as region 3, or the whole width when the frame is narrower.
		if (width >= regions[3].width) centerWidth = regions[3].width;
		else centerWidth = width;
		if (fillMode == 2) { centerTop = 0; centerHeight = height > regions[6].height ? height - regions[6].height : 0; }
		else if (fillMode == 3) { centerTop = regions[0].height; centerHeight = height > regions[0].height ? height - regions[0].height : 0; }
		else { centerTop = regions[0].height; centerHeight = height > (regions[0].height + regions[6].height) ? height - (regions[0].height + regions[6].height) : 0; }
		if (centerHeight > 0)
			atlas.drawRectColored(left, top + centerTop, 0, centerWidth, centerHeight, 0, regions[3].left, regions[3].top, regions[3].width, regions[3].height, blendMode, color, alpha5);
		// Draw the top right corner.
		if (this.fillMode != 2)
		{
			if (width > regions[0].width)
			{
				if (width >= regions[0].width + regions[2].width) centerWidth = regions[2].width;
				else centerWidth = width - regions[0].width;
				atlas.drawRectColored(left + width - centerWidth, top, 0, centerWidth, height >= regions[2].height ? regions[2].height : height, 0, regions[2].left, regions[2].top, regions[2].width, regions[2].height, blendMode, color, alpha5);
			}
		}
		// Draw the bottom right corner; keeps the previous width when narrower than the left corner.
		if (this.fillMode != 3)
		{
			// When the frame is no wider than the bottom-left region, centerWidth keeps the value
			// left by the top-right corner or by the left edge.
			if (width > regions[6].width)
			{
				if (width >= regions[6].width + regions[8].width) centerWidth = regions[8].width;
				else centerWidth = width - regions[6].width;
			}
			if (fillMode == 2) partHeight = height >= regions[8].height ? regions[8].height : height - regions[8].height;
			else partHeight = height >= regions[2].height + regions[8].height ? regions[8].height : height - regions[8].height;
			atlas.drawRectColored(left + width - centerWidth, top + height - partHeight, 0, centerWidth, partHeight, 0, regions[8].left, regions[8].top, regions[8].width, regions[8].height, blendMode, color, alpha5);
		}

		// Draw the right edge.
		if (width > regions[3].width)
		{
			if (width >= regions[3].width + regions[5].width) centerWidth = regions[5].width;
			else centerWidth = width - regions[3].width;

			if (fillMode == 2) { centerTop = 0; centerHeight = height > regions[8].height ? height - regions[8].height : 0; }
			else if (fillMode == 3) { centerTop = regions[2].height; centerHeight = height > regions[2].height ? height - regions[2].height : 0; }
			else { centerTop = regions[2].height; centerHeight = height > regions[2].height + regions[8].height ? height - (regions[2].height + regions[8].height) : 0; }

			atlas.drawRectColored(left + width - centerWidth, top + centerTop, 0, centerWidth, centerHeight, 0, regions[5].left, regions[5].top, regions[5].width, regions[5].height, blendMode, color, alpha5);
		}

		// Draw the upper edge.
		if (fillMode != 2)
		{
			// The upper edge spans only the width between the two top corners, starting after the
			// top-left one.
			if (width > regions[0].width + regions[2].width)
			{
				centerWidth = width - (regions[0].width + regions[2].width);
				atlas.drawRectColored(left + regions[0].width, top, 0, centerWidth, height >= regions[1].height ? regions[1].height : height, 0, regions[1].left, regions[1].top, regions[1].width, regions[1].height, blendMode, color, alpha5);
			}
		}
		// Draw the lower edge.
		if (fillMode != 3)
		{
			if (width > regions[6].width + regions[8].width)
			{
				centerWidth = width - (regions[6].width + regions[8].width);
				if (fillMode == 2) partHeight = height >= regions[7].height ? regions[7].height : height - regions[7].height;
				else partHeight = height >= regions[1].height + regions[7].height ? regions[7].height : height - regions[1].height;
				atlas.drawRectColored(left + regions[6].width, top + height - partHeight, 0, centerWidth, partHeight, 0, regions[7].left, regions[7].top, regions[7].width, regions[7].height, blendMode, color, alpha5);
			}
		}
		// Draw the center image.
		if (fillMode == 2) { centerTop = 0; centerHeight = height > regions[6].height ? height - regions[6].height : 0; }
		else if (fillMode == 3) { centerTop = regions[0].height; centerHeight = height > regions[0].height ? height - regions[0].height : 0; }
		else { centerTop = regions[0].height; centerHeight = height > regions[0].height + regions[6].height ? height - (regions[0].height + regions[6].height) : 0; }
		// The center width subtracts the top corners, the same as the upper edge.
		if (width > (regions[0].width + regions[2].width)) centerWidth = width - (regions[0].width + regions[2].width);
		else centerWidth = 0;
		if (centerWidth > 0 && centerHeight > 0)
			atlas.drawRectColored(left + regions[0].width, top + centerTop, 0, centerWidth, centerHeight, 0, regions[4].left, regions[4].top, regions[4].width, regions[4].height, blendMode, color, alpha5);
	}

	@Override
	public void setAlpha(int alpha) { this.tint = alpha; }

	@Override
	public void reset()
	{
		// The effect's onHide runs before the reference is dropped, so it gets notice that it is
		// going away.
		if (effect != null)
		{
			effect.onHide();
			effect = null;
		}
		if (regionIds != null) regionIds = null;
		super.reset();
	}

	/**
	 * Turning this on flips the tile path horizontally on the next draw.
	 */
	@Override
	public void setVisible2(boolean visible) { this.blendOn = visible; }
}
