/*
 * Entry-set base that screens arguments and leaves matching and removal to subclasses. contains
 * and remove return false for anything that is not a Map.Entry, null included, and only then call
 * matchesEntry or removeMatchingEntry.
 */
package util.collections;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractEntrySet<E extends Map.Entry<? extends K, ? extends V>, K, V> extends fa.e_2<E> {
    public AbstractEntrySet() {
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Map.Entry)) return false;
        return this.containsEntry((E) element);
    }

    /**
     * Rejects null with an exception before matching.
     */
    public final boolean containsEntry(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return this.matchesEntry(element);
    }

    public abstract boolean matchesEntry(Map.Entry<? extends K, ? extends V> entry);

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof Map.Entry)) return false;

        return this.removeMatchingEntry((Map.Entry) element);
    }

    public abstract boolean removeMatchingEntry(Map.Entry<?, ?> entry);

}
