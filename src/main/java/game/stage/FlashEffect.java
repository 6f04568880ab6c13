/*
 * A short-lived number popup: over 20 frames it moves 200 units up and runs an alpha tween, and it
 * shrinks from 2x to 1x in the first 6. It resets itself at frame 20. Before each draw it renders
 * spriteFrame through the parent GameStage's sprite batch 9, using tint and scale.
 */
package game.stage;

import app.media.MathUtils;
import app.render.Gl2dDraw;
import app.render.SpriteBatch;
import engine.model.AnimatedSprite;
import engine.model.Rect2;

public class FlashEffect extends AnimatedSprite {

   private int spriteFrame;
   private int tint;
   private float scale;

   public FlashEffect(float x, float y, int spriteFrame, int tint, float scale) {
      super(x, y, 1.0F, 1.0F);
      this.spriteFrame = spriteFrame;
      this.tint = tint;
      this.scale = scale;
      this.setPositionTween(0, 20, 1, 0, 0, x, y, x, y - 200.0F);
      this.setAlphaTween(0, 20, 1, 0, 0, 500, 0);
      this.setScaleTween(0, 6, 1, 0, 0, 2.0F, 2.0F, 1.0F, 1.0F);
   }

   @Override
   public int update() {
      if (this.getFrames() >= 20) {
         this.reset();
         return 0;
      } else {
         return super.update();
      }
   }

   @Override
   public void applyPreDraw(Gl2dDraw draw) {
      Rect2 bounds = this.getAbsoluteBounds();
      GameStage parent = (GameStage)this.getParent();
      if (parent != null) {
         SpriteBatch part = parent.getPart(9);
         if (part != null) {
            // Alpha is divided by 255 and capped at 1, so tween values above 255 draw fully
            // opaque.
            float alpha = MathUtils.minFloat(1.0F, this.getAlpha() / 255.0F);
            float sx = this.getScaleX() * this.scale;
            float sy = this.getScaleY() * this.scale;
            part.drawNumber(this.spriteFrame, (float)bounds.left, (float) bounds.top, 0.0F, 48, sx, sy, this.tint, alpha, 0, 50);
         }
      }

      super.applyPreDraw(draw);
   }
}
