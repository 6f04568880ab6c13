/*
 * Supplies a Config to the injection framework. get() takes an AppContextSource from the held
 * provider on each call and passes it to the static provideConfig, which hands it to
 * ConfigModule.buildConfig and returns the result through Checks.requireNonNull with a fixed
 * message.
 */
package app.events;

import app.scheduler.Config;
import app.inject.Provider;
import app.context.AppContextSource;
import app.di.Checks;
import app.di.Factory;

public final class ConfigModuleFactory implements Factory<Config> {
  private final Provider<AppContextSource> appProvider;

  public ConfigModuleFactory(Provider<AppContextSource> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Config get() {
    return provideConfig(appProvider.get());
  }

  public static ConfigModuleFactory create(Provider<AppContextSource> appProvider) {
    return new ConfigModuleFactory(appProvider);
  }

  public static Config provideConfig(AppContextSource app) {
    return Checks.requireNonNull(ConfigModule.buildConfig(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
