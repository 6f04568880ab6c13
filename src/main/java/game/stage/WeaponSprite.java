/*
 * Shows one weapon as a spinning 3D model inside a widget. loadWeapon maps types 1 to 20 to a
 * model from ModelBank.weaponModels and a texture set from ImageCache.weaponImages under a named
 * bone. update turns the model 2 degrees per frame unless it is idle or firing. draw centres the
 * model in the widget, sizes it from the smaller side, applies a per-type offset, rotation and
 * bone matrix, and renders it with depth testing on. Construction leaves it idle at 90 degrees,
 * reset releases the model, and draw skips the 3D pass while model is null.
 */
package game.stage;

import android.opengl.Matrix;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.Bounds;
import engine.model.Widget;

public class WeaponSprite extends Widget {

   /**
    * Selects both the model built in loadWeapon and the placement branch in draw; only 1 to 20
    * have branches.
    */
   private int weaponType;
   private int frameCount;
   /**
    * Null for a type without a branch and after reset; draw then skips the 3D pass.
    */
   private SkeletonInstance model;
   /**
    * Scratch 4x4 matrix that draw sets to identity, and for some types translates, before handing
    * it to a bone; reset nulls it.
    */
   private float[] matrix;
   /**
    * Y rotation in degrees. update adds 2 per frame while spinning, and some types add a fixed
    * offset in draw.
    */
   private float angle;
   /**
    * Added to the second and third triples of the entry draw adds; loadWeapon sets 0.6, or 0 for
    * type 1.
    */
   private float brightness;
   /**
    * Either flag stops the per-frame spin in update. idle starts true through reset4, and only
    * clearIdle clears it.
    */
   private boolean firing;
   private boolean idle;
   /**
    * Used both as the model's z position and as an offset added to the base depth of 2000.
    */
   private float depthOffset;
   /**
    * Starts at 1 and multiplies the smaller widget side to give the base model size.
    */
   private float scale;

   public WeaponSprite(int type, int x, int y, int width, int height) {
      super(x, y, width, height);
      // loadWeapon does not read matrix, so it may run before the array is allocated.
      this.loadWeapon(type);
      this.scale = 1.0F;
      this.matrix = new float[16];
      // Starts idle at 90 degrees, so nothing spins until clearIdle is called.
      this.reset4();
   }

   /**
    * Releases and nulls the model, then nulls matrix. Because draw uses matrix only inside its
    * model check, a draw after reset runs only the base widget draw.
    */
   @Override
   public void reset() {
      if (this.model != null) {
         this.model.release();
         this.model = null;
      }

      this.matrix = null;
      super.reset();
   }

   /**
    * The spin is 2 degrees per update, so a full turn takes 180 updates while neither flag is set.
    */
   @Override
   public int update() {
      this.frameCount++;
      if (!this.firing && !this.idle) {
         this.angle += 2.0F;
      }

      return super.update();
   }

