/*
 * Holds one gift-box mail as eight fields and persists them through the inherited serializer,
 * always in one fixed order. A mail is either built from values or read straight from a buffer.
 * save writes a versioned header sized by getSize, then the fields. load reads them back in the
 * same order. getSize, save and load must stay in step whenever a field is added or moved.
 */
package app.mail;

import app.base.DebugLog;
import app.save.SaveableBase;
import engine.model.DataBuffer;

/**
 * One mail of the gift box: a reward (type and amount), its title (a text-table index, or -1 and
 * a plain text) and its expiry time (0 = none).
 */
public class MailData extends SaveableBase {
    private final int version = 1;
    private int rewardType;
    private int rewardAmount;
    private int textIndex;
    private String text;
    private long expireTime;
    private int extraValue;
    private int extraInfo;
    private int extraData;

    /**
     * Built this way, text stays null and the three extra values stay 0 until a load replaces
     * them.
     */
    public MailData(int rewardType, int rewardAmount, int textIndex, long expireTime) {
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
        this.textIndex = textIndex;
        this.expireTime = expireTime;
    }

    public MailData(DataBuffer buffer) {
        // load runs before any field is set, so each default it passes to the serializer is 0, 0L
        // or null.
        load(buffer);
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getTextIndex() {
        return textIndex;
    }

    public String getText() {
        return text;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public int getExtraInfo() {
        return extraInfo;
    }

    public int getExtraData() {
        return extraData;
    }

    public void markOpened(String tag) {
        // Only writes a debug line; no field changes.
        DebugLog.debug(tag, "mail opened: type " + rewardType + ", amount " + rewardAmount);
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            if (serializer.readVersion(buffer) >= 1) {
                // Each read passes the field's current value as its default.
                rewardType = serializer.readInt(buffer, rewardType);
                rewardAmount = serializer.readInt(buffer, rewardAmount);
                textIndex = serializer.readInt(buffer, textIndex);
                text = serializer.readString(buffer, text);
                expireTime = serializer.readLong(buffer, expireTime);
                extraValue = serializer.readInt(buffer, extraValue);
                extraInfo = serializer.readInt(buffer, extraInfo);
                extraData = serializer.readInt(buffer, extraData);
            }
            // Runs even when the version is below 1 and the fields are skipped.
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(rewardType);
        serializer.addInt(rewardAmount);
        serializer.addInt(textIndex);
        serializer.addString(text);
        serializer.addLong(expireTime);
        serializer.addInt(extraValue);
        serializer.addInt(extraInfo);
        serializer.addInt(extraData);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            // The header carries the size from getSize and the version, ahead of the fields in
            // load's order.
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, rewardType);
            serializer.writeInt(buffer, rewardAmount);
            serializer.writeInt(buffer, textIndex);
            serializer.writeString(buffer, text);
            serializer.writeLong(buffer, expireTime);
            serializer.writeInt(buffer, extraValue);
            serializer.writeInt(buffer, extraInfo);
            serializer.writeInt(buffer, extraData);
        }
    }
}
