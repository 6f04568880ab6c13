/*
 * Draws five horizontal stat bars for a weapon, each stacking three series: the weapon's level-1
 * values, its current values, and its level-9 values shown translucent, then an empty remainder.
 * setStatTargets turns raw stats into bar units from 1 to 50 through the five *BarLength methods,
 * keeps the old targets as starting points and arms a five-frame animation. Each draw then paints
 * the shown values and moves them a fifth of the way toward the targets, snapping to them on the
 * last frame. A +N box beside a bar gives the distance between the current value and level 1.
 */
package app.weapon;

import app.image.GlobalImageMenu;
import app.media.MathUtils;
import app.render.Gl2dDraw;
import engine.model.Bounds;
import engine.model.Widget;
import game.weapon.WeaponData;
import game.weapon.WeaponStats;

public class WeaponStatBars extends Widget {
    /**
     * Draw calls left in the current animation; setStatTargets sets it to 5 and each draw lowers
     * it by one.
     */
    private int animFrames;
    /**
     * Bar ceiling in units; at 8 pixels per unit minus 2, it fills the 398-pixel inner width
     * exactly (50 * 8 - 2).
     */
    private final int maxValue;
    private final int barCount;
    /**
     * One slot per bar: targets are where values animate to, prev where they start, shown what
     * draw paints. attack* holds the level-1 series, defense* the current series and speed* the
     * level-9 series.
     */
    private float[] attackTargets;
    private float[] attackPrev;
    private float[] attackShown;
    private float[] defenseTargets;
    private float[] defensePrev;
    private float[] defenseShown;
    /**
     * Per-bar distance from level 1; the +N box is drawn only where this is above 0.
     */
    private float[] gainDeltas;
    private float[] speedTargets;
    private float[] speedPrev;
    private float[] speedShown;

    public WeaponStatBars(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        this.maxValue = 50;
        this.barCount = 5;
        this.attackTargets = new float[5];
        this.attackPrev = new float[5];
        this.attackShown = new float[5];
        this.defenseTargets = new float[5];
        this.defensePrev = new float[5];
        this.defenseShown = new float[5];
        this.gainDeltas = new float[5];
        this.speedTargets = new float[5];
        this.speedPrev = new float[5];
        this.speedShown = new float[5];
    }

    @Override
    public void reset() {
        if (this.attackTargets != null) {
            this.attackTargets = null;
        }
        if (this.attackPrev != null) {
            this.attackPrev = null;
        }
        if (this.attackShown != null) {
            this.attackShown = null;
        }
        if (this.defenseTargets != null) {
            this.defenseTargets = null;
        }
        if (this.defensePrev != null) {
            this.defensePrev = null;
        }
        if (this.defenseShown != null) {
            this.defenseShown = null;
        }
        if (this.gainDeltas != null) {
            this.gainDeltas = null;
        }
        if (this.speedTargets != null) {
            this.speedTargets = null;
        }
        if (this.speedPrev != null) {
            this.speedPrev = null;
        }
        if (this.speedShown != null) {
            this.speedShown = null;
        }
        super.reset();
    }