   /**
    * Depth testing is enabled only around the 3D pass and disabled again before the base widget
    * draw runs.
    */
   @Override
   public void draw(Gl2dDraw draw) {
      Bounds rect = this.getAbsoluteRect();
      if (this.model != null) {
         draw.setDepthTestEnabled(true);
         int drawX = rect.x + rect.halfWidth;
         // Flips the widget centre against designHeight: with designHeight 480, y 100 and
         // halfHeight 50, drawY is 330.
         int drawY = draw.designHeight - (rect.y + rect.halfHeight);
         draw.clearVertices();
         float depth = 2000.0F + this.depthOffset;
         float bright = this.brightness;
         // Adds one entry 400 right of the centre and 600 past it in drawY, at depth 2000 plus
         // depthOffset. Its second and third triples are raised by brightness, so type 1 at
         // brightness 0 gets 0.8 and 0.85, while other types get 1.4 and 1.45.
         draw.addVertex(drawX + 400, drawY + 600,
                 depth, 0.3F, 0.3F, 0.3F,
                 0.8F + bright, 0.8F + bright, 0.8F + bright,
                 0.85F + bright, 0.85F + bright, 0.85F + bright, 100000.0F);
         // Base size comes from the smaller side: a 100 by 80 widget with scale 1 gives 80, which
         // the type 1 factor turns into about 14.29.
         int minDim = rect.width < rect.height ? rect.width : rect.height;
         float scaleVal = (float) minDim * this.scale;
         // Set before the switch; types 8, 10 and 15 overwrite it with angle plus 90 or 180.
         this.model.setRotationY(this.angle);
         // Every branch places the model at the centre, sometimes with a vertical shift, and
         // scales it evenly by a per-type factor. It then hands a matrix to the type's named bone,
         // renders, and calls resetMatrix on that bone. The bone name must match the one given to
         // drawByNameFull in loadWeapon.
         switch(this.weaponType) {
         case 1:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            float scale = scaleVal * 0.178571F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("colt1911_white", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("colt1911_white", false).resetMatrix();
            break;
         case 2:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.025F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("m16", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("m16", false).resetMatrix();
            break;
         case 3:
            this.model.setPosition((float)drawX, (float)drawY - 10.0F, this.depthOffset);
            scale = scaleVal * 0.025F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            // Instead of the scratch matrix, this bone receives bone_main's modelMatrix, with
            // pushState and popState bracketing the render.
            this.model.findBoneByName("remington870", false).pushState();
            this.model.findBoneByName("remington870", false).applyMatrix(this.model.findBoneByName("bone_main", false).modelMatrix);
            this.model.render(draw);
            this.model.findBoneByName("remington870", false).popState();
            this.model.findBoneByName("remington870", false).resetMatrix();
            break;
         case 4:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.028571F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("at4", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("at4", false).resetMatrix();
            break;
         case 5:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.02F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            // Same bracketed pattern as type 3, again using bone_main's modelMatrix.
            this.model.findBoneByName("minigun", false).pushState();
            this.model.findBoneByName("minigun", false).applyMatrix(this.model.findBoneByName("bone_main", false).modelMatrix);
            this.model.render(draw);
            this.model.findBoneByName("minigun", false).popState();
            this.model.findBoneByName("minigun", false).resetMatrix();
            break;
         case 6:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.0764699F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            // Moves the bone 1 unit back along z before it is applied. Types 7, 18 and 19 use z
            // shifts of 2, 9 and -8, and types 8 and 10 shift x by 15 and -3.
            Matrix.translateM(this.matrix, 0, 0.0F, 0.0F, -1.0F);
            this.model.findBoneByName("AK-47", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("AK-47", false).resetMatrix();
            break;
         case 7:
            this.model.setPosition((float)drawX, (float)drawY - 25.0F, this.depthOffset);
            scale = scaleVal * 0.0749994F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            Matrix.translateM(this.matrix, 0, 0.0F, 0.0F, 2.0F);
            this.model.findBoneByName("m4super", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("m4super", false).resetMatrix();
            break;
         case 8:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.046153203F;
            this.model.setScale(scale, scale, scale);
            // Turned a further 90 degrees beyond the spin angle, as type 10 is; type 15 turns 180.
            this.model.setRotationY(this.angle + 90.0F);
            Matrix.setIdentityM(this.matrix, 0);
            Matrix.translateM(this.matrix, 0, 15.0F, 0.0F, 0.0F);
            this.model.findBoneByName("p90", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("p90", false).resetMatrix();
            break;
         case 9:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.142857F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("Revolver", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("Revolver", false).resetMatrix();
            break;
         case 10:
            this.model.setPosition((float)drawX, (float)drawY - 35.0F, this.depthOffset);
            scale = scaleVal * 0.037930198F;
            this.model.setScale(scale, scale, scale);
            this.model.setRotationY(this.angle + 90.0F);
            Matrix.setIdentityM(this.matrix, 0);
            Matrix.translateM(this.matrix, 0, -3.0F, 0.0F, 0.0F);
            this.model.findBoneByName("smg_uzi", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("smg_uzi", false).resetMatrix();
            break;
         case 11:
            // Shifts drawY by +20. Types 3, 7, 10, 12 and 20 subtract from drawY, and types 11,
            // 17, 18 and 19 add to it.
            this.model.setPosition((float)drawX, (float)drawY + 20.0F, this.depthOffset);
            scale = scaleVal * 0.0295F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("Thompson", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("Thompson", false).resetMatrix();
            break;
         case 12:
            this.model.setPosition((float)drawX, (float)drawY - 10.0F, this.depthOffset);
            scale = scaleVal * 0.031F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("m1887", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("m1887", false).resetMatrix();
            break;
         case 13:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.0268F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("famas", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("famas", false).resetMatrix();
            break;
         case 14:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.0288F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("mp5", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("mp5", false).resetMatrix();
            break;
         case 15:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = 0.0135F * scaleVal;
            this.model.setScale(scale, scale, scale);
            this.model.setRotationY(this.angle + 180.0F);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("g36", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("g36", false).resetMatrix();
            break;
         case 16:
            this.model.setPosition((float)drawX, (float)drawY, this.depthOffset);
            scale = scaleVal * 0.056F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("glock18", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("glock18", false).resetMatrix();
            break;
         case 17:
            this.model.setPosition((float)drawX, (float)drawY + 15.0F, this.depthOffset);
            scale = scaleVal * 0.031F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("spas12", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("spas12", false).resetMatrix();
            break;
         case 18:
            this.model.setPosition((float)drawX, (float)drawY + 30.0F, this.depthOffset);
            scale = scaleVal * 0.0335F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            Matrix.translateM(this.matrix, 0, 0.0F, 0.0F, 9.0F);
            this.model.findBoneByName("k-2", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("k-2", false).resetMatrix();
            break;
         case 19:
            this.model.setPosition((float)drawX, (float)drawY + 26.0F, this.depthOffset);
            scale = scaleVal * 0.029F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            Matrix.translateM(this.matrix, 0, 0.0F, 0.0F, -8.0F);
            this.model.findBoneByName("ump45", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("ump45", false).resetMatrix();
            break;
         case 20:
            this.model.setPosition((float)drawX, (float)drawY - 15.0F, this.depthOffset);
            scale = scaleVal * 0.033F;
            this.model.setScale(scale, scale, scale);
            Matrix.setIdentityM(this.matrix, 0);
            this.model.findBoneByName("ksg15", false).applyMatrix(this.matrix);
            this.model.render(draw);
            this.model.findBoneByName("ksg15", false).resetMatrix();
         }

         // Turned off only on the model path, matching the enable at the top of this block.
         draw.setDepthTestEnabled(false);
      }

      super.draw(draw);
   }

   public void loadWeapon(int type) {
      // The type is stored first, so draw picks the matching branch even when no model is built.
      this.weaponType = type;
      // Any previous model is released before a new one is created; an unknown type leaves model
      // null.
      if (this.model != null) {
         this.model.release();
         this.model = null;
      }

      // Default brightness for every type; only type 1 lowers it to 0 below.
      this.setBrightness(0.6F);
      // Model and texture indices follow neither the type number nor each other: type 4 uses model
      // 4 with images 3, and type 11 uses model 21 with images 19. Each branch passes images
      // [i][0], null, [i][1] and [i][2] under the same bone name that draw later looks up.
      switch(this.weaponType) {
      case 1:
         this.model = new SkeletonInstance(ModelBank.weaponModels[1], null, null);
         this.model.drawByNameFull("colt1911_white", ImageCache.weaponImages[1][0], null, ImageCache.weaponImages[1][1], ImageCache.weaponImages[1][2]);
         this.setBrightness(0.0F);
         break;
      case 2:
         this.model = new SkeletonInstance(ModelBank.weaponModels[0], null, null);
         this.model.drawByNameFull("m16", ImageCache.weaponImages[0][0], null, ImageCache.weaponImages[0][1], ImageCache.weaponImages[0][2]);
         break;
      case 3:
         this.model = new SkeletonInstance(ModelBank.weaponModels[2], null, null);
         this.model.drawByNameFull("remington870", ImageCache.weaponImages[2][0], null, ImageCache.weaponImages[2][1], ImageCache.weaponImages[2][2]);
         break;
      case 4:
         this.model = new SkeletonInstance(ModelBank.weaponModels[4], null, null);
         this.model.drawByNameFull("at4", ImageCache.weaponImages[3][0], null, ImageCache.weaponImages[3][1], ImageCache.weaponImages[3][2]);
         break;
      case 5:
         this.model = new SkeletonInstance(ModelBank.weaponModels[5], null, null);
         this.model.drawByNameFull("minigun", ImageCache.weaponImages[4][0], null, ImageCache.weaponImages[4][1], ImageCache.weaponImages[4][2]);
         break;
      case 6:
         this.model = new SkeletonInstance(ModelBank.weaponModels[7], null, null);
         this.model.drawByNameFull("AK-47", ImageCache.weaponImages[5][0], null, ImageCache.weaponImages[5][1], ImageCache.weaponImages[5][2]);
         break;
      case 7:
         this.model = new SkeletonInstance(ModelBank.weaponModels[8], null, null);
         this.model.drawByNameFull("m4super", ImageCache.weaponImages[6][0], null, ImageCache.weaponImages[6][1], ImageCache.weaponImages[6][2]);
         break;
      case 8:
         this.model = new SkeletonInstance(ModelBank.weaponModels[9], null, null);
         this.model.drawByNameFull("p90", ImageCache.weaponImages[7][0], null, ImageCache.weaponImages[7][1], ImageCache.weaponImages[7][2]);
         break;
      case 9:
         this.model = new SkeletonInstance(ModelBank.weaponModels[10], null, null);
         this.model.drawByNameFull("Revolver", ImageCache.weaponImages[8][0], null, ImageCache.weaponImages[8][1], ImageCache.weaponImages[8][2]);
         break;
      case 10:
         this.model = new SkeletonInstance(ModelBank.weaponModels[11], null, null);
         this.model.drawByNameFull("smg_uzi", ImageCache.weaponImages[9][0], null, ImageCache.weaponImages[9][1], ImageCache.weaponImages[9][2]);
         break;
      case 11:
         this.model = new SkeletonInstance(ModelBank.weaponModels[21], null, null);
         this.model.drawByNameFull("Thompson", ImageCache.weaponImages[19][0], null, ImageCache.weaponImages[19][1], ImageCache.weaponImages[19][2]);
         break;
      case 12:
         this.model = new SkeletonInstance(ModelBank.weaponModels[19], null, null);
         this.model.drawByNameFull("m1887", ImageCache.weaponImages[17][0], null, ImageCache.weaponImages[17][1], ImageCache.weaponImages[17][2]);
         break;
      case 13:
         this.model = new SkeletonInstance(ModelBank.weaponModels[13], null, null);
         this.model.drawByNameFull("famas", ImageCache.weaponImages[11][0], null, ImageCache.weaponImages[11][1], ImageCache.weaponImages[11][2]);
         break;
      case 14:
         this.model = new SkeletonInstance(ModelBank.weaponModels[16], null, null);
         this.model.drawByNameFull("mp5", ImageCache.weaponImages[14][0], null, ImageCache.weaponImages[14][1], ImageCache.weaponImages[14][2]);
         break;
      case 15:
         this.model = new SkeletonInstance(ModelBank.weaponModels[14], null, null);
         this.model.drawByNameFull("g36", ImageCache.weaponImages[12][0], null, ImageCache.weaponImages[12][1], ImageCache.weaponImages[12][2]);
         break;
      case 16:
         this.model = new SkeletonInstance(ModelBank.weaponModels[15], null, null);
         this.model.drawByNameFull("glock18", ImageCache.weaponImages[13][0], null, ImageCache.weaponImages[13][1], ImageCache.weaponImages[13][2]);
         break;
      case 17:
         this.model = new SkeletonInstance(ModelBank.weaponModels[20], null, null);
         this.model.drawByNameFull("spas12", ImageCache.weaponImages[18][0], null, ImageCache.weaponImages[18][1], ImageCache.weaponImages[18][2]);
         break;
      case 18:
         this.model = new SkeletonInstance(ModelBank.weaponModels[17], null, null);
         this.model.drawByNameFull("k-2", ImageCache.weaponImages[15][0], null, ImageCache.weaponImages[15][1], ImageCache.weaponImages[15][2]);
         break;
      case 19:
         this.model = new SkeletonInstance(ModelBank.weaponModels[12], null, null);
         this.model.drawByNameFull("ump45", ImageCache.weaponImages[10][0], null, ImageCache.weaponImages[10][1], ImageCache.weaponImages[10][2]);
         break;
      case 20:
         this.model = new SkeletonInstance(ModelBank.weaponModels[18], null, null);
         this.model.drawByNameFull("ksg15", ImageCache.weaponImages[16][0], null, ImageCache.weaponImages[16][1], ImageCache.weaponImages[16][2]);
      }

   }

   /**
    * Restores the resting pose: spinning stops and the angle returns to 90 degrees until clearIdle
    * is called.
    */
   public void reset4() {
      this.idle = true;
      this.angle = 90.0F;
   }

   private void setBrightness(float brightness) {
      this.brightness = brightness;
   }

   /**
    * Sets the angle directly; while spinning, update keeps adding 2 per frame from this value.
    */
   public void setAngle(float angle) {
      this.angle = angle;
   }

   public void setDepthOffset(float depthOffset) {
      this.depthOffset = depthOffset;
   }

   /**
    * Lets update resume the 2-degree spin, provided firing is also false.
    */
   public void clearIdle() {
      this.idle = false;
   }
}
