package com.dortaria.diffusion.java7;

import java.io.Serializable;
import java.util.Comparator;

import java8.util.Objects;
import java8.util.function.ToLongFunction;

/**
 * Helper class for {@link Comparator}s.
 */
public final class Comparators {

    private Comparators() {
        // Not instantiable
    }

    /**
     * Comparing for longs.
     *
     * @param <T>
     * @param keyExtractor to extract the key for comparison
     * @return the comparator
     */
    public static <T> Comparator<T> comparingLong(ToLongFunction<? super T> keyExtractor) {
        Objects.requireNonNull(keyExtractor);
        // The intersection cast makes the comparator serializable when keyExtractor is.
        // Long.compare avoids the overflow that subtracting keys could cause.
        return (Comparator<T> & Serializable) (c1, c2) -> Long.compare(keyExtractor.applyAsLong(c1), keyExtractor.applyAsLong(c2));

    }

    /**
     * Combine two comparators primarily and secondarily.
     *
     * @param first
     * @param second
     * @return a combination of the two comparators
     */
    public static <T> Comparator<T> thenComparing(Comparator<T> first, Comparator<? super T> second) {
        // The null checks fail when the comparator is built rather than on first compare.
        Objects.requireNonNull(first);
        Objects.requireNonNull(second);

        return (Comparator<T> & Serializable) (c1, c2) -> {
            int res = first.compare(c1, c2);
            // second is consulted only when first reports a tie.
            return (res != 0) ? res : second.compare(c1, c2);
        };
    }
}
