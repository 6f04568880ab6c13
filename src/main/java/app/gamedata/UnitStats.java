package app.gamedata;

/**
 * The player's stats for one stage, filled by PageHandler.createStageData. valueA to valueG are
 * the player table at the player's level (hp, atk, def, attackSpeed, exp, mp, gold, the order of
 * PlayerData's records) with equipment and card bonuses; extraI and extraJ are the two bonuses
 * after them, extraK, extraL and extraM the medkit, ammo and armor pack counts. The stage hands
 * them on in this order as game.stats.PlayerStats.
 */
public class UnitStats {
    public String name;
    public float valueA;
    public float valueB;
    public float valueC;
    public float valueD;
    public float valueE;
    public float valueF;
    public float valueG;
    public int extraI;
    public int extraJ;
    public int extraK;
    public int extraL;
    public int extraM;
}
