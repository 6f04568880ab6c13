/*
 * Tracks progress as a stage index into EXP_STEPS and LEVEL_LIMITS, plus a level and leftover exp.
 * Every gain turns the state into one running total and walks it back down into stage, level and
 * exp.
 */
package game.stage;

import android.util.Log;

public class ExperienceTracker {
   public static final int[] EXP_STEPS = new int[]{100, 200, 400, 800, 1600};
   public static final int[] LEVEL_LIMITS = new int[]{5, 10, 15, 20, 40};
   public int stage;
   public int level;
   public float exp;

   public ExperienceTracker(int stage, int level) {
      this.stage = stage;
      this.level = level;
      this.exp = 0.0F;
   }

   public void addExperience(float amount) {
      this.exp += amount;
      this.recalculateLevel();
   }

   public float getTotalExp() {
      // Stage 1, level 1, exp 0 totals 100 + 5 × 100 = 600. recalculateLevel spends five 100 steps
      // to reach level 5, and a sixth pushes past 5 into stage 1 level 1 with 0 left, so the state
      // comes back unchanged.
      float total = (float)((this.level - 1) * EXP_STEPS[this.stage]) + 100.0F;
      if (this.stage >= 0) {
         for(int i = this.stage; i > 0; --i) {
            total += (float)(LEVEL_LIMITS[i - 1] * EXP_STEPS[i - 1]);
         }
      }

      return total + this.exp;
   }

   public void recalculateLevel() {
      float rem = this.getTotalExp();
      this.stage = 0;
      this.level = 0;

      while(rem >= (float)EXP_STEPS[this.stage]) {
         rem -= (float)EXP_STEPS[this.stage];
         ++this.level;
         // In the last stage the level is held at 40 and the step is refunded, so all surplus
         // stays in exp.
         if (this.level > LEVEL_LIMITS[this.stage]) {
            if (this.stage == EXP_STEPS.length - 1) {
               this.level = LEVEL_LIMITS[this.stage];
               rem += (float)EXP_STEPS[this.stage];
               break;
            }
            ++this.stage;
            this.level = 1;
         }
      }

      this.exp = rem;
      Log.e("@$#$#$", "###### Class=" + this.stage + ", Level=" + this.level + ", Exp=" + this.exp + " :: TotalExp=" + this.getTotalExp());
   }

   public void absorb(ExperienceTracker other) {
      if (other != null) {
         this.addExperience(other.getTotalExp());
      }

   }
}
