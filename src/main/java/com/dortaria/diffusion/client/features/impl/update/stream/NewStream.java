/*
 * Starts an update stream for an existing topic of a given type that the server does not yet know
 * as a stream. The first set or validate asks the server to create the stream, and set also sends
 * a first value in the same request. The reply is only a stream id, so a successful reply always
 * becomes TopicCreationResult.EXISTS for the caller. Before the reply is routed to the stream, the
 * stream's delegate becomes PendingSetStream or PendingValidateStream, and the services and
 * settings held here are handed on to it.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * New stream not known to the server. The stream is created on the server
 * when it is first set or validated.
 *
 */
final class NewStream<T> implements InternalUpdateStream<T> {

    /**
     * Used by validate to create the stream without a value; its reply is the new stream id.
     */
    private final ServiceReference<CreateUpdateStreamRequest, UpdateStreamId>
            createStreamService;
    /**
     * Used by set to create the stream and send its first value in one request.
     */
    private final ServiceReference<CreateUpdateStreamAndSetRequest, UpdateStreamId>
            createStreamAndSetService;
    /**
     * Not called here; passed on so the pending state and those after it can validate the created
     * stream.
     */
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    /**
     * Passed on so sets made after the first can be sent as deltas.
     */
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final String path;
    /**
     * The type the server creates the stream for; unlike NewAddAndSetStream, no full topic
     * specification is sent.
     */
    private final TopicType topicType;
    private final DataType<T> dataType;
    private final UpdateConstraint constraint;
    private final BiFunction<T, T, IBytes> toBytes;
    /**
     * The outer stream, whose delegate set and validate replace and to which the reply is
     * reported.
     */
    private final UpdateStreamImpl<T> stream;

    NewStream(
            ServiceReference<CreateUpdateStreamRequest, UpdateStreamId> createStreamService,
            ServiceReference<CreateUpdateStreamAndSetRequest, UpdateStreamId> createStreamAndSetService,
            ServiceReference<UpdateStreamId, Void> validateService,
            ServiceReference<UpdateStreamRequest, Void> setService,
            ServiceReference<UpdateStreamRequest, Void> deltaService,
            String path,
            TopicType topicType,
            DataType<T> dataType,
            UpdateConstraint constraint,
            BiFunction<T, T, IBytes> toBytes,
            UpdateStreamImpl<T> stream) {

        this.createStreamService = createStreamService;
        this.createStreamAndSetService = createStreamAndSetService;
        this.validateService = validateService;
        this.setService = setService;
        this.deltaService = deltaService;
        this.path = path;
        this.topicType = topicType;
        this.dataType = dataType;
        this.constraint = constraint;
        this.toBytes = toBytes;
        this.stream = stream;
    }

    /**
     * Routes the create-and-set reply to the outer stream: failure to onSetFailed, success with
     * the returned id to onSetComplete.
     */
    private void completeSet(
            UpdateStreamId streamId,
            Throwable throwable) {

        if (throwable != null) {
            stream.onSetFailed(throwable);
        }
        else {
            stream.onSetComplete(streamId);
        }
    }

    /**
     * Routes the create reply sent by validate in the same way.
     */
    private void completeValidate(
            UpdateStreamId streamId,
            Throwable throwable) {

        if (throwable != null) {
            stream.onValidateFailed(throwable);
        }
        else {
            stream.onValidateComplete(streamId);
        }
    }

    /**
     * No value has been sent yet, so there is none to return.
     */
    @Override
    public T get() {
        throw new IllegalStateException("The set method has not been called");
    }

    /**
     * Replies are reported only after set or validate has replaced the delegate, so this state
     * never expects these callbacks and rejects any that arrives.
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
        throw new IllegalStateException("No validate request has been sent");
    }

    @Override
    public void onValidateFailed(Throwable throwable) {
        throw new IllegalStateException("No validate request has been sent");
    }

    @Override
    public CompletableFuture<TopicCreationResult> set(T value) {
        // A value the data type rejects throws here, before any request is sent or the delegate
        // changes.
        final IBytes bytes = (IBytes) dataType.toBytes(value);

        final CompletableFuture<UpdateStreamId> streamId =
                createStreamAndSetService.sendCommand(new CreateUpdateStreamAndSetRequest(
                        path,
                        topicType,
                        bytes,
                        constraint));

        // Any id maps to EXISTS, since this request creates no topic; a failed request fails this
        // future with the same cause.
        final CompletableFuture<TopicCreationResult> result =
                streamId.thenApply(id -> TopicCreationResult.EXISTS);

        // The pending state takes the value as its base for deltas and shares result so its
        // validate reports the same outcome.
        stream.setDelegate(new PendingSetStream<>(
                stream,
                result,
                value,
                toBytes,
                validateService,
                deltaService));

        // Added after setDelegate: if the reply is already complete the callback runs at once, and
        // the pending delegate must be there to receive it.
        streamId.whenComplete((id, t) -> completeSet(id, t));

        return result;
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        final CompletableFuture<UpdateStreamId> streamId =
                createStreamService.sendCommand(new CreateUpdateStreamRequest(
                        path,
                        topicType,
                        constraint));

        // Same mapping as in set: success gives EXISTS, failure passes through.
        final CompletableFuture<TopicCreationResult> result =
                streamId.thenApply(id -> TopicCreationResult.EXISTS);

        // With no value sent, the pending state keeps the data type and set service so a later set
        // can send a full value.
        stream.setDelegate(new PendingValidateStream<>(
                stream,
                validateService,
                setService,
                deltaService,
                toBytes,
                dataType,
                result));

        // Registered after setDelegate for the same reason as in set.
        streamId.whenComplete((id, t) -> completeValidate(id, t));

        return result;
    }
}
