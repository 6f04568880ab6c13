/*
 * Uses the same registry and buffer scheme as the monster records, but for player stat records,
 * which have no range, moveSpeed or size pairs. A static 50-slot array, created on the first
 * register call, is shared by register, findById, count, getAt, serialize and clearRegistry. It
 * stays packed from index 0 because register either replaces a record of the same kind or fills
 * the first empty slot. The stats for a level lie on a straight line between each start and end
 * value.
 */
package game.data;

import engine.model.DataBuffer;

public class PlayerData {

	public PlayerData(int kind, float hpStart, float hpEnd, float atkStart, float atkEnd, float defStart, float defEnd, float attackSpeedStart, float attackSpeedEnd, float expStart, float expEnd, float mpStart, float mpEnd, float goldStart, float goldEnd, int tier, int maxLevel) {
        this.kind = kind;
        this.hpStart = hpStart;
        this.hpEnd = hpEnd;
        this.atkStart = atkStart;
        this.atkEnd = atkEnd;
        this.defStart = defStart;
        this.defEnd = defEnd;
        this.attackSpeedStart = attackSpeedStart;
        this.attackSpeedEnd = attackSpeedEnd;
        this.expStart = expStart;
        this.expEnd = expEnd;
        this.mpStart = mpStart;
        this.mpEnd = mpEnd;
        this.goldStart = goldStart;
        this.goldEnd = goldEnd;

        this.tier = tier;
        this.maxLevel = maxLevel;
    }

    /**
     * Replaces a record of the same kind in its existing slot, otherwise takes the first empty
     * slot; returns false only when all 50 slots hold other kinds.
     */
    public static boolean register(PlayerData data) {
        if (registry == null) {
            registry = new PlayerData[50];
            for (int i = 0; i < registry.length; i++) registry[i] = null;
        }

        for (int i = 0; i < registry.length; i++) {
            if (registry[i] == null) {
                registry[i] = data;
                return true;
            }
            if (registry[i].kind == data.kind) {
                registry[i] = data;
                return true;
            }
        }
        return false;
    }

    /**
     * Nulls every slot but keeps the array; does nothing before the first register call.
     */
    public static void clearRegistry() {
        if (registry == null) return;
        for (int i = 0; i < registry.length; i++) registry[i] = null;
    }

