package app.gamedata;

/**
 * One equipped weapon of the stage setup, with the stats of its saved level as game.weapon.WeaponData
 * reads them from the weapon table: magazine is the clip size, capacity the reload time, burstMax
 * the bullets carried besides the clip (-1 unlimited), penetration the pierce, recoil the range
 * (critical) stat and mobility the multi-shot stat.
 */
public class WeaponUnit {
    public int id;
    public int magazine;
    public int capacity;
    public int fireRate;
    public int penetration;
    public int burstMax;
    public float accuracy;
    public float recoil;
    public float damage;
    public float mobility;

    public WeaponUnit(int id, int magazine, int capacity, int fireRate, int penetration, int burstMax,
                      float accuracy, float recoil, float damage, float mobility) {
        this.id = id;
        this.magazine = magazine;
        this.capacity = capacity;
        this.fireRate = fireRate;
        this.penetration = penetration;
        this.burstMax = burstMax;
        this.accuracy = accuracy;
        this.recoil = recoil;
        this.damage = damage;
        this.mobility = mobility;
    }
}
