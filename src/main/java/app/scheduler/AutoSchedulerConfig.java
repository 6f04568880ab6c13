/*
 * Serves as the concrete Config holding a clock source and a map from TaskKey to Value. It rejects
 * nulls when constructed and exposes both fields through package-private getters. Equality and
 * hashing use exactly these two fields, and equals accepts any Config, reading its side through
 * that Config's getters.
 */
package app.scheduler;

import java.util.Map;

import app.task.TaskKey;
import app.time.AppContextSource;

/** Immutable Config with no setters. */
final class AutoSchedulerConfig extends Config {

  private final AppContextSource clock;
  private final Map<TaskKey, Value> values;

  AutoSchedulerConfig(AppContextSource clock, Map<TaskKey, Value> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    // The map reference is stored as passed in, so getValues hands back that same map.
    this.values = values;
  }

  /* package */
  @Override
  AppContextSource getClock() {
    return clock;
  }

  /* package */
  @Override
  Map<TaskKey, Value> getValues() {
    return values;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        +"clock=" + clock + ", "
        +"values=" + values
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Config) {
      Config that = (Config) o;
      return this.clock.equals(that.getClock())
          && this.values.equals(that.getValues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= clock.hashCode();
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }
}
