package com.dortaria.diffusion.client.features;

import java8.util.concurrent.CompletableFuture;

/**
 * A stream of values set on one topic: after the first, each value is sent as a delta from the
 * one before. Made by {@link TopicUpdate#createUpdateStream}.
 *
 * @param <T> the value type
 */
public interface UpdateStream<T> {

    /**
     * Sets the topic's value.
     *
     * @param value the value
     * @return completes when the server has the value
     */
    CompletableFuture<?> set(T value);

    /**
     * @return the last value set on this stream, or null if none
     */
    T get();

    /**
     * Checks that the stream is still valid, adding the topic if the stream was made with a
     * specification.
     *
     * @return completes with the outcome of adding the topic
     */
    CompletableFuture<TopicCreationResult> validate();
}
