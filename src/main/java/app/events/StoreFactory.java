/*
 * Supplies an EventStore to the injection framework. get() reads an Android Context, an
 * EventHandler, a Config and an AppContextSource from their providers and passes them to
 * EventStoreModule.createStore through the static provideStore. The result goes through
 * Checks.requireNonNull with a fixed message. The Config here is the same type that
 * ConfigModuleFactory produces.
 */
package app.events;

import android.content.Context;

import app.scheduler.Config;
import app.scheduler.EventStore;
import app.persistence.EventHandler;
import app.inject.Provider;
import app.context.AppContextSource;
import app.di.Checks;
import app.di.Factory;

public final class StoreFactory implements Factory<EventStore> {
  private final Provider<Context> contextProvider;

  private final Provider<EventHandler> handlerProvider;

  private final Provider<Config> configProvider;

  private final Provider<AppContextSource> appProvider;

  public StoreFactory(
      Provider<Context> contextProvider,
      Provider<EventHandler> handlerProvider,
      Provider<Config> configProvider,
      Provider<AppContextSource> appProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.configProvider = configProvider;
    this.appProvider = appProvider;
  }

  @Override
  public EventStore get() {
    // Each call resolves all four providers again, in constructor order, and calls provideStore
    // again; this factory caches nothing.
    return provideStore(contextProvider.get(), handlerProvider.get(), configProvider.get(), appProvider.get());
  }

  public static StoreFactory create(Provider<Context> contextProvider,
      Provider<EventHandler> handlerProvider, Provider<Config> configProvider,
      Provider<AppContextSource> appProvider) {
    return new StoreFactory(contextProvider, handlerProvider, configProvider, appProvider);
  }

  public static EventStore provideStore(Context context, EventHandler handler, Config config,
      AppContextSource app) {
    return Checks.requireNonNull(EventStoreModule.createStore(context, handler, config, app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
