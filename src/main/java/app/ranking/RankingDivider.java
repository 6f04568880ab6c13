/*
 * Draws a grey dashed horizontal line between the handler's draw and applyTo calls, then draws the
 * base widget.
 */
package app.ranking;

import app.base.DrawState;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;

class RankingDivider extends Widget
{
	DrawState handler;

	public RankingDivider(int x, int y, int width, int height, DrawState handler)
	{
		super.setBounds(x, y, width, height);
		this.handler = handler;
	}

	@Override
	public synchronized void draw(Gl2dDraw g)
	{
		if (handler != null)
		{
			handler.draw(g);
		}

		// row of short dashes across the element's width
		Bounds rect = this.getAbsoluteRect();
		g.setTextColor(0x787878);
		{
			// Starts 20 pixels in and steps 25, with each dash 18 by 4, stopping 20 pixels before
			// the right edge; a width of 100 gives dashes at offsets 20, 45 and 70.
			for (int x = rect.x+20; x < rect.x+rect.width-20; x += 25)
			{
				g.fillRectGlow(x, rect.y, 18, 4);
			}
		}

		if (handler != null)
		{
			handler.applyTo(g);
		}

		super.draw(g);
	}
}
