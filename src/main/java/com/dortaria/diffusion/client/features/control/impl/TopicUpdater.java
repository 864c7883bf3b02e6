/*
 * Sends topic value updates to the server as commands over two services taken from the session:
 * one carries a full value and one carries a binary delta. Both updateBytes and applyDelta build a
 * request from the path and bytes and send it. They report the outcome later through the caller's
 * callback, passing the caller's context back unchanged. Typed values reach this class through
 * createValueUpdater, whose UniversalValueUpdater serialises each value and calls back into
 * updateBytes here.
 */
package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.topics.update.UpdateTopicDeltaRequest;
import com.dortaria.diffusion.topics.update.UpdateTopicResponse;
import com.dortaria.diffusion.topics.update.UpdateTopicSetRequest;

/**
 * Updater for topics
 */
final class TopicUpdater extends AbstractUpdater {

    /*
     * Update topics service
     */
    private final ServiceReference<UpdateTopicSetRequest, UpdateTopicResponse> theSetService;

    /**
     * Service for applying a delta to the topic's current value on the server; in this class only
     * applyDelta uses it, while the set service above carries full values.
     */
    private final ServiceReference<UpdateTopicDeltaRequest, UpdateTopicResponse> theDeltaService;

    /**
     * Constructor
     *
     * @param session the session
     * @param dataTypes the data types
     * @param topicSelectorParser the topic selector parser
     */
    TopicUpdater(
        InternalSession session,
        DataTypes dataTypes,
        TopicSelectorParser topicSelectorParser) {

        super(dataTypes, topicSelectorParser);

        // Both references are resolved once at construction, so every later update reuses them
        // rather than looking up a service per call.
        theSetService =
                session.getServiceLocator().obtainService(StandardServices.UPDATE_TOPIC_SET);
        theDeltaService =
                session.getServiceLocator().obtainService(StandardServices.UPDATE_TOPIC_DELTA);
    }

    @SuppressWarnings("boxing")
    @Override
    public <C> void applyDelta(
            String topicPath,
            IBytes delta,
            final C context,
            final TopicUpdateControl.Updater.UpdateContextCallback<C> callback)
            throws IllegalArgumentException {
        // A server-reported error and a client-side failure both end in onError, so the caller
        // handles a single error path.
        theDeltaService.sendCommand(
                new UpdateTopicDeltaRequest(topicPath, delta),
                new ReferenceCallback<UpdateTopicResponse>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // A Throwable raised on the client side carries no server error reason, so
                        // it is mapped to one before it reaches the caller.
                        callback.onError(
                            context,
                                ErrorReasonException.localExceptionToErrorReason(t));
                    }

                    @Override
                    public void onResponse(UpdateTopicResponse response) {
                        // A response can arrive and still report an error, so its status is
                        // checked before success is reported.
                        if (response.getResponse().isError()) {
                            callback.onError(context, response.getError());
                        }
                        else {
                            callback.onSuccess(context);
                        }
                    }
                });
    }

    @Override
    protected <V> TopicUpdateControl.ValueUpdater<V> createValueUpdater(
        DataType<V> dataType, TopicSelectorParser topicSelectorParser) {
        // Passes this object as the BytesUpdater, so each typed update is serialised and comes
        // back to updateBytes here; this updater keeps no value cache.
        return new UniversalValueUpdater<>(dataType, this);
    }

    @SuppressWarnings("boxing")
    @Override
    public <C> void updateBytes(
        String topicPath,
        IBytes value,
        final C context,
        final TopicUpdateControl.Updater.UpdateContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException {

        // Same flow as applyDelta, but the request carries the whole serialised value rather than
        // a delta.
        theSetService.sendCommand(new UpdateTopicSetRequest(topicPath, value),
            new ReferenceCallback<UpdateTopicResponse>() {

                @Override
                public void onResponse(UpdateTopicResponse response) {
                    if (response.getResponse().isError()) {
                        callback.onError(context, response.getError());
                    }
                    else {
                        callback.onSuccess(context);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onError(context, ErrorReasonException.localExceptionToErrorReason(t));
                }

            });
    }
}
