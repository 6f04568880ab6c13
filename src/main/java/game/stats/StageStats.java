package game.stats;

/**
 * The result of one played stage, handed by the stage to GameCallback.onEvent. PageHandler keeps a
 * copy, GameEndResponse packs it into packet 1019 and ResultPanel shows it.
 */
public class StageStats {
    public boolean cleared;
    public boolean success;
    public boolean perfect;
    public boolean resultShown;

    // 2 shows the item result, 3 stays on the page.
    public int resultCode;

    public int kills;
    public int deaths;
    public int combo;
    public int headshots;
    public int maxCombo;

    public float distance;
    public float elapsed;
    public float ratio;
    public float bossHp;
    public float bossMaxHp;
    public float damage;
    public float score;

    public void copyFrom(StageStats other) {
        cleared = other.cleared;
        success = other.success;
        perfect = other.perfect;
        resultShown = other.resultShown;
        resultCode = other.resultCode;
        kills = other.kills;
        deaths = other.deaths;
        combo = other.combo;
        headshots = other.headshots;
        maxCombo = other.maxCombo;
        distance = other.distance;
        elapsed = other.elapsed;
        ratio = other.ratio;
        bossHp = other.bossHp;
        bossMaxHp = other.bossMaxHp;
        damage = other.damage;
        score = other.score;
    }
}
