package app.gamedata;

/**
 * One equipped weapon of the stage setup, with the stats of its saved level.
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
