package app.achievement;

import app.base.PlayTimer;
import app.mail.MailData;
import app.save.SaveableBase;
import app.state.ReleasableList;
import engine.model.DataBuffer;

/**
 * The gift box: mails holding a reward each, kept until received or expired.
 */
public class AchievementSet extends SaveableBase {
    private final int version = 1;
    private ReleasableList mails = new ReleasableList();

    /** Adds a mail with the reward that expires durationMs from now. */
    public void addReward(int rewardType, int amount, int textIndex, long durationMs) {
        mails.add(new MailData(rewardType, amount, textIndex, PlayTimer.getTotal() + durationMs));
    }

    /** The weapon rewards (50 and 51) are given directly, not through the box. */
    public boolean supports(int rewardType) {
        return rewardType != 50 && rewardType != 51;
    }

    public int size() {
        return mails.size();
    }

    public MailData get(int index) {
        return (MailData) mails.get(index);
    }

    public void remove(int index) {
        mails.removeAt(index);
    }

    /** Drops the mails expired as of now; true when any was dropped, so the box needs saving. */
    public boolean needsRefresh(long now) {
        boolean changed = false;
        for (int i = mails.size() - 1; i >= 0; i--) {
            long expire = get(i).getExpireTime();
            if (expire != 0 && expire <= now) {
                mails.removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        mails.releaseAll();
        mails = new ReleasableList();
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            if (serializer.readVersion(buffer) >= 1) {
                clear();
                int count = buffer.readInt();
                for (int i = 0; i < count; i++) {
                    mails.add(new MailData(buffer));
                }
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addList(mails);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeList(buffer, mails);
        }
    }
}
