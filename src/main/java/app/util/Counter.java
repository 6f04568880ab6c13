/*
 * Adds delta to the counter only when Enemy.getInstance() has a session with stats enabled; a null
 * counter is ignored.
 */
package app.util;

import java.util.concurrent.atomic.AtomicLong;

import u2.Enemy;
import u2.GameSession;

public class Counter {

    public static void addIfEnabled(AtomicLong atomicLong, int delta) {
        GameSession gameSession = Enemy.getInstance().getSession();
        if (gameSession != null && gameSession.isStatsEnabled() && atomicLong != null) {
            atomicLong.getAndAdd(delta);
        }
    }
}
