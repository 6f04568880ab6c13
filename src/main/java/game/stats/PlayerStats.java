package game.stats;

/**
 * The player's stats for one stage, read by Player2's constructor. The first seven come from the
 * player table in the order Player2 reads PlayerData (hp, atk, def, attackSpeed, exp, mp, gold),
 * the last three are the medkit, ammo and armor pack counts.
 */
public class PlayerStats {
    public float baseDamage;
    public float armorPercent;
    public float maxHealthBase;
    public float regenAmount;
    public float damageReductionPct;
    public float speedBonus;
    public float reloadSpeed;
    public float accuracy;
    public float recoilReduction;
    public int medkitCount;
    public int ammoPackCount;
    public int armorPackCount;
}
