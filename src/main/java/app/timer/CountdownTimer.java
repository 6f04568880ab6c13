package app.timer;

import app.save.SaveableBase;
import engine.model.DataBuffer;

/**
 * The boss event timer: a number of runs a day, each lasting 30 minutes from its start, and the
 * boss's remaining and total health carried from run to run.
 */
public class CountdownTimer extends SaveableBase {
    public static final int RUN_COUNT = 3;
    public static final long RUN_TIME = 30L * 60 * 1000;
    public static final long RESET_TIME = 24L * 60 * 60 * 1000;
    private final int version = 1;
    private int count;
    private long startTime;
    private long endTime;
    private long resetTime;
    private float current;
    private float total;

    public CountdownTimer() {
        reset();
    }

    @Override
    public void reset() {
        count = RUN_COUNT;
        startTime = 0L;
        endTime = 0L;
        resetTime = 0L;
        current = 0f;
        total = 0f;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getResetTime() {
        return resetTime;
    }

    /** Starts a run now; the first run of a day also sets when the runs are given back. */
    public void start(long now) {
        startTime = now;
        endTime = now + RUN_TIME;
        if (resetTime <= now) {
            resetTime = now + RESET_TIME;
        }
    }

    /** The run has ended: one run is used up, and the next starts where it ended. */
    public void tick() {
        count--;
        if (count > 0) {
            start(endTime);
        } else {
            endTime = 0L;
        }
    }

    /** Runs are left, or the day has passed and gives them back. */
    public boolean isAvailable(long now) {
        if (count <= 0 && resetTime > 0 && resetTime <= now) {
            reset();
        }
        return count > 0;
    }

    public boolean isInProgress(long now) {
        return startTime > 0 && startTime <= now && now < endTime;
    }

    public boolean isActive(long now) {
        return count > 0 && endTime > now;
    }

    public void setRemaining(float current) {
        this.current = current;
    }

    public void setSpeed(float total) {
        this.total = total;
    }

    public float getCurrent() {
        return current;
    }

    public float getTotal() {
        return total;
    }

    @Override
    public void load(DataBuffer buffer) {
        if (buffer != null) {
            if (serializer.readVersion(buffer) >= 1) {
                count = serializer.readInt(buffer, count);
                startTime = serializer.readLong(buffer, startTime);
                endTime = serializer.readLong(buffer, endTime);
                resetTime = serializer.readLong(buffer, resetTime);
                current = Float.intBitsToFloat(serializer.readInt(buffer, Float.floatToIntBits(current)));
                total = Float.intBitsToFloat(serializer.readInt(buffer, Float.floatToIntBits(total)));
            }
            serializer.finishRead(buffer);
        }
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addInt(count);
        serializer.addLong(startTime);
        serializer.addLong(endTime);
        serializer.addLong(resetTime);
        serializer.addInt(Float.floatToIntBits(current));
        serializer.addInt(Float.floatToIntBits(total));
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeInt(buffer, count);
            serializer.writeLong(buffer, startTime);
            serializer.writeLong(buffer, endTime);
            serializer.writeLong(buffer, resetTime);
            serializer.writeInt(buffer, Float.floatToIntBits(current));
            serializer.writeInt(buffer, Float.floatToIntBits(total));
        }
    }
}
