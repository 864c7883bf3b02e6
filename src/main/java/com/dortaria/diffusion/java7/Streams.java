package com.dortaria.diffusion.java7;

import java.util.Collection;

import java8.util.stream.RefStreams;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

/**
 * Helper class for {@link Stream}s.
 *
 */
public final class Streams {
    private Streams() {
        // Not instantiable
    }

    /**
     * Generate a concatenation of 2 {@link Stream}s.
     * @param a
     * @param b
     * @return the concatenated stream
     */
    public static <T> Stream<T> concat(Stream<? extends T> a, Stream<? extends T> b) {
        // These helpers delegate to the java8.util backport, which gives Java 7 code stream
        // operations.
        return RefStreams.concat(a, b);
    }

    /**
     * Generate a {@link Stream} from a {@link Collection}.
     * @param collection
     * @return the stream
     */
    public static <T> Stream<T> stream(Collection<T> collection) {
        // The stream reads from the given collection.
        return StreamSupport.stream(collection);
    }

    /**
     * Generate a {@link Stream} consisting of a single element.
     * @param value
     * @return the stream
     */
    public static <T> Stream<T> streamOf(T value) {
        // The stream holds exactly one element, the given value.
        return RefStreams.of(value);
    }
}
