/*
 * A record of one cache entry: validity, status, name, headers, key and a stop/start time pair,
 * all fixed at construction. The only exception is a file, which starts null and can be attached
 * later with setFile.
 */
package asset.cache;

import java.io.File;
import java.util.Map;

public class CacheRecord {
    final int status;
    final String name;
    final Map<String, String> headers;
    final String key;
    final long stopTime;
    final long startTime;
    private final boolean valid;
    private File file;

    /**
     * In the parameter order, stopTime comes before startTime.
     */
    public CacheRecord(boolean valid, int status, String name, Map<String, String> headers, String key, long stopTime, long startTime) {
        this.file = null;
        this.valid = valid;
        this.status = status;
        this.name = name;
        this.headers = headers;
        this.key = key;
        this.stopTime = stopTime;
        this.startTime = startTime;
    }

    public String getKey() {
        return this.key;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Stop minus start, in whatever units the caller supplied, so start 1000 and stop 1250 give
     * 250; the result is negative if stop comes before start.
     */
    public long elapsed() {
        return this.stopTime - this.startTime;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Returns the same map passed to the constructor, not a copy.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getName() {
        return this.name;
    }

    public boolean isValid() {
        return this.valid;
    }
}
