/*
 * Keeps a table of monster stat records, each with a start and an end value per stat that are
 * blended by level from 1 to maxLevel, and turns that table into a binary buffer and back. A
 * static registry is shared by register, findById, count, getAt, serialize and clearRegistry; it
 * is created on the first register call with 50 slots. Live entries stay packed from index 0
 * because register fills the first empty slot and clearRegistry empties all slots, so index reads
 * and serialize can stop at count().
 */
package game.data;

import engine.model.DataBuffer;

public class MonsterData {

	/**
	 * Empties every slot but keeps the 50-slot array, so later register calls reuse it; does
	 * nothing before the first register.
	 */
	public static void clearRegistry() {
        if (registry == null) return;
        for (int i = 0; i < registry.length; i++) registry[i] = null;
    }

	/**
	 * Stores the arguments as given, with no range check on any value or on maxLevel; tier comes
	 * before maxLevel here, matching the serialized order.
	 */
	public MonsterData(int kind, float hpStart, float hpEnd, float atkStart, float atkEnd, float defStart, float defEnd, float attackSpeedStart, float attackSpeedEnd, float expStart, float expEnd, float mpStart, float mpEnd, float goldStart, float goldEnd, float rangeStart, float rangeEnd, float moveSpeedStart, float moveSpeedEnd, float sizeStart, float sizeEnd, int tier, int maxLevel) {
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

        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;

        this.moveSpeedStart = moveSpeedStart;
        this.moveSpeedEnd = moveSpeedEnd;

		this.sizeStart = sizeStart;
        this.sizeEnd = sizeEnd;

        this.maxLevel = maxLevel;
		this.tier = tier;
    }

    /**
     * Replaces the entry with the same kind in its existing slot, or else takes the first empty
     * slot. Filled slots are contiguous, so reaching an empty slot means the kind is not present
     * yet. Returns false only when all 50 slots hold other kinds.
     */
    public static boolean register(MonsterData data) {
        if (registry == null) {
            registry = new MonsterData[50];
            for (int i = 0; i < registry.length; i++) registry[i] = null;
        }

        for (int i = 0; i < registry.length; i++) {
            if (registry[i] == null) {
                registry[i] = data;
                return true;
            }
            // Example: registering kind 103 a second time overwrites the first record in place, so
            // count() does not grow.
            if (registry[i].kind == data.kind) {
                registry[i] = data;
                return true;
            }
        }
        return false;
    }

