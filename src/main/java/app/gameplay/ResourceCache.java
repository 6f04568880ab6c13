/*
 * Process-wide holder of three ReleasableList slots and four parallel per-slot long arrays, all
 * created on the first getInstance call. destroy releases every list, drops the arrays and clears
 * the instance, so the next getInstance builds a fresh cache.
 */
package app.gameplay;

import app.state.ReleasableList;

public class ResourceCache {
    private static ResourceCache instance;
    private long[] expiresAt;
    private long[] hitCount;
    private long[] lastUsed;
    private long[] loadedAt;
    private ReleasableList[] slots = new ReleasableList[3];

    public static ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    /**
     * Every per-slot value in the four arrays starts at -1 rather than 0.
     */
    private ResourceCache() {
        for (int i = 0; i < 3; i++) {
            this.slots[i] = new ReleasableList();
        }
        this.lastUsed = new long[3];
        for (int i2 = 0; i2 < 3; i2++) {
            this.lastUsed[i2] = -1;
        }
        this.loadedAt = new long[3];
        for (int i3 = 0; i3 < 3; i3++) {
            this.loadedAt[i3] = -1;
        }
        this.expiresAt = new long[3];
        for (int i4 = 0; i4 < 3; i4++) {
            this.expiresAt[i4] = -1;
        }
        this.hitCount = new long[3];
        for (int i5 = 0; i5 < 3; i5++) {
            this.hitCount[i5] = -1;
        }
    }

    /**
     * Each list is released before its reference is dropped. After the first call every field is
     * null, so a second call does nothing.
     */
    private void releaseAll() {
        if (this.slots != null) {
            for (int i = 0; i < 3; i++) {
                if (this.slots[i] != null) {
                    this.slots[i].releaseAll();
                    this.slots[i] = null;
                }
            }
            this.slots = null;
        }
        if (this.lastUsed != null) {
            this.lastUsed = null;
        }
        if (this.loadedAt != null) {
            this.loadedAt = null;
        }
        if (this.expiresAt != null) {
            this.expiresAt = null;
        }
        if (this.hitCount != null) {
            this.hitCount = null;
        }
    }

    public void destroy() {
        releaseAll();
        instance = null;
    }
}
