/*
 * The final state an update stream takes after a set fails. It answers get() with the value it was
 * built with. Each set or validate returns a future that has already failed. The four notification
 * callbacks throw IllegalStateException, because this state sends no requests of its own.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.InvalidUpdateStreamException;
import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;

import java8.util.concurrent.CompletableFuture;

/**
 * The final state of a stream whose set failed: it keeps the last value for {@link #get()} and
 * fails every later request with the cause.
 *
 * @param <T> the value type
 */
final class InvalidSetStream<T> implements InternalUpdateStream<T> {

    private final Throwable cause;
    private final T value;

    InvalidSetStream(Throwable cause, T value) {
        this.cause = cause;
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T newValue) {
        return failed();
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        return failed();
    }

    /**
     * Each call builds its own future, completed at once with an InvalidUpdateStreamException that
     * wraps the stored cause. The value passed to set is ignored.
     */
    private CompletableFuture<TopicCreationResult> failed() {
        final CompletableFuture<TopicCreationResult> result = new CompletableFuture<>();
        result.completeExceptionally(new InvalidUpdateStreamException(cause));
        return result;
    }

    /**
     * No request comes from this state, so any completion or failure notice that reaches it is
     * refused rather than acted on.
     */
    @Override
    public void onSetComplete(UpdateStreamId streamId) {
        throw new IllegalStateException("The stream is invalid");
    }

    @Override
    public void onSetFailed(Throwable throwable) {
        throw new IllegalStateException("The stream is invalid");
    }

    @Override
    public void onValidateComplete(UpdateStreamId streamId) {
        throw new IllegalStateException("The stream is invalid");
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        throw new IllegalStateException("The stream is invalid");
    }
}