    @Override
    public synchronized void draw(Gl2dDraw graphics) {
        Bounds absoluteRect = getAbsoluteRect();
        // Top offset of the first bar; each bar sits 35 pixels lower, giving rows at 476, 511,
        // 546, 581 and 616.
        int i = 476;
        for (int i2 = 0; i2 < this.barCount; i2++) {
            graphics.setTextColor(0);
            graphics.fillRectGlow(absoluteRect.x + 210, absoluteRect.y + i, 402.0f, 22.0f);
            graphics.setTextColor(2500140);
            graphics.drawBorder(absoluteRect.x + 210, absoluteRect.y + i, 402.0f, 22.0f);
            // Each series converts at 8 pixels per unit minus 2, and each later segment subtracts
            // the earlier ones so the three sit end to end. For level-1 10, current 20 and level-9
            // 30 units: j = 78, j2 = 80, j3 = 80, and the remainder is 398 - 238 = 160.
            int j = (int) ((this.attackShown[i2] * 8.0f) - 2.0f);
            graphics.drawTextureRegion(GlobalImageMenu.mainMenu[50], absoluteRect.x + 210 + 2, absoluteRect.y + i + 2, 0, 0.0f, 0.0f, (float) j, 18.0f);
            int j2 = (int) (((this.defenseShown[i2] * 8.0f) - 2.0f) - ((float) j));
            graphics.drawTextureRegion(GlobalImageMenu.mainMenu[51], absoluteRect.x + 210 + 2 + j + 2, absoluteRect.y + i + 2, 0, 0.0f, 0.0f, (float) j2, 18.0f);
            int j3 = (int) ((((this.speedShown[i2] * 8.0f) - 2.0f) - ((float) j)) - ((float) j2));
            // The level-9 segment reuses the current-series texture at lowered alpha; resetAlpha
            // keeps the remainder and the following bars opaque.
            graphics.setAlpha(100);
            graphics.drawTextureRegion(GlobalImageMenu.mainMenu[51], absoluteRect.x + 210 + 2 + j + j2 + 2, absoluteRect.y + i + 2, 0, 0.0f, 0.0f, (float) j3, 18.0f);
            graphics.resetAlpha();
            graphics.drawTextureRegion(GlobalImageMenu.mainMenu[52], absoluteRect.x + 210 + 2 + j + j2 + j3 + 2, absoluteRect.y + i + 2, 0, 0.0f, 0.0f, (float) (398 - j - j2 - j3), 18.0f);
            // Values advance after painting, so the first draw after setStatTargets still shows
            // the previous values. Each step adds a fifth of target minus prev; going from 10 to
            // 20, the draws show 10, 12, 14, 16 and then 20.
            if (this.animFrames > 0) {
                float[] fArr = this.attackShown;
                fArr[i2] = fArr[i2] + ((this.attackTargets[i2] - this.attackPrev[i2]) / 5.0f);
                float[] fArr2 = this.defenseShown;
                fArr2[i2] = fArr2[i2] + ((this.defenseTargets[i2] - this.defensePrev[i2]) / 5.0f);
                float[] fArr3 = this.speedShown;
                fArr3[i2] = fArr3[i2] + ((this.speedTargets[i2] - this.speedPrev[i2]) / 5.0f);
                // On the last step the value jumps straight to the target, covering the final
                // fifth and any float drift from the repeated additions.
                if (this.animFrames == 1) {
                    this.attackShown[i2] = this.attackTargets[i2];
                    this.defenseShown[i2] = this.defenseTargets[i2];
                    this.speedShown[i2] = this.speedTargets[i2];
                }
            }
            // Only positive gains get a box, placed right of the bar at x + 618 and 4 pixels
            // higher, with the number centred inside it.
            if (this.gainDeltas[i2] > 0.0f) {
                graphics.setTextColor(0);
                graphics.fillRectGlow(absoluteRect.x + 618, absoluteRect.y + i + -4, 35.0f, 22.0f);
                graphics.setTextColor(2500140);
                graphics.drawBorder(absoluteRect.x + 618, absoluteRect.y + i + -4, 35.0f, 22.0f);
                graphics.setTextColor(14663229);
                graphics.setTextSize(15);
                graphics.drawTextCached(new StringBuilder().append("+").append((int) this.gainDeltas[i2]).toString(), absoluteRect.x + 618 + 17, absoluteRect.y + i + -4 + 11, 48);
            }
            i += 35;
        }
        // Counted once per draw rather than once per bar, so all five bars finish together.
        if (this.animFrames > 0) {
            this.animFrames--;
        }
        super.draw(graphics);
    }

