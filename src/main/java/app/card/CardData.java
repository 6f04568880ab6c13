/*
 * Keeps a card's id, type and state as IntCounters plus an ExpLevel bonus, and persists them with
 * the inherited serializer. save writes a header carrying getSize() and version 2, then id, type,
 * state and bonus, in the same order that getSize measures and load reads them. load accepts
 * version 1 records, which carry two extra counters, and version 2 or later. Every getter falls
 * back to a fixed value when its field is null, as after reset() or release().
 */
package app.card;

import app.base.DebugLog;
import app.save.SaveableBase;
import counter.IntCounter;
import engine.model.DataBuffer;

public class CardData extends SaveableBase {
    private final String tag = "CardData";
    private final int version = 2;
    private IntCounter id;
    private IntCounter type;
    private IntCounter state;
    private ExpLevel bonus;

    public CardData() {
    }

    @Override
    public void load(DataBuffer buffer) {
        // A null buffer leaves the fields as they were, so CardData(null) keeps every field null
        // and the getters return their fallbacks.
        if (buffer == null) return;
        reset();
        // clear() installs zero counters and an ExpLevel built from 0 exp for the reads to fill;
        // version 1 data has no bonus, so the bonus stays at that zero value.
        clear();
        int ver = serializer.readVersion(buffer);
        if (ver == 1) {
            // version 1 stored two extra counters that are read and discarded
            IntCounter legacy1 = new IntCounter();
            IntCounter legacy2 = new IntCounter();
            id = serializer.readCounter(buffer, id);
            type = serializer.readCounter(buffer, type);
            legacy1 = serializer.readCounter(buffer, legacy1);
            legacy2 = serializer.readCounter(buffer, legacy2);
            state = serializer.readCounter(buffer, state);
            legacy1.clear();
            legacy2.clear();
        }
        // Any version above 2 is read with the version 2 layout; a version below 1 reads no fields
        // and keeps the zero values from clear().
        if (ver >= 2) {
            id = serializer.readCounter(buffer, id);
            type = serializer.readCounter(buffer, type);
            state = serializer.readCounter(buffer, state);
            serializer.readData(buffer, bonus);
        }
        serializer.finishRead(buffer);
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addCounter(id);
        serializer.addCounter(type);
        serializer.addCounter(state);
        serializer.addDataSize(bonus);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer == null) return;
        // The header length comes from getSize(), so a field added here must also be added to
        // getSize and load, in the same order.
        serializer.writeHeader(buffer, getSize(), version);
        serializer.writeCounter(buffer, id);
        serializer.writeCounter(buffer, type);
        serializer.writeCounter(buffer, state);
        serializer.writeData(buffer, bonus);
    }

    @Override
    public void release() {
        reset();
        super.release();
        DebugLog.debug(tag, "release()");
    }

    public void applyBonus(int exp) {
        if (bonus != null) {
            bonus.addExp(exp);
        }
    }

    public void reset() {
        if (id != null) { id.clear(); id = null; }
        if (type != null) { type.clear(); type = null; }
        if (state != null) { state.clear(); state = null; }
        if (bonus != null) {
            bonus.release();
            bonus = null;
        }
    }

    /**
     * Without a bonus this reports 100, which is also the code CardRules names grade D.
     */
    public int getBonusLevel() {
        return bonus != null ? bonus.getClassLevel() : 100;
    }

    public int getBonusCount() {
        return bonus != null ? bonus.getExp() : 0;
    }

    public int getId() {
        return id != null ? id.getValue() : 0;
    }

    public int getBonusTier() {
        return bonus != null ? bonus.getLevel() : 1;
    }

    public int getState() {
        return state != null ? state.getValue() : 0;
    }

    public int getBonusExp() {
        return bonus != null ? bonus.getTotalExp() : 0;
    }

    public int getType() {
        return type != null ? type.getValue() : 0;
    }

    /**
     * reset() first clears and drops the previous counters and releases the old bonus, so each
     * call builds fresh objects.
     */
    public void setValues(int id, int type, int state, int bonusExp) {
        reset();
        this.id = new IntCounter(id);
        this.type = new IntCounter(type);
        this.state = new IntCounter(state);
        this.bonus = new ExpLevel(bonusExp);
    }

    public void log(String prefix) {
        if (id != null) DebugLog.debug(prefix, "iID = " + id.getValue());
        if (type != null) DebugLog.debug(prefix, "iType = " + type.getValue());
        if (state != null) DebugLog.debug(prefix, "iState = " + state.getValue());
        if (bonus != null) bonus.dump(prefix);
    }

    public void setState(int val) {
        if (state != null) state.setValue(val);
    }

    public CardData(int id, int type, int state, int bonusExp) {
        setValues(id, type, state, bonusExp);
    }

    public CardData(DataBuffer buffer) {
        load(buffer);
    }

    /**
     * Copies through the getters, so the bonus is rebuilt from the other card's total exp, and
     * null fields in the source arrive as zeros.
     */
    public void copyFrom(CardData other) {
        setValues(other.getId(), other.getType(), other.getState(), other.getBonusExp());
    }

    public void clear() {
        setValues(0, 0, 0, 0);
    }
}
