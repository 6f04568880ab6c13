/*
 * Saveable record of one owned weapon: slot, id, name, state, class level, level, equipped flag
 * and bonus. Id, state, class level and level live in IntCounter objects. After clearData nulls
 * them, the int getters return 0 and the level and state setters skip the write. The stat getters
 * pass id and level to WeaponStats. save writes a header carrying getSize and version 2, then the
 * fields in a fixed order; load reads them back in that order and takes slot only from version 2
 * data.
 */
package game.weapon;

import app.base.DebugLog;
import counter.IntCounter;
import engine.model.DataBuffer;
import app.save.SaveableBase;

public class WeaponData extends SaveableBase {
    private IntCounter id;
    private String name;
    private IntCounter state;

    private IntCounter classLevel;

    private IntCounter level;

    /**
     * Not part of save or getSize. init sets it to 0, and only setBonus changes it afterwards.
     */
    private int bonus;
    private boolean equipped;
    /**
     * Saved last and read back only from version 2 data.
     */
    private int slot;

    private final String dataTag = "WeaponData";
    private final int version = 2;


    public WeaponData(int slot, int id, String name,
                      int state, int classLevel, int level, boolean equipped) {

        init(slot, id, name, state, classLevel, level, equipped);
    }

    public void setLevel(int level) {
        if (this.level == null) {
            return;
        }
        this.level.setValue(level);
    }

    public void setState(int state) {
        if (this.state == null) {
            return;
        }
        this.state.setValue(state);
    }

    /**
     * Class levels 100 to 104 are the ranks D to S in WeaponStats.getRankName, so 104 is the
     * ceiling. From 103 this adds 1 and returns true; at 104 it returns false. Only a compare
     * result of -1 lets the increment through.
     */
    public boolean upgradeClass() {
        if (classLevel == null || classLevel.compare(104) != -1) {
            return false;
        }
        classLevel.addPositive(1);
        return true;
    }

    /**
     * Same guard with a ceiling of 9: from 8 the level becomes 9 and the method returns true,
     * while at 9 it returns false.
     */
    public boolean levelUp() {
        if (level == null || level.compare(9) != -1) {
            return false;
        }
        level.addPositive(1);
        return true;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer == null) {
            return;
        }
        int version;

        // clearData does not touch equipped or slot. When version 1 data is read, slot therefore
        // keeps whatever it held before the load.
        clearData();

        version = serializer.readVersion(buffer);

        // This read order must match the write order in save and the order in getSize.
        if (version >= 1) {

            this.id = serializer.readCounter(buffer, this.id);
            this.name = serializer.readString(buffer, this.name);
            this.state = serializer.readCounter(buffer, this.state);
            this.classLevel = serializer.readCounter(buffer, this.classLevel);
            this.level = serializer.readCounter(buffer, this.level);
            this.equipped = serializer.readBoolean(buffer, this.equipped);
        }

