/*
 * Array-backed list of Releasable items whose array is reallocated to the exact length on every
 * add and removal. size() counts entries up to the first null, so items sit packed at the front,
 * and removeAt shifts later ones down. removeAt and releaseAll release each item before dropping
 * it.
 */
package app.state;

import app.media.MathUtils;

public class ReleasableList {
    Releasable[] items = new Releasable[0];

    private void resize(int newSize) {
        // Copies only the first min(size, newSize) entries; growing from 3 to 4 leaves the new
        // last slot null for add to fill.
        int copyLen = MathUtils.minInt(size(), newSize);
        Releasable[] resized = new Releasable[newSize];
        int idx = 0;
        while (idx < copyLen) {
            resized[idx] = items[idx];
            idx++;
        }
        items = resized;
    }

    public void add(Releasable item) {
        // Adding null leaves size unchanged, since size stops at the first null.
        int idx = size();
        resize(idx + 1);
        items[idx] = item;
    }

    public Releasable get(int idx) {
        if (idx >= 0 && idx <= size() - 1) {
            return items[idx];
        }
        return null;
    }

    public int size() {
        int count = 0;
        while (count < items.length) {
            if (items[count] == null) {
                return count;
            }
            count++;
        }
        return items.length;
    }

    public void releaseAll() {
        if (items != null) {
            int total = size();
            int idx = 0;
            while (idx < total) {
                if (items[idx] != null) {
                    items[idx].release();
                    items[idx] = null;
                }
                idx++;
            }
            items = null;
        }
    }

    public boolean removeAt(int idx) {
        int count = size();
        if (idx >= count) {
            return false;
        }
        items[idx].release();
        items[idx] = null;
        // For example, [a, b, c] with idx 0 releases a, shifts to [b, c, null], and then resize(2)
        // trims it to [b, c].
        int j = idx;
        while (j < count - 1) {
            items[j] = items[j + 1];
            items[j + 1] = null;
            j++;
        }
        resize(count - 1);
        return true;
    }

    @Override
    public String toString() {
        String result = "[";
        int total = size();
        int idx = 0;
        while (idx < total) {
            result = result + items[idx].toString();
            if (idx != total - 1) {
                result = result + ", ";
            }
            idx++;
        }
        return result + "]";
    }
}
