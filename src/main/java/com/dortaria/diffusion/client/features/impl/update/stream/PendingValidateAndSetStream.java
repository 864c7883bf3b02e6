/*
 * Holds the stream after validate was sent and then set was called, before the validate reply
 * arrives. Sets made meanwhile keep only the newest value as full bytes, since the server holds no
 * value for the stream yet. A successful validate moves the stream to SetStream and sends that
 * value with the set service. A failed validate moves it to InvalidSetStream. Every future
 * collected from set calls is completed with the final outcome.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.InvalidUpdateStreamException;
import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java.util.ArrayList;
import java.util.List;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * Validate request sent but still waiting for outcome.
 *
 */
final class PendingValidateAndSetStream<T> implements InternalUpdateStream<T> {

    private final UpdateStreamImpl<T> stream;
    /**
     * The future from the validate call; validate here keeps reporting it.
     */
    private final CompletableFuture<TopicCreationResult> pendingResult;
    private final DataType<T> dataType;
    private final BiFunction<T, T, IBytes> toBytes;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    /**
     * Latest value passed to set; returned by get and handed to SetStream as its base.
     */
    private T nextValue;
    /**
     * Full serialised form of nextValue, sent once the stream id is known.
     */
    private IBytes nextBytes;
    /**
     * Futures from every set since validate, starting with the one created by
     * PendingValidateStream.
     */
    private final List<CompletableFuture<TopicCreationResult>> deferredResults;

    PendingValidateAndSetStream(
            UpdateStreamImpl<T> stream,
            CompletableFuture<TopicCreationResult> pendingResult,
            CompletableFuture<TopicCreationResult> initialResult,
            DataType<T> dataType,
            BiFunction<T, T, IBytes> toBytes,
            ServiceReference<UpdateStreamId, Void> validateService,
            ServiceReference<UpdateStreamRequest, Void> setService,
            ServiceReference<UpdateStreamRequest, Void> deltaService,
            T nextValue,
            IBytes nextBytes) {

        this.stream = stream;
        this.pendingResult = pendingResult;
        this.dataType = dataType;
        this.toBytes = toBytes;
        this.validateService = validateService;
        this.setService = setService;
        this.deltaService = deltaService;
        this.nextValue = nextValue;
        this.nextBytes = nextBytes;

        this.deferredResults = new ArrayList<>();
        // The first set's future goes in first, so it completes together with those from any later
        // sets.
        deferredResults.add(initialResult);
    }

    /**
     * Completes the deferred set: a failure goes to the outer stream's onSetFailed and fails every
     * collected future with that same error, a success goes to onSetComplete and completes them
     * all with EXISTS.
     */
    private void completeDeferredSet(
            UpdateStreamId streamId,
            Void v,
            Throwable throwable) {

        if (throwable != null) {
            stream.onSetFailed(throwable);
            for (final CompletableFuture<TopicCreationResult> result : deferredResults) {
                result.completeExceptionally(throwable);
            }
        }
        else {
            stream.onSetComplete(streamId);
            for (final CompletableFuture<TopicCreationResult> result : deferredResults) {
                result.complete(TopicCreationResult.EXISTS);
            }
        }
    }

    @Override
    public T get() {
        return nextValue;
    }

    /**
     * Sets made here are only sent after validate completes, so no set reply can reach this state.
     */
    @Override
    public void onSetComplete(UpdateStreamId streamId) {
        throw new IllegalStateException("No set request has been sent");
    }

    @Override
    public void onSetFailed(Throwable throwable) {
        throw new IllegalStateException("No set request has been sent");
    }

    @Override
    public void onValidateComplete(UpdateStreamId streamId) {
        // The delegate moves to SetStream before the set is sent, so the stream already has its id
        // and base value while the request is in flight.
        stream.setDelegate(new SetStream<>(
                stream,
                streamId,
                validateService,
                deltaService,
                toBytes,
                nextValue));

        // A full set, not a delta, because validation created the stream without a value.
        setService.sendCommand(new UpdateStreamRequest(streamId, nextBytes)).whenComplete(
                (v, t) -> completeDeferredSet(streamId, v, t));
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        // Each collected future fails with the validate failure wrapped as an
        // InvalidUpdateStreamException; the stream keeps nextValue for get.
        stream.setDelegate(new InvalidSetStream<>(throwable, nextValue));
        for (final CompletableFuture<TopicCreationResult> result : deferredResults) {
            result.completeExceptionally(new InvalidUpdateStreamException(throwable));
        }
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        // The server holds no value yet, so the full value is kept rather than a delta. Each set
        // replaces it, and only the latest is sent. For example, sets B then C send C alone, and
        // both futures complete with it. The value is converted first, so a rejected value leaves
        // both unchanged.
        this.nextBytes = (IBytes) dataType.toBytes(value);
        this.nextValue = value;

        // Completed later by onValidateFailed or completeDeferredSet, never here.
        final WaitProtectedCompletableFuture<TopicCreationResult> result =
                new WaitProtectedCompletableFuture<>();

        deferredResults.add(result);

        return result;
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        // Failures of the validate request come back as an InvalidUpdateStreamException built from
        // that failure; success passes through.
        return pendingResult.exceptionally(e -> {
            throw new InvalidUpdateStreamException(e);
        });
    }

    /**
     * Throws a failure of the stream's request as the stream's failure.
     *
     * @param t the failure
     */
    static void wrapAndThrow(Throwable t) {
        throw new InvalidUpdateStreamException(t);
    }
}
