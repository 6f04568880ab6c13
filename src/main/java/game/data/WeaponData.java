package game.data;

import engine.model.DataBuffer;
import game.weapon.WeaponStats;

/**
 * A weapon's stat table entry: nine stats, each a range from min at level 1 to max at maxLevel.
 * Uses the same 50-slot, gap-free table scheme as PlayerData. Records come from Dat_Weapon.bar
 * (WeaponStats.loadAll) or from the editor's saved "WeaponData" file.
 */
public class WeaponData {

    public WeaponData(int kind, float attackMin, float attackMax, float fireRateMin, float fireRateMax, float magazineMin, float magazineMax, float reloadMin, float reloadMax, float bulletCountMin, float bulletCountMax, float criticalMin, float criticalMax, float penetrationMin, float penetrationMax, float accuracyMin, float accuracyMax, float multiShotMin, float multiShotMax, int level, int maxLevel) {
        this.kind = kind;
        this.attackMin = attackMin;
        this.attackMax = attackMax;
        this.fireRateMin = fireRateMin;
        this.fireRateMax = fireRateMax;
        this.magazineMin = magazineMin;
        this.magazineMax = magazineMax;
        this.reloadMin = reloadMin;
        this.reloadMax = reloadMax;
        this.bulletCountMin = bulletCountMin;
        this.bulletCountMax = bulletCountMax;
        this.criticalMin = criticalMin;
        this.criticalMax = criticalMax;
        this.penetrationMin = penetrationMin;
        this.penetrationMax = penetrationMax;
        this.accuracyMin = accuracyMin;
        this.accuracyMax = accuracyMax;
        this.multiShotMin = multiShotMin;
        this.multiShotMax = multiShotMax;
        this.level = level;
        this.maxLevel = maxLevel;
    }

    /**
     * Replaces the entry with the same kind, otherwise fills the first empty slot. Returns false
     * once all 50 slots hold distinct kinds.
     */
    public static boolean register(WeaponData data) {
        if (registry == null) registry = new WeaponData[50];

        for (int i = 0; i < registry.length; i++) {
            if (registry[i] == null || registry[i].kind == data.kind) {
                registry[i] = data;
                return true;
            }
        }
        return false;
    }

    public static void clearRegistry() {
        if (registry == null) return;
        for (int i = 0; i < registry.length; i++) registry[i] = null;
    }

    public static WeaponData forType(int kind) {
        if (registry == null) return null;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null && registry[i].kind == kind) return registry[i];
        }
        return null;
    }

    public static String nameOf(int kind) {
        return WeaponStats.getWeaponName(kind);
    }

    public static int count() {
        if (registry == null) return 0;
        int c = 0;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null) c++;
        }
        return c;
    }

    public static WeaponData getAt(int index) {
        if (registry == null) return null;
        if (index >= count()) return null;
        return registry[index];
    }

    /**
     * Level 1 gives min and maxLevel gives max, as in PlayerData.
     */
    private float at(float min, float max, int level) {
        if (maxLevel == 1) return min;
        return min + (max - min) * (level - 1) / (maxLevel - 1);
    }

    public float getDamage(int level) {
        return at(attackMin, attackMax, level);
    }

    public float getFireRate(int level) {
        return at(fireRateMin, fireRateMax, level);
    }

    public float getClipSize(int level) {
        return at(magazineMin, magazineMax, level);
    }

    /** The reload time: WeaponState seeds its reload countdown with it. */
    public float getRecoil(int level) {
        return at(reloadMin, reloadMax, level);
    }

    /** The bullets carried besides the clip; -1 is unlimited. */
    public float getMaxReserve(int level) {
        return at(bulletCountMin, bulletCountMax, level);
    }

    public float getRange(int level) {
        return at(criticalMin, criticalMax, level);
    }

    public float getPierce(int level) {
        return at(penetrationMin, penetrationMax, level);
    }

    public float getAccuracy(int level) {
        return at(accuracyMin, accuracyMax, level);
    }

    public float getKnockback(int level) {
        return at(multiShotMin, multiShotMax, level);
    }

    public String displayName() {
        return nameOf(kind);
    }

    public String getName() {
        return nameOf(kind);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Layout: int 101, int count, then for each weapon int kind, the 18 floats in constructor order
     * (each stat as min then max), int level, int maxLevel. Versions below 101 carry only the first
     * 10 floats; parse and the editor read both.
     */
    public static DataBuffer serialize() {
        int total = count();
        if (total <= 0) return null;

        DataBuffer buf = new DataBuffer(10 * 1024);
        buf.writeInt(101);
        buf.writeInt(total);
        for (int i = 0; i < total; i++) {
            WeaponData w = getAt(i);
            buf.writeInt(w.kind);
            buf.writeFloat(w.attackMin);
            buf.writeFloat(w.attackMax);
            buf.writeFloat(w.fireRateMin);
            buf.writeFloat(w.fireRateMax);
            buf.writeFloat(w.magazineMin);
            buf.writeFloat(w.magazineMax);
            buf.writeFloat(w.reloadMin);
            buf.writeFloat(w.reloadMax);
            buf.writeFloat(w.bulletCountMin);
            buf.writeFloat(w.bulletCountMax);
            buf.writeFloat(w.criticalMin);
            buf.writeFloat(w.criticalMax);
            buf.writeFloat(w.penetrationMin);
            buf.writeFloat(w.penetrationMax);
            buf.writeFloat(w.accuracyMin);
            buf.writeFloat(w.accuracyMax);
            buf.writeFloat(w.multiShotMin);
            buf.writeFloat(w.multiShotMax);
            buf.writeInt(w.level);
            buf.writeInt(w.maxLevel);
        }
        return buf;
    }

    /**
     * Reads the serialize layout. The result is returned without being added to the registry.
     */
    public static WeaponData[] parse(byte[] bytes) {
        DataBuffer buf = new DataBuffer(bytes);

        int version = buf.readInt();
        int count = buf.readInt();

        WeaponData[] result = new WeaponData[count];
        for (int i = 0; i < count; i++) {
            int kind = buf.readInt();
            float[] v = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 100, 1, 1};
            int n = version >= 101 ? 18 : 10;
            for (int j = 0; j < n; j++) v[j] = buf.readFloat();
            int level = buf.readInt();
            int maxLevel = buf.readInt();
            result[i] = new WeaponData(kind, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], level, maxLevel);
        }

        buf.free();
        return result;
    }

    public static WeaponData[] registry;
    public int kind;
    public float attackMin, attackMax;
    public float fireRateMin, fireRateMax;
    public float magazineMin, magazineMax;
    public float reloadMin, reloadMax;
    public float bulletCountMin, bulletCountMax;
    public float criticalMin, criticalMax;
    public float penetrationMin, penetrationMax;
    public float accuracyMin, accuracyMax;
    public float multiShotMin, multiShotMax;
    public int level;
    public int maxLevel;
}
