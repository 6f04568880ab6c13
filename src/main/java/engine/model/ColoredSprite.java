/*
 * Before the inherited pre-draw step, fills a glowing rectangle over the sprite's absolute bounds,
 * using layerBelow as the colour and layerAbove as a temporary alpha.
 */
package engine.model;

import app.render.Gl2dDraw;

public class ColoredSprite extends AnimatedSprite {
    protected int layerBelow;
    protected int layerAbove;

    public ColoredSprite(float x, float y, float wx, float hy, int layerBelow, int layerAbove) {
        super(x, y, wx, hy);
        this.layerBelow = layerBelow;
        this.layerAbove = layerAbove;
    }

    @Override
    public void applyPreDraw(Gl2dDraw glContext) {
        Rect2 rect = getAbsoluteBounds();
        // The context's alpha is saved and restored after the fill, so later drawing does not keep
        // layerAbove's alpha.
        int saved = glContext.getAlpha();
        glContext.setTextColor(layerBelow);
        glContext.setAlpha(layerAbove);
        glContext.fillRectGlow(rect.left, rect.top, rect.width, rect.height);
        glContext.setAlpha(saved);
        super.applyPreDraw(glContext);
    }
}
