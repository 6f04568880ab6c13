/*
 * Keeps per-kind kill counters for zombies and weapons, plus current and best survival points, and
 * persists them. init sizes the arrays at 12 zombie kinds and 22 weapon kinds, each slot with a
 * fresh counter. load rebuilds them from a buffer laid out as a count and that many counters,
 * first for zombies and then for weapons, followed by the two point values. getSize and save walk
 * the same layout in the same order, so all three must change together. addKillZombie and
 * addKillWeapon turn a game id into an array slot through IndexHelper before counting.
 */
package app.save;

import counter.LongCounter;
import app.base.DebugLog;
import app.index.IndexHelper;
import engine.model.DataBuffer;


public class GamePlayData extends SaveableBase {
    private final String tag;
    private final int version;
    private int zombieKindCount;
    private LongCounter[] killZombieCounts;
    private int weaponKindCount;
    private LongCounter[] killWeaponCounts;
    private long nowSurvivalPoint;
    private long maxSurvivalPoint;

    public GamePlayData() {
        version = 1;
        tag = "GamePlayData";
        DebugLog.debug(tag, "##### GamePlayData() #####");
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            // Existing counters are released before the read, so none carry over into the loaded
            // state.
            clearCounters();
            if (serializer.readVersion(buffer) >= 1) {
                zombieKindCount = serializer.readInt(buffer, zombieKindCount);
                // The array length comes from the count just read, so a save holding a different
                // number of kinds loads at that size.
                killZombieCounts = serializer.readCounterArray(buffer, killZombieCounts, zombieKindCount);
                weaponKindCount = serializer.readInt(buffer, weaponKindCount);
                killWeaponCounts = serializer.readCounterArray(buffer, killWeaponCounts, weaponKindCount);
                nowSurvivalPoint = serializer.readLong(buffer, nowSurvivalPoint);
                maxSurvivalPoint = serializer.readLong(buffer, maxSurvivalPoint);
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(zombieKindCount);
        // Loops up to the stored counts and indexes the arrays directly, so init or load must have
        // filled them before getSize or save is called.
        for (int index = 0; index < zombieKindCount; index++) {
            serializer.addCounter(killZombieCounts[index]);
        }
        serializer.addInt(weaponKindCount);
        for (int index = 0; index < weaponKindCount; index++) {
            serializer.addCounter(killWeaponCounts[index]);
        }
        serializer.addLong(nowSurvivalPoint);
        serializer.addLong(maxSurvivalPoint);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, zombieKindCount);
            // The write order must stay identical to getSize and load, or the size in the header
            // and the field positions stop matching.
            for (int index = 0; index < zombieKindCount; index++) {
                serializer.writeCounter(buffer, killZombieCounts[index]);
            }
            serializer.writeInt(buffer, weaponKindCount);
            for (int index = 0; index < weaponKindCount; index++) {
                serializer.writeCounter(buffer, killWeaponCounts[index]);
            }
            serializer.writeLong(buffer, nowSurvivalPoint);
            serializer.writeLong(buffer, maxSurvivalPoint);
        }
    }

    @Override
    public void reset() {
        clearCounters();
        super.reset();
    }

    /**
     * An id whose slot falls outside 0 to weaponKindCount-1 is ignored. addPositive also ignores
     * amounts of zero or less, so counts never drop here.
     */
    public void addKillWeapon(int weaponId, int amount) {
        int index = IndexHelper.indexOf(weaponId);
        if (index >= 0 && index < weaponKindCount) {
            killWeaponCounts[index].addPositive(amount);
        }
    }

    /**
     * Same rule as addKillWeapon, with slots from IndexHelper.zombieIndex bounded by
     * zombieKindCount.
     */
    public void addKillZombie(int zombieId, int amount) {
        int index = IndexHelper.zombieIndex(zombieId);
        if (index >= 0 && index < zombieKindCount) {
            killZombieCounts[index].addPositive(amount);
        }
    }

    /**
     * Uses the current counts as loop bounds, releasing each counter and then the arrays. The
     * counts themselves are left unchanged.
     */
    public void clearCounters() {
        if (killZombieCounts != null) {
            for (int index = 0; index < zombieKindCount; index++) {
                if (killZombieCounts[index] != null) {
                    killZombieCounts[index].clear();
                    killZombieCounts[index] = null;
                }
            }
            killZombieCounts = null;
        }
        if (killWeaponCounts != null) {
            for (int index = 0; index < weaponKindCount; index++) {
                if (killWeaponCounts[index] != null) {
                    killWeaponCounts[index].clear();
                    killWeaponCounts[index] = null;
                }
            }
            killWeaponCounts = null;
        }
    }

    public long getMaxSurvivalPoint() {
        return maxSurvivalPoint;
    }

    /**
     * Starts a fresh record: existing counters are released first, then every slot gets a new
     * counter and both point values return to 0.
     */
    public void init() {
        DebugLog.debug(tag, "##### init() #####");
        clearCounters();
        zombieKindCount = 12;
        killZombieCounts = new LongCounter[zombieKindCount];
        for (int index = 0; index < zombieKindCount; index++) {
            killZombieCounts[index] = new LongCounter();
        }
        weaponKindCount = 22;
        killWeaponCounts = new LongCounter[weaponKindCount];
        for (int index = 0; index < weaponKindCount; index++) {
            killWeaponCounts[index] = new LongCounter();
        }
        nowSurvivalPoint = 0L;
        maxSurvivalPoint = 0L;
    }

    public void logState(String label) {
        DebugLog.debug(tag, "iArrayKillZombieCount = " + zombieKindCount);
        if (killZombieCounts != null) {
            for (int index = 0; index < zombieKindCount; index++) {
                if (killZombieCounts[index] != null) {
                    DebugLog.debug(tag, "lKillZombieCount[" + index + "] = " + killZombieCounts[index].getValue());
                }
            }
        }
        DebugLog.debug(tag, "iArrayKillWeaponCount = " + weaponKindCount);
        if (killWeaponCounts != null) {
            for (int index = 0; index < weaponKindCount; index++) {
                if (killWeaponCounts[index] != null) {
                    DebugLog.debug(tag, "lKillWeaponCount[" + index + "] = " + killWeaponCounts[index].getValue());
                }
            }
        }
        DebugLog.debug(tag, "lNowSurvivalPoint = " + nowSurvivalPoint);
        DebugLog.debug(tag, "lMaxSurvivalPoint = " + maxSurvivalPoint);
    }

    /**
     * Keeps the highest value seen; with a best of 300, a point of 250 leaves 300 and a point of
     * 400 raises it to 400.
     */
    public void updateMaxSurvivalPoint(long point) {
        if (point > maxSurvivalPoint) {
            maxSurvivalPoint = point;
        }
    }

    /**
     * Stored as given with no comparison; the best value changes only through
     * updateMaxSurvivalPoint.
     */
    public void setNowSurvivalPoint(long value) {
        nowSurvivalPoint = value;
    }
}
