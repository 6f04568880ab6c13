/*
 * Counts frames for one timed animation: advance steps tick toward duration, restarts it at 0
 * until maxCycles restarts are used, and counts remaining down to zero. For types 1000, 1002, 1003
 * and 1008 a BezierCurve spans duration, and its index follows tick after each rebuild and
 * advance. Its control points sit in one static array that every rebuild rewrites.
 */
package game.stage;

import app.sprite.BezierCurve;
import engine.model.Vec3;

public class AnimationTimer {

   private int type;
   private int tick;
   private int duration;
   private float amplitude;
   private int cycles;
   private int maxCycles;
   private static Vec3[] curvePoints = new Vec3[4];
   private int remaining;
   private BezierCurve curve;

   public AnimationTimer(int type, int duration, float amplitude, int maxCycles, int remaining) {
      this.type = type;
      this.tick = 0;
      this.duration = duration;
      this.amplitude = amplitude;
      this.cycles = 0;
      this.maxCycles = maxCycles;
      this.remaining = remaining;
      this.rebuildCurve();
   }

   /**
    * Drops any current curve, then builds one only for the four curve types, each with x running 0
    * to 100. It sets the index to the current tick, so a rebuild keeps the position. Any other
    * type, including -1 after stop, leaves curve null.
    */
   public void rebuildCurve() {
      if (this.curve != null) {
         this.curve.reset();
         this.curve = null;
      }

      for(int i = 0; i < curvePoints.length; ++i) {
         if (curvePoints[i] == null) {
            curvePoints[i] = new Vec3(0.0F, 0.0F, 0.0F);
         }
      }

      switch(this.type) {
      case 1002:
         curvePoints[0].x = 0.0F;
         curvePoints[0].y = 1.0F;
         curvePoints[1].x = 70.0F;
         curvePoints[1].y = 0.3F;
         curvePoints[2].x = 85.0F;
         curvePoints[2].y = 0.1F;
         curvePoints[3].x = 100.0F;
         curvePoints[3].y = 0.0F;
         this.curve = new BezierCurve(curvePoints[0], curvePoints[1], curvePoints[2], curvePoints[3], this.duration);
         this.curve.setIndex(this.tick);
         break;
      case 1008:
         curvePoints[0].x = 0.0F;
         curvePoints[0].y = 1.0F;
         curvePoints[1].x = 30.0F;
         curvePoints[1].y = 0.7F;
         curvePoints[2].x = 70.0F;
         curvePoints[2].y = 0.3F;
         curvePoints[3].x = 100.0F;
         curvePoints[3].y = 0.0F;
         this.curve = new BezierCurve(curvePoints[0], curvePoints[1], curvePoints[2], curvePoints[3], this.duration);
         this.curve.setIndex(this.tick);
         break;
      case 1000:
         curvePoints[0].x = 0.0F;
         curvePoints[0].y = 1.0F;
         curvePoints[1].x = 98.0F;
         curvePoints[1].y = 1.0F;
         curvePoints[2].x = 99.0F;
         curvePoints[2].y = 0.9F;
         curvePoints[3].x = 100.0F;
         curvePoints[3].y = 0.0F;
         this.curve = new BezierCurve(curvePoints[0], curvePoints[1], curvePoints[2], curvePoints[3], this.duration);
         this.curve.setIndex(this.tick);
         break;
      // The other three shapes fall from y 1 to 0, but this one starts at 100, rises to 150 at its
      // second point and ends at 0.
      case 1003:
         curvePoints[0].x = 0.0F;
         curvePoints[0].y = 100.0F;
         curvePoints[1].x = 2.0F;
         curvePoints[1].y = 150.0F;
         curvePoints[2].x = 95.0F;
         curvePoints[2].y = 100.0F;
         curvePoints[3].x = 100.0F;
         curvePoints[3].y = 0.0F;
         this.curve = new BezierCurve(curvePoints[0], curvePoints[1], curvePoints[2], curvePoints[3], this.duration);
         this.curve.setIndex(this.tick);
      }

   }

   public void stop() {
      this.type = -1;
      if (this.curve != null) {
         this.curve.reset();
         this.curve = null;
      }

   }

   /**
    * Example with duration 3 and maxCycles 1: tick goes 1, 2, then on reaching 3 wraps to 0 with
    * cycles 1. It then climbs to 3 and stays there, since no restarts are left and tick is no
    * longer below duration. With a duration of 0, tick never moves.
    */
   public void advance() {
      if (this.remaining > 0) {
         --this.remaining;
      }

      if (this.tick < this.duration) {
         ++this.tick;
         if (this.tick >= this.duration && this.cycles < this.maxCycles) {
            ++this.cycles;
            this.tick = 0;
         }
      }

      if (this.curve != null) {
         this.curve.setIndex(this.tick);
      }

   }

   /**
    * Returns 100 for curve types except 1002 and 1005 to 1008, and 0 otherwise: 1000 and 1003 give
    * 100, while 1008 and 999 give 0.
    */
   public static int computeBonus(int type) {
      int bonus = 0;
      if (isCurveType(type) && type != 1002) {
         switch(type) {
         case 1005:
         case 1006:
         case 1007:
         case 1008:
            break;
         default:
            bonus = 100;
         }
      }

      return bonus;
   }

   public static boolean isCurveType(int type) {
      return type >= 1000;
   }

   public int getType() {
      return this.type;
   }

   public BezierCurve getCurve() {
      return this.curve;
   }

   public int getTick() {
      return this.tick;
   }

   public int getRemaining() {
      return this.remaining;
   }

   public float getAmplitude() {
      return this.amplitude;
   }

   public int getCycles() {
      return this.cycles;
   }

   public int getDuration() {
      return this.duration;
   }
}
