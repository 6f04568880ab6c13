/*
 * Creates non-daemon threads inside one thread group made per factory, all with the same prefixed
 * name and the factory's priority.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private int priority;
    private final ThreadGroup group;
    private final String namePrefix;

    public NamedThreadFactory(int priority, String poolName) {
        this.priority = priority;
        this.group = new ThreadGroup("csj_g_" + poolName);
        this.namePrefix = "csj_" + poolName;
    }

    @Override
    public Thread newThread(Runnable paramRunnable) {
        Thread localThread = new Thread(this.group, paramRunnable, this.namePrefix);
        // New threads inherit daemon status from the creating thread, so this forces them to be
        // non-daemon.
        if (localThread.isDaemon()) localThread.setDaemon(false);
        // A priority outside 1 to 10 is replaced by 5, and the field keeps 5 for all later
        // threads.
        if ((this.priority > 10) || (this.priority < 1)) this.priority = 5; // 默认
        localThread.setPriority(this.priority);
        return localThread;
    }
}
