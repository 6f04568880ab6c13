/*
 * Tracks a heart count held in a LongCounter, capped at maxEnergy, and refills it by one heart per
 * maxChargeTime elapsed since startChargeTime. tryConsume spends hearts through applyEnergyChange,
 * which starts the timer when spending from a full count. recharge later turns whole elapsed
 * periods into hearts and moves the timer forward. save, getSize and load share one field order:
 * counter, max, start time, period.
 */
package app.save;

import counter.LongCounter;
import app.base.DebugLog;
import engine.model.DataBuffer;


public class EnergyHandler extends SaveableBase {
    private final String tag;
    private final int version;
    private LongCounter heartCounter;
    private long maxEnergy;
    private long startChargeTime;
    private long maxChargeTime;

    public EnergyHandler() {
        tag = "EnergyHandler";
        version = 1;
    }

    /**
     * Returns -1 and changes nothing when delta would take the count below zero, otherwise adds
     * delta and returns 1. At a full count the timer restarts at timestamp, so refilling counts
     * from the first spend; e.g. 100 of 100 hearts and a cost of 10 at 5000 leaves 90 hearts with
     * startChargeTime 5000.
     */
    private long applyEnergyChange(long timestamp, int delta) {
        long hearts = getHeartCount();
        long max = maxEnergy;
        if (hearts == max) {
            startChargeTime = timestamp;
        } else if (hearts < max) {
            // The returned time is not used; the call matters because it clears startChargeTime
            // when timestamp is earlier than it.
            computeRechargeTime(timestamp);
        }
        long heartsAfter = getHeartCount();
        long change = delta;
        if (heartsAfter + change < 0) {
            return -1L;
        }
        addHearts(change);
        return 1L;
    }

    @Override
    public void load(DataBuffer buffer) {
        DebugLog.debug(tag, "[[[[[ load() ]]]]]");
        if (buffer != null) {
            clearCounter();
            int savedVersion = serializer.readVersion(buffer);
            DebugLog.debug(tag, "version = " + savedVersion + ", size = " + serializer.currentSize());
            if (savedVersion >= 1) {
                heartCounter = serializer.readCounter(buffer, heartCounter);
                maxEnergy = serializer.readLong(buffer, maxEnergy);
                startChargeTime = serializer.readLong(buffer, startChargeTime);
                maxChargeTime = serializer.readLong(buffer, maxChargeTime);
            }
            // Fixed limits override whatever was saved.
            if (maxEnergy != 100) {
                maxEnergy = 100L;
            }
            if (maxChargeTime != 60000) {
                maxChargeTime = 60000L;
            }
            serializer.finishRead(buffer);
        }
        logState(tag);
    }

    @Override
    public int getSize() {
        serializer.beginSize();
        serializer.addCounter(heartCounter);
        serializer.addLong(maxEnergy);
        serializer.addLong(startChargeTime);
        serializer.addLong(maxChargeTime);
        return serializer.endSize();
    }

    @Override
    public void save(DataBuffer buffer) {
        if (buffer != null) {
            serializer.writeHeader(buffer, getSize(), version);
            serializer.writeCounter(buffer, heartCounter);
            serializer.writeLong(buffer, maxEnergy);
            serializer.writeLong(buffer, startChargeTime);
            serializer.writeLong(buffer, maxChargeTime);
        }
    }

    @Override
    public void reset() {
        clearCounter();
        super.reset();
    }

    public void addHearts(long amount) {
        if (heartCounter != null) {
            heartCounter.add(amount);
        }
    }

    /**
     * The count is checked before applyEnergyChange runs, so a cost above the count returns false
     * with nothing changed; e.g. 3 hearts and a cost of 5.
     */
    public boolean tryConsume(long timestamp, int cost) {
        if (getHeartCount() >= cost) {
            applyEnergyChange(timestamp, -cost);
            return true;
        }
        return false;
    }

    public void clearCounter() {
        if (heartCounter != null) {
            heartCounter.clear();
            heartCounter = null;
        }
    }

    /**
     * Returns start plus period minus timestamp; e.g. start 5000, period 60000 and timestamp 20000
     * give 45000. The result goes negative once more than a full period has passed without
     * recharge. It is 0 when either field is not positive or the count is at the cap. A timestamp
     * before the start also clears startChargeTime.
     */
    public long computeRechargeTime(long timestamp) {
        if (maxChargeTime > 0 && startChargeTime > 0) {
            if (timestamp < startChargeTime) {
                startChargeTime = 0L;
                return 0L;
            } else if (getHeartCount() >= maxEnergy) {
                return 0L;
            } else {
                return startChargeTime + maxChargeTime - timestamp;
            }
        }
        return 0L;
    }

    public long getHeartCount() {
        if (heartCounter != null) {
            return heartCounter.getValue();
        }
        return 0L;
    }

    /**
     * Replaces any existing counter and takes all four values as given, without the 100 and 60000
     * limits that load applies.
     */
    public void initialize(long hearts, long maxEnergy, long startChargeTime, long maxChargeTime) {
        clearCounter();
        heartCounter = new LongCounter(hearts);
        this.maxEnergy = maxEnergy;
        this.startChargeTime = startChargeTime;
        this.maxChargeTime = maxChargeTime;
    }

    public void logState(String label) {
        if (heartCounter != null) {
            DebugLog.debug(tag, "mHeartCount = " + heartCounter.getValue());
        }
        DebugLog.debug(tag, "lMaxEnergy = " + maxEnergy);
        DebugLog.debug(tag, "lStartChargeTime = " + startChargeTime);
        DebugLog.debug(tag, "lMaxChargeTime = " + maxChargeTime);
    }

    /**
     * Adds one heart per whole elapsed period, up to maxEnergy. E.g. 90 hearts, start 5000, period
     * 60000 and timestamp 130000 add 2 hearts and move start to 125000, which keeps the partial
     * 5000. A timestamp before the start gives no gain.
     */
    public void recharge(long timestamp) {
        if (maxChargeTime > 0) {
            long hearts = getHeartCount();
            long start = startChargeTime;
            long charge = maxChargeTime;
            long gained = (int) ((timestamp - start) / charge);
            long max = maxEnergy;
            // E.g. 99 of 100 hearts with 2 periods elapsed gains only 1.
            if (hearts + gained > max) {
                gained = max - hearts;
            }
            if (gained >= 1) {
                // At the cap the start time is left as is, because applyEnergyChange resets it on
                // the next spend from full.
                if (hearts + gained < max) {
                    setStartChargeTime(start + charge * gained);
                }
                addHearts(gained);
            }
        }
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public void setStartChargeTime(long value) {
        startChargeTime = value;
    }
}
