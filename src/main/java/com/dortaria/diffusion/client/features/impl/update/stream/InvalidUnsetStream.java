/*
 * The final state an update stream takes after a validation fails before any value was set. get()
 * returns null. Set, validate and all four callbacks go to an InvalidSetStream that holds the same
 * cause, so requests fail with the same exception and callbacks throw IllegalStateException.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;

import java8.util.concurrent.CompletableFuture;

/**
 * The final state of a stream whose validation failed before any value was set: like
 * {@link InvalidSetStream}, with no value.
 *
 * @param <T> the value type
 */
final class InvalidUnsetStream<T> implements InternalUpdateStream<T> {

    private final InvalidSetStream<T> delegate;

    InvalidUnsetStream(Throwable cause) {
        // The delegate is given a null value so that its state matches this one. Only its failing
        // futures and its throwing callbacks are used.
        this.delegate = new InvalidSetStream<>(cause, null);
    }

    @Override
    public T get() {
        // Answered here rather than through the delegate; both give null.
        return null;
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        return delegate.set(value);
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        return delegate.validate();
    }

    @Override
    public void onSetComplete(UpdateStreamId streamId) {
        delegate.onSetComplete(streamId);
    }

    @Override
    public void onSetFailed(Throwable throwable) {
        delegate.onSetFailed(throwable);
    }

    @Override
    public void onValidateComplete(UpdateStreamId streamId) {
        delegate.onValidateComplete(streamId);
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        delegate.onValidateFailed(throwable);
    }
}