        if (version >= 2) {
            this.slot = serializer.readInt(buffer, this.slot);
        }
        // Runs whatever version was read, including one below 1, in which case no fields are read.
        serializer.finishRead(buffer);
    }


    @Override
    public int getSize() {
        // Lists the same fields, in the same order, that save writes, so the size in the header
        // matches the body.
        serializer.beginSize();

        serializer.addCounter(id);
        serializer.addString(name);
        serializer.addCounter(state);
        serializer.addCounter(classLevel);
        serializer.addCounter(level);

        serializer.addBoolean(equipped);
        serializer.addInt(slot);


        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer == null) {
            return;
        }
        // The body follows the header in the order that load reads it. bonus is not written.
        serializer.writeHeader(buffer, this.getSize(), this.version);

        serializer.writeCounter(buffer, this.id);
        serializer.writeString(buffer, this.name);
        serializer.writeCounter(buffer, this.state);
        serializer.writeCounter(buffer, this.classLevel);
        serializer.writeCounter(buffer, this.level);
        serializer.writeBoolean(buffer, this.equipped);
        serializer.writeInt(buffer, this.slot);

    }

    @Override
    public void release() {
        clearData();
        DebugLog.debug(dataTag, "release()");
        super.release();
    }

    /**
     * Each counter is cleared and then nulled. slot, equipped and bonus are left as they are.
     */
    public void clearData() {
        if (name != null) {

            name = null;
        }
        if (id != null) {
            id.clear();
            id = null;
        }
        if (state != null) {
            state.clear();
            state = null;
        }
        if (classLevel != null) {
            classLevel.clear();
            classLevel = null;
        }

        if (level != null) {
            level.clear();
            level = null;
        }
    }

    public int getClassLevel() {
        if (classLevel != null) return classLevel.getValue();
        else return 0;
    }

    public int getId() {
        if (id != null) return id.getValue();
        else return 0;
    }


    public int getLevel() {
        if (level != null) return level.getValue();
        else return 0;
    }

    public int getState() {
        if (state != null) return state.getValue();
        else return 0;
    }


    public void init(int slot, int id, String name,
                     int state, int classLevel, int level, boolean equipped) {
        // Releases any earlier counters before new ones replace them. A null name makes new String
        // throw NullPointerException.
        clearData();

        this.slot = slot;
        this.id = new IntCounter(id);
        this.name = new String(name);
        this.state = new IntCounter(state);
        this.classLevel = new IntCounter(classLevel);
        this.level = new IntCounter(level);
        this.equipped = equipped;
        this.bonus = 0;
    }

    /**
     * Returns false after clearData rather than comparing.
     */
    public boolean hasState(int state) {
        if (this.state == null) {
            return false;
        }

        return this.state.compare(state) == 0;
    }


    /**
     * Unlike the getters, this dereferences every counter directly, so it must not run after
     * clearData or before init or load.
     */
    public void dump(String tag) {
        DebugLog.debug(tag, "iID : " + id.getValue());
        DebugLog.debug(tag, "strName : " + name);
        DebugLog.debug(tag, "iState : " + state.getValue());
        DebugLog.debug(tag, "iClassLevel : " + WeaponStats.getRankName(classLevel.getValue()));
        DebugLog.debug(tag, "iLevel : " + level.getValue());
        DebugLog.debug(tag, "bEquip : " + equipped);
    }

    public void setEquipped(boolean equipped) {
        // Equipping is accepted only when state equals 3, and it needs state to be non-null.
        // Unequipping is always accepted.
        if (equipped) {

            if (state.compare(3) != 0) {
                return;
            }
        }
        this.equipped = equipped;
    }

    public WeaponData(DataBuffer buffer) {
        load(buffer);
    }

    public void setBonus(int percent) {
        bonus = percent;
    }

    /**
     * The stat getters need id and level to be set. getCapacity uses getReloadTime, getMobility
     * uses getRecoil, getRecoil uses getSpread and getPenetration uses getWeight.
     */
    public float getDamage() {
        return WeaponStats.getDamage(id.getValue(), level.getValue());

    }

    public float getAccuracy() {
        return WeaponStats.getAccuracy(id.getValue(), level.getValue());

    }

    public int getMagazine() {
        return WeaponStats.getMagazineSize(id.getValue(), level.getValue());
    }

    public int getCapacity() {
        return WeaponStats.getReloadTime(id.getValue(), level.getValue());
    }

    public int getSlot() {
        return slot;
    }

    public int getFireRate() {
        return WeaponStats.getFireRate(id.getValue(), level.getValue());
    }

    public float getMobility() {
        return WeaponStats.getRecoil(id.getValue(), level.getValue());
    }

    public String getName() {
        return name;
    }

    public float getRecoil() {
        return WeaponStats.getSpread(id.getValue(), level.getValue());
    }

    public int getPenetration() {
        return WeaponStats.getWeight(id.getValue(), level.getValue());
    }

    public int getBonus() {

        return bonus;
    }

    public boolean isEquipped() {
        return equipped;
    }

    public void setSlot(int s) {
        slot = s;
    }
}
