/*
 * Holds the stream after validate was sent and before any value was set, waiting for the reply. A
 * successful reply moves the stream to ValidatedStream with its new id, and a failure moves it to
 * InvalidUnsetStream. A set in the meantime converts the value and moves the stream to
 * PendingValidateAndSetStream, which sends the value once validation succeeds.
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

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * Validate request sent but still waiting for outcome.
 *
 */
final class PendingValidateStream<T> implements InternalUpdateStream<T> {

    private final UpdateStreamImpl<T> stream;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    private final BiFunction<T, T, IBytes> toBytes;
    private final DataType<T> dataType;
    /**
     * The future returned by the validate that led here; passed on so later validate calls report
     * the same outcome.
     */
    private final CompletableFuture<TopicCreationResult> pendingResult;

    PendingValidateStream(
            UpdateStreamImpl<T> stream,
            ServiceReference<UpdateStreamId, Void> validateService,
            ServiceReference<UpdateStreamRequest, Void> setService,
            ServiceReference<UpdateStreamRequest, Void> deltaService,
            BiFunction<T, T, IBytes> toBytes,
            DataType<T> dataType,
            CompletableFuture<TopicCreationResult> pendingResult) {

        this.stream = stream;
        this.validateService = validateService;
        this.deltaService = deltaService;
        this.setService = setService;
        this.toBytes = toBytes;
        this.dataType = dataType;
        this.pendingResult = pendingResult;
    }

    @Override
    public T get() {
        // No value has been set, so there is none to return.
        throw new IllegalStateException("The set method has not been called");
    }

    @Override
    public void onSetComplete(UpdateStreamId streamId) {
        // No set request is sent from this state; a set only changes the delegate, so a set reply
        // never reaches it.
        throw new IllegalStateException("No set request has been sent");
    }

    @Override
    public void onSetFailed(Throwable throwable) {
        throw new IllegalStateException("No set request has been sent");
    }

    @Override
    public void onValidateComplete(UpdateStreamId streamId) {
        // The stream is known to the server but holds no value, so ValidatedStream keeps the data
        // type and set service to send a full value later.
        stream.setDelegate(new ValidatedStream<>(
                stream,
                streamId,
                validateService,
                setService,
                deltaService,
                dataType,
                toBytes));
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        // No value was ever set, so the failed state carries only the cause.
        stream.setDelegate(new InvalidUnsetStream<>(throwable));
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        // Converting first means a rejected value throws before the delegate changes, leaving this
        // state in place.
        final IBytes bytes = (IBytes) dataType.toBytes(value);

        // Becomes the first collected future of the next state, completed when the validate and
        // then the set finish.
        final WaitProtectedCompletableFuture<TopicCreationResult> result =
                new WaitProtectedCompletableFuture<>();

        // Nothing is sent now; the value waits until validation gives a stream id.
        stream.setDelegate(new PendingValidateAndSetStream<>(
                stream,
                pendingResult,
                result,
                dataType,
                toBytes,
                validateService,
                setService,
                deltaService,
                value,
                bytes));

        return result;
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        // A failed validate request fails the returned future with an InvalidUpdateStreamException
        // built from that failure.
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