    /**
     * Rebuilds all three series for weaponData. In order, the bars take magazine, fire rate,
     * reload time or capacity, weight or penetration, and burst count, each through its own length
     * method.
     */
    public void setStatTargets(WeaponData weaponData) {
        int attackBarLength = attackBarLength(WeaponStats.getMagazineSize(weaponData.getId(), 1));
        int healthBarLength = healthBarLength(WeaponStats.getFireRate(weaponData.getId(), 1));
        int defenseBarLength = defenseBarLength(WeaponStats.getReloadTime(weaponData.getId(), 1));
        int speedBarLength = speedBarLength(WeaponStats.getWeight(weaponData.getId(), 1));
        int rangeBarLength = rangeBarLength(WeaponStats.getBurstCount(weaponData.getId(), 1));
        // A target of 0 can only mean there was no earlier call, since every length method returns
        // at least 1, so prev takes the new value and the first weapon appears without animating.
        // Later calls start from the old target, and shown jumps there even if an animation was
        // still running.
        this.attackPrev[0] = this.attackTargets[0] == 0.0f ? (float) attackBarLength : this.attackTargets[0];
        float[] fArr = this.attackShown;
        int i = 0;
        fArr[i] = this.attackPrev[i];
        this.attackPrev[1] = this.attackTargets[1] == 0.0f ? (float) healthBarLength : this.attackTargets[1];
        float[] fArr2 = this.attackShown;
        int i2 = 1;
        fArr2[i2] = this.attackPrev[i2];
        this.attackPrev[2] = this.attackTargets[2] == 0.0f ? (float) defenseBarLength : this.attackTargets[2];
        float[] fArr3 = this.attackShown;
        int i3 = 2;
        fArr3[i3] = this.attackPrev[i3];
        this.attackPrev[3] = this.attackTargets[3] == 0.0f ? (float) speedBarLength : this.attackTargets[3];
        float[] fArr4 = this.attackShown;
        int i4 = 3;
        fArr4[i4] = this.attackPrev[i4];
        this.attackPrev[4] = this.attackTargets[4] == 0.0f ? (float) rangeBarLength : this.attackTargets[4];
        float[] fArr5 = this.attackShown;
        int i5 = 4;
        fArr5[i5] = this.attackPrev[i5];
        this.attackTargets[0] = (float) attackBarLength;
        this.attackTargets[1] = (float) healthBarLength;
        this.attackTargets[2] = (float) defenseBarLength;
        this.attackTargets[3] = (float) speedBarLength;
        this.attackTargets[4] = (float) rangeBarLength;
        // The current series uses the weapon's live values, with burst count looked up at the
        // weapon's current level.
        int attackBarLength2 = attackBarLength(weaponData.getMagazine());
        int healthBarLength2 = healthBarLength(weaponData.getFireRate());
        int defenseBarLength2 = defenseBarLength(weaponData.getCapacity());
        int speedBarLength2 = speedBarLength(weaponData.getPenetration());
        int rangeBarLength2 = rangeBarLength(WeaponStats.getBurstCount(weaponData.getId(), weaponData.getLevel()));
        this.defensePrev[0] = this.defenseTargets[0] == 0.0f ? (float) attackBarLength2 : this.defenseTargets[0];
        this.defenseShown[i] = this.defensePrev[i];
        this.defensePrev[1] = this.defenseTargets[1] == 0.0f ? (float) healthBarLength2 : this.defenseTargets[1];
        this.defenseShown[i2] = this.defensePrev[i2];
        this.defensePrev[2] = this.defenseTargets[2] == 0.0f ? (float) defenseBarLength2 : this.defenseTargets[2];
        this.defenseShown[i3] = this.defensePrev[i3];
        this.defensePrev[3] = this.defenseTargets[3] == 0.0f ? (float) speedBarLength2 : this.defenseTargets[3];
        this.defenseShown[i4] = this.defensePrev[i4];
        this.defensePrev[4] = this.defenseTargets[4] == 0.0f ? (float) rangeBarLength2 : this.defenseTargets[4];
        this.defenseShown[i5] = this.defensePrev[i5];
        this.defenseTargets[0] = (float) attackBarLength2;
        this.defenseTargets[1] = (float) healthBarLength2;
        this.defenseTargets[2] = (float) defenseBarLength2;
        this.defenseTargets[3] = (float) speedBarLength2;
        this.defenseTargets[4] = (float) rangeBarLength2;
        // Level-9 values from WeaponStats give the translucent series.
        int attackBarLength3 = attackBarLength(WeaponStats.getMagazineSize(weaponData.getId(), 9));
        int healthBarLength3 = healthBarLength(WeaponStats.getFireRate(weaponData.getId(), 9));
        int defenseBarLength3 = defenseBarLength(WeaponStats.getReloadTime(weaponData.getId(), 9));
        int speedBarLength3 = speedBarLength(WeaponStats.getWeight(weaponData.getId(), 9));
        int rangeBarLength3 = rangeBarLength(WeaponStats.getBurstCount(weaponData.getId(), 9));
        this.speedPrev[0] = this.speedTargets[0] == 0.0f ? (float) attackBarLength3 : this.speedTargets[0];
        this.speedShown[i] = this.speedPrev[i];
        this.speedPrev[1] = this.speedTargets[1] == 0.0f ? (float) healthBarLength3 : this.speedTargets[1];
        this.speedShown[i2] = this.speedPrev[i2];
        this.speedPrev[2] = this.speedTargets[2] == 0.0f ? (float) defenseBarLength3 : this.speedTargets[2];
        this.speedShown[i3] = this.speedPrev[i3];
        this.speedPrev[3] = this.speedTargets[3] == 0.0f ? (float) speedBarLength3 : this.speedTargets[3];
        this.speedShown[i4] = this.speedPrev[i4];
        this.speedPrev[4] = this.speedTargets[4] == 0.0f ? (float) rangeBarLength3 : this.speedTargets[4];
        this.speedShown[i5] = this.speedPrev[i5];
        this.speedTargets[0] = (float) attackBarLength3;
        this.speedTargets[1] = (float) healthBarLength3;
        this.speedTargets[2] = (float) defenseBarLength3;
        this.speedTargets[3] = (float) speedBarLength3;
        this.speedTargets[4] = (float) rangeBarLength3;

        // absInt drops the sign, so a stat below its level-1 value still shows as +N. Each current
        // value is compared with the same level-1 stat that bar's first series uses.
        this.gainDeltas[0] = (float) MathUtils.absInt(weaponData.getMagazine() - WeaponStats.getMagazineSize(weaponData.getId(), 1));
        this.gainDeltas[1] = (float) MathUtils.absInt(weaponData.getFireRate() - WeaponStats.getFireRate(weaponData.getId(), 1));
        this.gainDeltas[2] = (float) MathUtils.absInt(weaponData.getCapacity() - WeaponStats.getReloadTime(weaponData.getId(), 1));
        this.gainDeltas[3] = (float) MathUtils.absInt(weaponData.getPenetration() - WeaponStats.getWeight(weaponData.getId(), 1));
        this.gainDeltas[4] = (float) MathUtils.absInt(WeaponStats.getBurstCount(weaponData.getId(), weaponData.getLevel()) - WeaponStats.getBurstCount(weaponData.getId(), 1));

        // Five draws carry the shown values to the new targets.
        this.animFrames = 5;
    }