	/**
	 * Linear scan by kind; returns null when nothing is registered or the kind is absent.
	 */
	public static MonsterData findById(int id) {
        if (registry == null) return null;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null && registry[i].kind == id) {
                return registry[i];
            }
        }
        return null;
    }

    public static int count() {
        if (registry == null) return 0;

        int c = 0;
        for (int i = 0; i < registry.length; i++) {
            if (registry[i] != null) c++;
        }
        return c;
    }

    public static MonsterData getAt(int index) {
        if (registry == null) return null;
        // Bounded by count() rather than the array length, which works because live entries occupy
        // indices 0 to count()-1.
        if (index >= count()) return null;
        return registry[index];
    }

    /**
     * Maps known kind codes to a display label; any code missing from the switch, such as 112,
     * yields null, and displayName passes that null on.
     */
    public static String nameFor(int kind) {
        String result = null;

        switch (kind) {
            case 101: result = "MALE1 - 기본"; break;
            case 102: result = "SILENCE - 눈알 발사"; break;
            case 103: result = "TANK - 덩치"; break;
            case 104: result = "EYE - 눈알"; break;
            case 105: result = "BAT - 박쥐"; break;
            case 106: result = "DOG - 개"; break;
			case 107: result = "SUMMONER - 소환"; break;
			case 108: result = "SUMMON - 바닥"; break;
			case 109: result = "FEMALE2 - 감염"; break;
			case 110: result = "MALE4 - 몽둥이"; break;
			case 111: result = "MALE5 - 투명"; break;
			case 151: result = "BOSS1 - 보스"; break;
        }

        return result;
    }

    public String displayName() {
        return nameFor(this.kind);
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

	/**
	 * Straight-line interpolation: level 1 gives hpStart and maxLevel gives hpEnd. Levels past
	 * maxLevel keep extending the line. With hpStart 100, hpEnd 500, maxLevel 5 and level 3, the
	 * result is 100 + 400 * 2 / 4 = 300. The product is a float, so the division does not
	 * truncate. A maxLevel of 1 gives hpStart. Every other *At method here follows the same rule.
	 */
	public float hpAt(int level) {
        return at(hpStart, hpEnd, level);
    }

	private float at(float start, float end, int level) {
		// Without this guard the divisor maxLevel - 1 would be zero, and float division gives
		// infinity or NaN rather than an exception. Levels below 1 extend the line downward: start
		// 100, end 500, maxLevel 5 and level 0 give 100 - 100 = 0.
		if (maxLevel == 1) return start;
		return start + (end - start) * (level - 1) / (maxLevel - 1);
	}

	public float atkAt(int level) {
                return at(atkStart, atkEnd, level);
            }

	public float expAt(int level) {
                return at(expStart, expEnd, level);
            }

	public float mpAt(int level) {
                return at(mpStart, mpEnd, level);
            }

	public float goldAt(int level) {
                return at(goldStart, goldEnd, level);
            }

	public float rangeAt(int level) {
                return at(rangeStart, rangeEnd, level);
            }

	public float moveSpeedAt(int level) {
                return at(moveSpeedStart, moveSpeedEnd, level);
            }

	public float attackSpeedAt(int level) {
                return at(attackSpeedStart, attackSpeedEnd, level);
            }

	public float defAt(int level) {
                return at(defStart, defEnd, level);
            }

	public float sizeAt(int level) {
		return at(sizeStart, sizeEnd, level);
	}

	/**
	 * Writes int 100, then the record count, then for each record its kind, twenty floats as
	 * start/end pairs for hp, atk, def, attackSpeed, exp, mp, gold, range, moveSpeed and size, and
	 * finally tier and maxLevel. parse reads exactly this order, so the two must change together.
	 * Returns null when nothing is registered.
	 */
	public static DataBuffer serialize() {

        if (registry == null) return null;
        int total = count();
        if (total <= 0) return null;

		DataBuffer buf = new DataBuffer(10*1024);

        buf.writeInt(100);
        buf.writeInt(total);

        for (int i = 0; i < total; i++) {

            MonsterData m = getAt(i);
			if (m == null) continue;

            buf.writeInt(m.kind);
            buf.writeFloat(m.hpStart);
            buf.writeFloat(m.hpEnd);
            buf.writeFloat(m.atkStart);
            buf.writeFloat(m.atkEnd);
            buf.writeFloat(m.defStart);
            buf.writeFloat(m.defEnd);
            buf.writeFloat(m.attackSpeedStart);
            buf.writeFloat(m.attackSpeedEnd);
            buf.writeFloat(m.expStart);
            buf.writeFloat(m.expEnd);
            buf.writeFloat(m.mpStart);
            buf.writeFloat(m.mpEnd);
            buf.writeFloat(m.goldStart);
            buf.writeFloat(m.goldEnd);
			buf.writeFloat(m.rangeStart);
            buf.writeFloat(m.rangeEnd);
			buf.writeFloat(m.moveSpeedStart);
            buf.writeFloat(m.moveSpeedEnd);
			buf.writeFloat(m.sizeStart);
            buf.writeFloat(m.sizeEnd);
			buf.writeInt(m.tier);
            buf.writeInt(m.maxLevel);
        }
        return buf;
    }

    /**
     * Reads the layout that serialize writes and builds new records in stream order; the version
     * int is read only to move past it. The record count from the data sizes the array, and the
     * results are not added to registry.
     */
    public static MonsterData[] parse(byte[] bytes) {
        DataBuffer buf = new DataBuffer(bytes);

        int version = buf.readInt();
        int count = buf.readInt();

        MonsterData[] result = new game.data.MonsterData[count];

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

            float rangeStart = buf.readFloat();
            float rangeEnd = buf.readFloat();

            float moveSpeedStart = buf.readFloat();
            float moveSpeedEnd = buf.readFloat();

            float sizeStart = buf.readFloat();
            float sizeEnd = buf.readFloat();

			int tier = buf.readInt();

            int maxLevel = buf.readInt();

            result[i] = new MonsterData(kind, hpStart, hpEnd, atkStart, atkEnd, defStart, defEnd, attackSpeedStart, attackSpeedEnd, expStart, expEnd, mpStart, mpEnd, goldStart, goldEnd, rangeStart, rangeEnd, moveSpeedStart, moveSpeedEnd, sizeStart, sizeEnd, tier, maxLevel);
        }

        // Frees the buffer after the last record is read; the returned objects hold their own
        // primitive fields, so they do not depend on it.
        buf.free();
        return result;
    }

	/**
	 * Null until the first register call, then 50 slots filled from index 0.
	 */
	public static MonsterData[] registry;
	public int kind;
    public float hpStart, hpEnd;
    public float atkStart, atkEnd;
    public float defStart, defEnd;
    public float attackSpeedStart, attackSpeedEnd;
    public float expStart, expEnd;
    public float mpStart, mpEnd;
    public float goldStart, goldEnd;
    public float rangeStart, rangeEnd;
	public float moveSpeedStart, moveSpeedEnd;
	public float sizeStart, sizeEnd;
	public int tier;
	public int maxLevel;
}
