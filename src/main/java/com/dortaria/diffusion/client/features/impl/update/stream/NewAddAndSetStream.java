/*
 * Starts an update stream for a topic that may not exist yet. The first set or validate asks the
 * server to add the topic from its specification, and set also gives it a first value in the same
 * request. Each call sends one request and maps the reply to the TopicCreationResult returned to
 * the caller. It then makes PendingSetStream or PendingValidateStream the outer stream's delegate,
 * and reports the reply's outcome and stream id to the stream. The services and settings held here
 * are handed to that pending state so later states can send validate, set and delta requests.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponse;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.BiFunction;

/**
 * New stream not known to the server that adds its topic when it is first
 * set or validated.
 *
 */
final class NewAddAndSetStream<T> implements InternalUpdateStream<T> {

    /**
     * Used by validate to add the topic without a value; its reply carries both the creation
     * result and the new stream id.
     */
    private final ServiceReference<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse>
            streamAddTopicService;
    /**
     * Used by set to add the topic and give it its first value in one request.
     */
    private final ServiceReference<AddAndSetTopicRequest, UpdateStreamAddTopicResponse>
            streamAddAndSetTopicService;
    /**
     * Not called here; passed on so the pending state and those after it can validate the created
     * stream.
     */
    private final ServiceReference<UpdateStreamId, Void> validateService;
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    /**
     * Passed on so sets made after the first can be sent as deltas against the value already sent.
     */
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final String path;
    private final TopicSpecification topicSpecification;
    private final DataType<T> dataType;
    private final UpdateConstraint constraint;
    /**
     * Builds the delta from an old value to a new one; handed to the pending state for later sets.
     */
    private final BiFunction<T, T, IBytes> toBytes;
    /**
     * The outer stream: set and validate replace its delegate, and the completion methods report
     * the server's reply to it.
     */
    private final UpdateStreamImpl<T> stream;

    NewAddAndSetStream(
            ServiceReference<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse> streamAddTopicService,
            ServiceReference<AddAndSetTopicRequest, UpdateStreamAddTopicResponse> streamAddAndSetTopicService,
            ServiceReference<UpdateStreamId, Void> validateService,
            ServiceReference<UpdateStreamRequest, Void> setService,
            ServiceReference<UpdateStreamRequest, Void> deltaService,
            String path,
            TopicSpecification topicSpecification,
            DataType<T> dataType,
            UpdateConstraint constraint,
            BiFunction<T, T, IBytes> toBytes,
            UpdateStreamImpl<T> stream) {

        this.streamAddTopicService = streamAddTopicService;
        this.streamAddAndSetTopicService = streamAddAndSetTopicService;
        this.validateService = validateService;
        this.setService = setService;
        this.deltaService = deltaService;
        this.path = path;
        this.topicSpecification = topicSpecification;
        this.dataType = dataType;
        this.constraint = constraint;
        this.toBytes = toBytes;
        this.stream = stream;
    }

    /**
     * Reports the add-and-set reply to the outer stream: a failure goes to onSetFailed, otherwise
     * the id from the response goes to onSetComplete, after set has already installed the pending
     * delegate.
     */
    private void completeSet(
            UpdateStreamAddTopicResponse response,
            Throwable throwable) {

        if (throwable != null) {
            stream.onSetFailed(throwable);
        }
        else {
            stream.onSetComplete(response.getStreamId());
        }
    }

    /**
     * Same as completeSet, but for the reply to the add-topic request sent by validate.
     */
    private void completeValidate(
            UpdateStreamAddTopicResponse response,
            Throwable throwable) {

        if (throwable != null) {
            stream.onValidateFailed(throwable);
        }
        else {
            stream.onValidateComplete(response.getStreamId());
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
     * Replies to requests sent here are reported only after the delegate has been replaced, so
     * this state expects none of these callbacks and rejects any that reaches it.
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
        // Converting first means a value the data type rejects throws before any request is sent
        // or the delegate changes.
        final IBytes bytes = (IBytes) dataType.toBytes(value);

        final CompletableFuture<UpdateStreamAddTopicResponse> response =
                streamAddAndSetTopicService.sendCommand(new AddAndSetTopicRequest(
                        path,
                        topicSpecification,
                        bytes,
                        constraint));

        // Takes the creation result from the reply; a failed reply fails this future as well.
        final CompletableFuture<TopicCreationResult> result =
                response.thenApply(UpdateStreamAddTopicResponse::getCreationResult);

        // The pending state keeps the value as the base for deltas from later sets, and shares
        // result so its validate gives the same outcome.
        stream.setDelegate(new PendingSetStream<>(
                stream,
                result,
                value,
                toBytes,
                validateService,
                deltaService));

        // Registered only after setDelegate, so that a reply that has already completed, whose
        // callback then runs at once on this thread, still finds the pending delegate in place.
        response.whenComplete((r, t) -> completeSet(r, t));

        return result;
    }

    @Override
    public CompletableFuture<TopicCreationResult> validate() {
        final CompletableFuture<UpdateStreamAddTopicResponse> response =
                streamAddTopicService.sendCommand(new UpdateStreamAddTopicRequest(
                        path,
                        topicSpecification,
                        constraint));

        // As in set, the caller sees the server's creation result or the request's failure.
        final CompletableFuture<TopicCreationResult> result =
                response.thenApply(UpdateStreamAddTopicResponse::getCreationResult);

        // No value has been sent, so the pending state keeps the data type to convert a later set
        // in full, and the set service to send it.
        stream.setDelegate(new PendingValidateStream<>(
                stream,
                validateService,
                setService,
                deltaService,
                toBytes,
                dataType,
                result));

        // Registered after setDelegate for the same reason as in set.
        response.whenComplete((r, t) -> completeValidate(r, t));

        return result;
    }
}
