/*
 * State of an update stream after a value has been set: it remembers the last value, sends each
 * new value as bytes computed from the old and new values, and reports results to the owning
 * UpdateStreamImpl. Completion callbacks go through that wrapper, which forwards them to whatever
 * delegate is current; if that is still this object, a set or validate failure replaces it with an
 * InvalidSetStream carrying the error and the cached value.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * {@link InternalUpdateStream} when the topic has been set and validated.
 *
 */
final class SetStream<T> implements InternalUpdateStream<T> {
    private final UpdateStreamImpl<T> stream;
    private final UpdateStreamId streamId;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final BiFunction<T, T, IBytes> toBytes;
    /**
     * Last value passed to set; it is the old value handed to toBytes on the next set and the
     * value returned by get.
     */
    private T cache;

    SetStream(
        UpdateStreamImpl<T> stream,
        UpdateStreamId streamId,
        ServiceReference<UpdateStreamId, Void> validateService,
        ServiceReference<UpdateStreamRequest, Void> deltaService,
        BiFunction<T, T, IBytes> toBytes,
        T cache) {
        this.stream = stream;
        this.streamId = streamId;
        this.validateService = validateService;
        this.deltaService = deltaService;
        this.toBytes = toBytes;
        this.cache = cache;
    }

    /**
     * Routes through the wrapper rather than this object, so the outcome reaches the delegate that
     * is current when the future completes.
     */
    private void handleSetResult(Void v, Throwable t) {
        if (t != null) {
            stream.onSetFailed(t);
        }
        else {
            stream.onSetComplete(streamId);
        }
    }

    private void handleValidateResult(Void v, Throwable t) {
        if (t != null) {
            stream.onValidateFailed(t);
        }
        else {
            stream.onValidateComplete(streamId);
        }
    }

    @Override
    public T get() {
        return cache;
    }

    @Override
    public void onSetComplete(UpdateStreamId id) {
        // Nothing to do here
    }

    @Override
    public void onSetFailed(Throwable t) {
        stream.setDelegate(new InvalidSetStream<>(t, cache));
    }

    @Override
    public void onValidateComplete(UpdateStreamId id) {
        // Nothing to do here
    }

    @Override
    public void onValidateFailed(Throwable t) {
        stream.setDelegate(new InvalidSetStream<>(t, cache));
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T newValue) {
        // cache is replaced before the command's outcome is known, so after a failure the
        // InvalidSetStream still holds newValue.
        IBytes newBytes = toBytes.apply(cache, newValue);
        cache = newValue;
        CompletableFuture<Void> future = deltaService.sendCommand(new UpdateStreamRequest(streamId, newBytes));
        future.whenComplete((v, t) -> handleSetResult(v, t));
        // Success maps to EXISTS; an exceptional completion passes through thenApply unchanged.
        return future.thenApply(v -> TopicCreationResult.EXISTS);
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        CompletableFuture<Void> future = validateService.sendCommand(streamId);
        future.whenComplete((v, t) -> handleValidateResult(v, t));
        return future.thenApply(v -> TopicCreationResult.EXISTS);
    }
}
