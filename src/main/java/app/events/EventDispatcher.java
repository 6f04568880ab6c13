/*
 * Dispatches events in two stages. send hands the work to the executor; schedule finds the event's
 * backend by name, lets that backend prepare the config snapshot, and posts persistEvent to the
 * scheduler, which runs the handler and then saves the event to the store. The callback reports
 * only how scheduling went: a missing backend or any exception there is passed to it, and success
 * is passed as null.
 */
package app.events;

import app.config.AppConfig;
import app.config.ConfigSnapshot;
import app.config.Event;
import app.scheduler.EventStore;
import app.persistence.EventHandler;
import app.sync.Scheduler;
import app.callback.Callback;
import app.backend.Backend;
import app.backend.BackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventDispatcher implements EventSink {

    private static final Logger LOG = Logger.getLogger(AppConfig.class.getName());

    private final Executor executor;
    private final BackendRegistry backends;
    private final EventStore store;
    private final EventHandler handler;
    private final Scheduler scheduler;

    public EventDispatcher(
            Executor executor,
            BackendRegistry backends,
            EventStore store,
            EventHandler handler,
            Scheduler scheduler) {
        this.executor = executor;
        this.backends = backends;
        this.store = store;
        this.handler = handler;
        this.scheduler = scheduler;
    }

    @Override
    public void send(Event event, ConfigSnapshot config, Callback callback) {
        executor.execute(() -> schedule(event, callback, config));
    }

    private void schedule(Event event, Callback callback, ConfigSnapshot config) {
        try {
            Backend backend = backends.get(event.getBackendName());
            // An unregistered backend name is not thrown. It is logged and passed to the callback
            // as an IllegalArgumentException, and nothing is posted.
            if (backend == null) {
                String msg = String.format("Transport backend '%s' is not registered",
                        event.getBackendName());
                LOG.warning(msg);
                callback.complete(new IllegalArgumentException(msg));
                return;
            }

            ConfigSnapshot prepared = backend.prepare(config);
            scheduler.post(() -> persistEvent(event, prepared));
            // This line runs as soon as post returns; this method does not wait on persistEvent
            // itself, so null means the event was scheduled, not necessarily stored.
            callback.complete(null);
        } catch (Exception exception) {
            LOG.warning("Error scheduling event " + exception.getMessage());
            callback.complete(exception);
        }
    }

    private Object persistEvent(Event event, ConfigSnapshot config) {
        handler.handle(event, config);
        // The save runs only after handle returns, so an exception from handle stops the save.
        store.save(event, 1);
        return null;
    }
}
