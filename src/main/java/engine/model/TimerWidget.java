/*
 * Zero-size widget that works as a one-shot timer driven by the update loop. The deadline is the
 * creation time plus a delay in milliseconds. Each update checks the wall clock; once the deadline
 * has passed, it calls the listener, resets itself and returns 0. Because reset clears the
 * listener, the callback runs at most once, and its timing is only as precise as the update rate.
 */
package engine.model;

public class TimerWidget extends Widget {
    private long deadline;
    private TimerListener listener;
    /**
     * Set when the field initialises, just before the constructor body computes the deadline from
     * it.
     */
    private long startTime = System.currentTimeMillis();
    private int timerId;

    public TimerWidget(long delay, int id, TimerListener listener) {
        super(0.0f, 0.0f, 0.0f, 0.0f);
        // A delay of zero or less makes the timer fire on the first update.
        this.deadline = this.startTime + delay;
        this.timerId = id;
        this.listener = listener;
    }

    @Override
    public void reset() {
        this.listener = null;
        super.reset();
    }

    @Override
    public int update() {
        if (this.deadline <= System.currentTimeMillis()) {
            if (this.listener != null) {
                this.listener.onTimeout(this, this.timerId);
            }
            reset();
            // On expiry it returns 0 and skips the superclass update for that call.
            return 0;
        }
        return super.update();
    }

    public long getDeadline() {
        return this.deadline;
    }

    public int getTimerId() {
        return this.timerId;
    }
}
