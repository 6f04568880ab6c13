/*
 * Static helpers that create, resize and null out generic object arrays.
 */
package util.collections;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ArrayUtilsKt {
    /**
     * Negative capacity throws IllegalArgumentException; the result's runtime type is Object[]
     * whatever E is.
     */
    public static final <E> E[] newArray(int capacity) {
        if (!(capacity >= 0)) {
            String message = "capacity must be non-negative.".toString();

            throw new IllegalArgumentException(message);
        } else {
            return (E[]) (new Object[capacity]);
        }
    }

    /**
     * Arrays.copyOf truncates or pads with null: resizing length 3 to 5 adds nulls at indexes 3
     * and 4.
     */
    public static final <T> T[] copyArray(T[] $this$copyArray, int newSize) {
        Intrinsics.checkNotNullParameter($this$copyArray, "<this>");
        Object copy = Arrays.copyOf($this$copyArray, newSize);

        Intrinsics.checkNotNullExpressionValue(copy, "copyOf(this, newSize)");
        return (T[]) copy;
    }

    public static final <E> void clearAt(E[] $this$clearAt, int idx) {
        Intrinsics.checkNotNullParameter($this$clearAt, "<this>");
        $this$clearAt[idx] = null;
    }

    /**
     * Nulls indexes fromIndex through toIndex - 1; nothing happens when fromIndex >= toIndex, and
     * an index past the array throws ArrayIndexOutOfBoundsException.
     */
    public static final <E> void clearRange(E[] $this$clearRange, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter($this$clearRange, "<this>");
        for (int i = fromIndex; i < toIndex; ++i) {
            clearAt($this$clearRange, i);
        }
    }
}