    public static PlayerData findById(int id) {
        if (registry == null) return null;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null && registry[i].kind == id) {
                return registry[i];
            }
        }
        return null;
    }

	 /**
	  * Ignores kind and always returns the same fixed label, so every player record shows one
	  * name.
	  */
	 public static String typeNameFor(int kind) {
        return "플레이어";
    }

	public static int count() {
        if (registry == null) return 0;

        int c = 0;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null) c++;
        }
        return c;
    }

    public static PlayerData getAt(int index) {
        if (registry == null) return null;
        // Checking against count() instead of the array length works because live entries occupy
        // indices 0 to count()-1.
        if (index >= count()) return null;
        return registry[index];
    }

	/**
	 * Same interpolation as MonsterData: level 1 gives hpStart and maxLevel gives hpEnd. With
	 * hpStart 50, hpEnd 150, maxLevel 11 and level 6, the result is 50 + 100 * 5 / 10 = 100. A
	 * maxLevel of 1 gives hpStart. The other *At methods behave the same way.
	 */
	public float hpAt(int level) {
        return at(hpStart, hpEnd, level);
    }

	private float at(float start, float end, int level) {
		// The guard keeps maxLevel - 1 from being a zero divisor. Levels above maxLevel keep
		// extending the line: hpStart 50, hpEnd 150, maxLevel 11 and level 16 give 50 + 100 * 15 /
		// 10 = 200.
		if (maxLevel == 1) return start;
		return start + (end - start) * (level - 1) / (maxLevel - 1);
	}

	public float mpAt(int level) {
                return at(mpStart, mpEnd, level);
            }

	public float atkAt(int level) {
                return at(atkStart, atkEnd, level);
            }

	public float defAt(int level) {
                return at(defStart, defEnd, level);
            }

	public float goldAt(int level) {
                return at(goldStart, goldEnd, level);
            }

    public float attackSpeedAt(int level) {
                return at(attackSpeedStart, attackSpeedEnd, level);
            }

	public float expAt(int level) {
                return at(expStart, expEnd, level);
            }

	public String displayName() {
        return typeNameFor(this.kind);
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    /**
     * Writes int 100, the record count, then per record the kind, fourteen floats as start/end
     * pairs for hp, atk, def, attackSpeed, exp, mp and gold, then tier and maxLevel. This layout
     * differs from the monster layout, so neither parse can read the other's stream. Returns null
     * when nothing is registered.
     */
    public static DataBuffer serialize() {

        if (registry == null) return null;
        int total = count();
        if (total <= 0) return null;

		DataBuffer buf = new DataBuffer(10*1024);

        buf.writeInt(100);
        buf.writeInt(total);

        for (int i = 0; i < total; i++) {

            PlayerData p = getAt(i);
			if (p == null) continue;

            buf.writeInt(p.kind);
            buf.writeFloat(p.hpStart);
            buf.writeFloat(p.hpEnd);
            buf.writeFloat(p.atkStart);
            buf.writeFloat(p.atkEnd);
            buf.writeFloat(p.defStart);
            buf.writeFloat(p.defEnd);
            buf.writeFloat(p.attackSpeedStart);
            buf.writeFloat(p.attackSpeedEnd);
            buf.writeFloat(p.expStart);
            buf.writeFloat(p.expEnd);
            buf.writeFloat(p.mpStart);
            buf.writeFloat(p.mpEnd);
            buf.writeFloat(p.goldStart);
            buf.writeFloat(p.goldEnd);
			buf.writeInt(p.tier);
            buf.writeInt(p.maxLevel);
        }
        return buf;
    }

    /**
     * Mirrors serialize field for field; the leading version int is read but not used. The new
     * records are returned without being registered, and the buffer is freed once all of them are
     * read.
     */
    public static PlayerData[] parse(byte[] bytes) {
        DataBuffer buf = new DataBuffer(bytes);

        int version = buf.readInt();
        int count = buf.readInt();

        PlayerData[] result = new game.data.PlayerData[count];

        for (int i = 0; i < count; i++) {
            int kind = buf.readInt();
            float hpStart = buf.readFloat();
            float hpEnd = buf.readFloat();
            float atkStart = buf.readFloat();
            float atkEnd = buf.readFloat();
            float defStart = buf.readFloat();
            float defEnd = buf.readFloat();
            float attackSpeedStart = buf.readFloat();
            float attackSpeedEnd = buf.readFloat();
            float expStart = buf.readFloat();
            float expEnd = buf.readFloat();
            float mpStart = buf.readFloat();
            float mpEnd = buf.readFloat();
            float goldStart = buf.readFloat();
            float goldEnd = buf.readFloat();
			int tier = buf.readInt();
            int maxLevel = buf.readInt();

            result[i] = new PlayerData(kind, hpStart, hpEnd, atkStart, atkEnd, defStart, defEnd, attackSpeedStart, attackSpeedEnd, expStart, expEnd, mpStart, mpEnd, goldStart, goldEnd, tier, maxLevel);
        }

        buf.free();
        return result;
    }

    /**
     * Null until the first register call, then 50 slots filled from index 0.
     */
    public static PlayerData[] registry;
	public int kind;
    public float hpStart, hpEnd;
    public float atkStart, atkEnd;
    public float defStart, defEnd;
    public float attackSpeedStart, attackSpeedEnd;
    public float expStart, expEnd;
    public float mpStart, mpEnd;
    public float goldStart, goldEnd;
	public int tier;
	public int maxLevel;
}