    /**
     * Truncates i / 2.8 and clamps to 1..50: 56 gives 20, 140 or more gives 50, and 2 gives 0,
     * which is returned as 1.
     */
    public int attackBarLength(int i) {
        int i2 = (int) (i / 2.8f);
        if (i2 > this.maxValue) {
            i2 = this.maxValue;
        }
        if (i2 <= 1) {
            return 1;
        }
        return i2;
    }

    /**
     * -1 gives a full bar of 50; any other value is i / 4 clamped to 1..50, so 40 gives 10 and 3
     * gives 1.
     */
    public int rangeBarLength(int i) {
        if (i != -1) {
            float f = i / 4.0f;
            if (f > this.maxValue) {
                f = this.maxValue;
            }
            if (f <= 1.0f) {
                f = 1.0f;
            }
            return (int) f;
        }
        return this.maxValue;
    }

    /**
     * Inverse scale 175 / i, so smaller inputs give longer bars: 7 gives 25, and 3 gives 58,
     * capped at 50. An input of 0 gives infinity and so 50, and negative inputs fall to 1.
     */
    public int defenseBarLength(int i) {
        float f = (3.5f / i) * 50.0f;
        if (f >= this.maxValue) {
            f = this.maxValue;
        }
        if (f <= 1.0f) {
            f = 1.0f;
        }
        return (int) f;
    }

    /**
     * Truncates i / 1.2 and clamps to 1..50: 30 gives 25, and 60 or more gives 50.
     */
    public int healthBarLength(int i) {
        int i2 = (int) (i / 1.2f);
        if (i2 > this.maxValue) {
            i2 = this.maxValue;
        }
        if (i2 <= 1) {
            return 1;
        }
        return i2;
    }

    /**
     * Inverse scale 500 / i: any input from 1 to 10 gives 50, 20 gives 25, and 500 or more falls
     * to 1. An input of 0 gives infinity and so 50.
     */
    public int speedBarLength(int i) {
        float f = (10.0f / i) * 50.0f;
        if (f >= this.maxValue) {
            f = this.maxValue;
        }
        if (f <= 1.0f) {
            f = 1.0f;
        }
        return (int) f;
    }
}
