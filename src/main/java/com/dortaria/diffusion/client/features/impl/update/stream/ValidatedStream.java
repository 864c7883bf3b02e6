/*
 * State of an update stream that has been validated but holds no value yet: get and the set-result
 * callbacks throw, validate can be repeated, and a failed validation moves the wrapper to an
 * InvalidUnsetStream. The first set sends the whole value through setService, since there is no
 * earlier value to diff against, and at once replaces this state with a SetStream that caches the
 * value and uses deltaService and toBytes for later changes.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * {@code InternalUpdateStream} after cache has been validated.
 *
 */
final class ValidatedStream<T> implements InternalUpdateStream<T> {
    private final UpdateStreamImpl<T> stream;
    private final UpdateStreamId streamId;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    /**
     * Passed on to SetStream for later changes; whether it sends deltas depends on how this object
     * was built.
     */
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final DataType<T> dataType;
    private final BiFunction<T, T, IBytes> toBytes;

    ValidatedStream(
        UpdateStreamImpl<T> stream,
        UpdateStreamId streamId,
        ServiceReference<UpdateStreamId, Void> validateService,
        ServiceReference<UpdateStreamRequest, Void> setService,
        ServiceReference<UpdateStreamRequest, Void> deltaService,
        DataType<T> dataType,
        BiFunction<T, T, IBytes> toBytes) {
        this.stream = stream;
        this.streamId = streamId;
        this.validateService = validateService;
        this.setService = setService;
        this.deltaService = deltaService;
        this.dataType = dataType;
        this.toBytes = toBytes;
    }

    private void handleSetResult(Void v, Throwable t) {
        if (t != null) {
            stream.onSetFailed(t);
        }
        else {
            stream.onSetComplete(streamId);
        }
    }

    /**
     * Goes through the wrapper so the result reaches whichever delegate is current when validation
     * completes.
     */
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
        throw new IllegalStateException("The set method has not been called");
    }

    /**
     * A set made in this state registers its callback only after installing a SetStream, so its
     * result goes there instead of here.
     */
    @Override
    public void onSetComplete(UpdateStreamId id) {
        throw new IllegalStateException("The set method has not been called");
    }

    @Override
    public void onSetFailed(Throwable t) {
        throw new IllegalStateException("The set method has not been called");
    }

    @Override
    public void onValidateComplete(UpdateStreamId id) {
        // Nothing to do here
    }

    @Override
    public void onValidateFailed(Throwable t) {
        stream.setDelegate(new InvalidUnsetStream<>(t));
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        // Whole-value encoding; toBytes is kept only to hand to the SetStream.
        IBytes newBytes = (IBytes) dataType.toBytes(value);
        CompletableFuture<Void> future = setService.sendCommand(new UpdateStreamRequest(streamId, newBytes));
        // The swap must come before whenComplete: if the future has already completed, the
        // callback runs at once and would otherwise reach this object's throwing onSetComplete or
        // onSetFailed.
        stream.setDelegate(new SetStream<>(stream, streamId, validateService, deltaService, toBytes, value));
        future.whenComplete((v, t) -> handleSetResult(v, t));
        return future.thenApply(v -> TopicCreationResult.EXISTS);
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        CompletableFuture<Void> future = validateService.sendCommand(streamId);
        future.whenComplete((v, t) -> handleValidateResult(v, t));
        return future.thenApply(v -> TopicCreationResult.EXISTS);
    }
}
