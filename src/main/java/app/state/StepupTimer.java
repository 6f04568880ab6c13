/*
 * Holds a target value in secondary and a current value in primary, which balance() eases toward
 * the target. setTime sets both, and setSecondaryTime moves only the target. After release() both
 * are null, the setters and balance do nothing, and getPrimaryTime returns 0.
 */
package app.state;

import counter.LongCounter;

public class StepupTimer {
    private final String name;
    private LongCounter primary;
    private LongCounter secondary;

    public StepupTimer() {
        name = "StepupData";
        primary = new LongCounter(0L);
        secondary = new LongCounter(0L);
    }

    public long getPrimaryTime() {
        return primary != null ? primary.getValue() : 0L;
    }

    public void release() {
        if (primary != null) {
            primary.clear();
            primary = null;
        }
        if (secondary != null) {
            secondary.clear();
            secondary = null;
        }
    }

    public void setTime(long value) {
        if (secondary != null && primary != null) {
            secondary.setValue(value);
            primary.setValue(value);
        }
    }

    // Moves the primary value halfway towards the secondary value per call
    public void balance() {
        if (secondary != null && primary != null && secondary.compare(primary) != 0) {
            long diff = secondary.getValue() - primary.getValue();
            // Below a difference of 2 the whole remainder is added, so primary lands exactly on
            // secondary; 0 towards 10 goes 5, 7, 8, 9, 10.
            long step = diff >= 2L || diff <= -2L ? diff / 2L : diff;
            primary.add(step);
        }
    }

    public void setSecondaryTime(long value) {
        if (secondary != null) {
            secondary.setValue(value);
        }
    }
}
