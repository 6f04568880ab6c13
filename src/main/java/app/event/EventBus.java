package app.event;

import java.util.ArrayList;

/**
 * Queues requests and runs them in the game's update (PageHandler.update). A request reports to
 * the bus; its reply goes to the caller's listener after process() has returned.
 */
public class EventBus implements EventListener {
    private static EventBus instance;

    private final ArrayList<GameEvent> pending = new ArrayList<GameEvent>();
    private final ArrayList<GameEvent> completed = new ArrayList<GameEvent>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void send(GameEvent event, EventListener listener) {
        if (event == null) {
            return;
        }
        event.target = listener;
        event.listener = this;
        synchronized (this) {
            this.pending.add(event);
        }
    }

    /**
     * A request has its reply (it may come later than process(), after a cloud save).
     */
    @Override
    public synchronized void onComplete(GameEvent event) {
        if (!this.completed.contains(event)) {
            this.completed.add(event);
        }
    }

    public void update() {
        ArrayList<GameEvent> run;
        synchronized (this) {
            run = new ArrayList<GameEvent>(this.pending);
            this.pending.clear();
        }
        for (GameEvent event : run) {
            event.process();
        }
        ArrayList<GameEvent> done;
        synchronized (this) {
            done = new ArrayList<GameEvent>(this.completed);
            this.completed.clear();
        }
        for (GameEvent event : done) {
            EventListener target = event.target;
            event.listener = null;
            if (target != null) {
                target.onComplete(event);
            }
        }
    }

    public synchronized void release() {
        this.pending.clear();
        this.completed.clear();
        if (instance == this) {
            instance = null;
        }
    }
}
