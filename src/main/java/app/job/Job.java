/*
 * Abstract Runnable with a mutable integer priority, 5 by default, ordered so that higher
 * priorities sort first.
 */
package app.job;

import java.util.UUID;

public abstract class Job implements Runnable, Comparable<Job> {
    private int priority;

    public Job(String who) {
        this.priority = 5;
        UUID.randomUUID().toString();
        String.valueOf(System.nanoTime());
    }

    /**
     * Inverted order: a job with priority 8 compared against one with 5 gives -1, placing the 8
     * earlier.
     */
    @Override
    public int compareTo(Job job) {
        if (getPriority() < job.getPriority()) {
            return 1;
        }
        if (getPriority() > job.getPriority()) {
            return -1;
        }
        return 0;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int i) {
        this.priority = i;
    }
}
