/*
 * Builds EventDispatcher instances for the injection framework from five providers: executor,
 * backend registry, event store, event handler and scheduler. The static create wraps providers in
 * a factory, while newInstance calls the dispatcher constructor directly, so callers that already
 * hold the five dependencies need no providers.
 */
package app.events;

import app.scheduler.EventStore;
import app.persistence.EventHandler;
import app.sync.Scheduler;
import app.inject.Provider;
import app.backend.BackendRegistry;
import app.di.Factory;

import java.util.concurrent.Executor;

public final class EventDispatcherFactory implements Factory<EventDispatcher> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendsProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<EventHandler> handlerProvider;

  private final Provider<Scheduler> schedulerProvider;

  public EventDispatcherFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<EventStore> storeProvider,
      Provider<EventHandler> handlerProvider,
      Provider<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.storeProvider = storeProvider;
    this.handlerProvider = handlerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public EventDispatcher get() {
    // Each call asks every provider for a value and constructs a new dispatcher. The factory keeps
    // no instance between calls, so any sharing depends on what the providers return.
    return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), handlerProvider.get(), schedulerProvider.get());
  }

  public static EventDispatcherFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<EventStore> storeProvider,
      Provider<EventHandler> handlerProvider,
      Provider<Scheduler> schedulerProvider) {
    return new EventDispatcherFactory(executorProvider, backendsProvider, storeProvider, handlerProvider, schedulerProvider);
  }

  /**
   * The arguments pass straight through, in the same order as the EventDispatcher constructor's
   * parameters.
   */
  public static EventDispatcher newInstance(Executor executor,
      BackendRegistry backends, EventStore store, EventHandler handler, Scheduler scheduler) {
    return new EventDispatcher(executor, backends, store, handler, scheduler);
  }
}
