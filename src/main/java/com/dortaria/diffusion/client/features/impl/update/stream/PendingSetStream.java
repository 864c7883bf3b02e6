/*
 * Holds the stream while its first value is in flight to the server, collecting later sets until
 * the reply arrives. Each set keeps only the newest value and its delta from the first value, so
 * one delta at most is sent once the server confirms. On success the stream moves to SetStream; on
 * failure it moves to InvalidSetStream. Either way, every future returned by set here is completed
 * with the outcome.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.InvalidUpdateStreamException;
import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java.util.ArrayList;
import java.util.List;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * The create stream call has been sent, waiting for outcome.
 * In this stream there is a value sent, see {@link PendingValidateAndSetStream}
 * for a pending validate with a value.
 *
 */
final class PendingSetStream<T> implements InternalUpdateStream<T> {

    private final UpdateStreamImpl<T> stream;
    /**
     * The caller's future from the first set; validate here derives its answer from it.
     */
    private final CompletableFuture<TopicCreationResult> pendingResult;
    /**
     * The value already sent, which the server holds once the request succeeds; every delta is
     * built against it.
     */
    private final T initialValue;
    private final BiFunction<T, T, IBytes> toBytes;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    /**
     * Starts as the first value and follows each later set; it is what get returns and what
     * SetStream starts from.
     */
    private T nextValue;
    /**
     * Delta from initialValue to nextValue, or null when they are equal so nothing more needs
     * sending.
     */
    private IBytes nextDelta;
    /**
     * Futures handed out by set in this state; they stay incomplete until onSetComplete or
     * onSetFailed. Capacity starts at zero because no later sets may come.
     */
    private final List<CompletableFuture<TopicCreationResult>> deferredResults;

    PendingSetStream(
            UpdateStreamImpl<T> stream,
            CompletableFuture<TopicCreationResult> pendingResult,
            T initialValue,
            BiFunction<T, T, IBytes> toBytes,
            ServiceReference<UpdateStreamId, Void> validateService,
            ServiceReference<UpdateStreamRequest, Void> deltaService) {

        this.stream = stream;
        this.pendingResult = pendingResult;
        this.initialValue = initialValue;
        this.toBytes = toBytes;
        this.validateService = validateService;
        this.deltaService = deltaService;
        this.nextValue = initialValue;
        this.deferredResults = new ArrayList<>(0);
    }

    /**
     * Reports the outcome of the deferred delta to the outer stream and completes every collected
     * future: on failure each fails with the delta's own error, not wrapped as in onSetFailed.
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

    @Override
    public void onSetComplete(UpdateStreamId streamId) {
        // SetStream starts from nextValue, the value the server will hold once any pending delta
        // is applied.
        stream.setDelegate(new SetStream<>(
                stream,
                streamId,
                validateService,
                deltaService,
                toBytes,
                nextValue));

        // One delta covers all later sets. For example, first value A then sets B and C gives
        // nextDelta as delta(A, C), so C alone is sent and both futures complete with its outcome.
        if (nextDelta != null) {
            deltaService.sendCommand(new UpdateStreamRequest(streamId, nextDelta)).whenComplete(
                    (v, t) -> completeDeferredSet(streamId, v, t));
        }
        else {
            // With no delta, as when sets B then A return to the first value, the server already
            // holds the right value and each future completes at once.
            for (final CompletableFuture<TopicCreationResult> result : deferredResults) {
                result.complete(TopicCreationResult.EXISTS);
            }
        }
    }

    @Override
    public void onSetFailed(Throwable throwable) {
        // The stream keeps the latest value for get, and each collected future fails with the
        // request's failure wrapped as an InvalidUpdateStreamException.
        stream.setDelegate(new InvalidSetStream<>(throwable, nextValue));
        for (final CompletableFuture<TopicCreationResult> result : deferredResults) {
            result.completeExceptionally(new InvalidUpdateStreamException(throwable));
        }
    }

    @Override
    public void onValidateComplete(UpdateStreamId streamId) {
        throw new IllegalStateException("No validate request has been sent");
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        throw new IllegalStateException("No validate request has been sent");
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        // The delta is always taken from initialValue, not from the previous nextValue, because
        // the server has not received any earlier delta.
        if (!Objects.equals(initialValue, value)) {
            nextDelta = toBytes.apply(initialValue, value);
            nextValue = value;
        }
        else {
            nextValue = initialValue;
            nextDelta = null;
        }

        // Completed later by onSetComplete, onSetFailed or completeDeferredSet, never here.
        final WaitProtectedCompletableFuture<TopicCreationResult> result =
                new WaitProtectedCompletableFuture<>();

        deferredResults.add(result);

        return result;
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        // A failure of the first request makes the returned future fail with an
        // InvalidUpdateStreamException built from it; a success passes through unchanged.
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
