package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.client.features.UpdateStream;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;

import java8.util.concurrent.CompletableFuture;

/**
 * One state of an update stream. {@link UpdateStreamImpl} hands each call to its current state,
 * and the state replaces itself as requests complete.
 *
 * @param <T> the value type
 */
interface InternalUpdateStream<T> extends UpdateStream<T> {

    @Override
    CompletableFuture<TopicCreationResult> set(T value);

    /**
     * Notifies that the server created the stream, or applied a set.
     *
     * @param streamId the stream's id
     */
    void onSetComplete(UpdateStreamId streamId);

    /**
     * Notifies that a set failed.
     *
     * @param throwable why
     */
    void onSetFailed(Throwable throwable);

    /**
     * Notifies that a validation succeeded.
     *
     * @param streamId the stream's id
     */
    void onValidateComplete(UpdateStreamId streamId);

    /**
     * Notifies that a validation failed.
     *
     * @param throwable why
     */
    void onValidateFailed(Throwable throwable);
}
