package game.stats;

/**
 * Card bonuses for one stage, by slot. CardHandler.applyEffects fills it from the active cards and
 * Player2 reads the reload reductions of the six weapon categories (slots 5, 8, 11, 14, 17, 20).
 */
public class WeaponStats {
    private final float[] values = new float[41];

    public void reset() {
        for (int i = 0; i < values.length; i++) values[i] = 0;
    }

    public void setStat(int index, float value) {
        values[index] = value;
    }

    public void addStat(int index, float value) {
        values[index] += value;
    }

    public float getReductionPct(int index) {
        return values[index];
    }
}
