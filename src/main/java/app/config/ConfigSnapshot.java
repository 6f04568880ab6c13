package app.config;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * AutoValue generates the implementation, including its builder, equals and hashCode.
 */
@AutoValue
public abstract class ConfigSnapshot {

    @Nullable
    public abstract Integer getVersion();
    public abstract h_2 getNetworkInfo();
    public abstract long getUptime();
    public abstract String getHost();
    public abstract long getMaxBackoff();
    protected abstract Map<String, String> getValues();

    /**
     * Get the string value associated with the passed key, or an empty string when the key is not found.
     *
     * @param key The key of the desired value.
     */
    public final String getString(String key) {
        String values = getValues().get(key);
        if (values == null) return "";
        return values;
    }

    public final int getInt(String key) {
        String value = getValues().get(key);
        // A missing key reads as 0, the same as a stored "0", so callers cannot tell the two
        // apart.
        if (value == null) {
            return 0;
        } else {
            // A stored "12" gives 12. A non-numeric or out-of-range value, such as "3000000000",
            // throws NumberFormatException.
            return Integer.valueOf(value);
        }
    }

    public final long getLong(String key) {
        String value = getValues().get(key);
        if (value == null) {
            return 0;
        } else {
            // A missing key gives 0L. A non-numeric value, or one beyond the long range, throws
            // NumberFormatException.
            return Long.valueOf(value);
        }
    }

    public final Map<String, String> getValuesReadOnly() {
        // This is a read-only view, so later changes to the underlying map still show through.
        return Collections.unmodifiableMap(getValues());
    }

    public ConfigSnapshotBuilder toBuilder() {
        // Values are copied into a new HashMap, so edits made on the builder never reach this
        // snapshot.
        return new AutoValue_ConfigSnapshot.Builder()
                .setUptime(getUptime())
                .setVersion(getVersion())
                .setNetworkInfo(getNetworkInfo())
                .setHost(getHost())
                .setMaxBackoff(getMaxBackoff())
                .setValues(new HashMap<>(getValues()));
    }

    public static ConfigSnapshotBuilder builder() {
        // Starts with an empty mutable map, so the put methods work without calling setValues
        // first.
        return new AutoValue_ConfigSnapshot.Builder()
                .setValues(new HashMap<>());
    }

    @AutoValue.Builder
    public abstract static class ConfigSnapshotBuilder {
        public abstract ConfigSnapshotBuilder setVersion(Integer version);

        public abstract ConfigSnapshotBuilder setNetworkInfo(h_2 networkInfo);

        public abstract ConfigSnapshotBuilder setUptime(long uptime);

        public abstract ConfigSnapshotBuilder setHost(String host);

        public abstract ConfigSnapshotBuilder setMaxBackoff(long maxBackoff);

        protected abstract Map<String, String> getValuesBuilder();

        protected abstract ConfigSnapshotBuilder setValues(Map<String, String> values);

        /**
         * Adds a key to be a string with the passed value. Overrides the previous value associated with it.
         */
        public final ConfigSnapshotBuilder putString(String key, String value) {
            getValuesBuilder().put(key, value);
            return this;
        }

        /**
         * Adds a key to be a string with the integer value (in a string form). Overrides the previous
         * value associated with it.
         */
        public final ConfigSnapshotBuilder putInt(String key, int value) {
            // Values are stored as text: putInt(k, 42) stores "42", which getInt reads back as 42.
            getValuesBuilder().put(key, String.valueOf(value));
            return this;
        }

        /**
         * Adds a key to be a string with the long value (in a string form). Overrides the previous value
         * associated with it.
         */
        public final ConfigSnapshotBuilder putLong(String key, long value) {
            getValuesBuilder().put(key, String.valueOf(value));
            return this;
        }

        public abstract ConfigSnapshot build();
    }

}
