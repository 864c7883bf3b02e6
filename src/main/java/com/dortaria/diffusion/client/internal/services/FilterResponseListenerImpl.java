/*
 * Sends a filtered messaging request and routes each per-session response back to a
 * caller-supplied callback. The constructor registers a FilterResponseResultReceiver for
 * FILTER_RESPONSE. sendFilterRequest opens a conversation bound to a FilterResponseHandler and
 * sends the request carrying that conversation's id. Each incoming FilterResponse is passed by the
 * receiver to the conversation named by its context, and the handler decodes it and calls the
 * callback. When the send command completes, the conversation is given a null response, which the
 * handler treats as its disposal call.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.IncompatibleDatatypeException;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.FilterResponse;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientFilterSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.AbstractResponseHandler;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

/**
 * Default implementation of {@link FilterResponseListener}.
 */
public final class FilterResponseListenerImpl extends AbstractRegistration implements FilterResponseListener {
    /**
     * Records exceptions thrown by user callbacks, so they do not escape the response handler.
     */
    private static final Logger LOG = I18nLogger.getLogger(FilterResponseListenerImpl.class);

    private final InternalSession session;
    /**
     * Finds the datatype that serialises the request object, looked up by its class.
     */
    private final DataTypes dataTypes;

    /**
     * Constructor.
     *
     * @param session the session
     * @param dataTypes the datatypes
     * @param serviceRegistry the service registry
     */
    public FilterResponseListenerImpl(
        InternalSession session,
        DataTypes dataTypes,
        MutableServiceRegistry serviceRegistry) {

        super(session);

        // Registered once per listener, so responses to every request sent through this instance
        // arrive through the same receiver.
        serviceRegistry.add(
            StandardServices.FILTER_RESPONSE,
            new FilterResponseResultReceiver());
        this.session = session;
        this.dataTypes = dataTypes;
    }

    /**
     * The returned future completes with the send command's CountOrParserErrors result, while
     * per-session responses go to the callback.
     */
    @Override
    public <T, R> CompletableFuture<CountOrParserErrors> sendFilterRequest(String filter, String path, T request,
        Class<T> requestClass, Class<R> responseClass,
        MessagingControl.FilteredRequestCallback<? super R> callback) {

        DataType<T> dataType = dataTypes.getByClass(requestClass);
        ConversationSet conversationSet = session.getConversations();
        ServiceReference<MessagingClientFilterSendRequest, CountOrParserErrors> sendRequestReference = session.getServiceLocator()
            .obtainService(StandardServices.MESSAGING_FILTER_SENDER);

        // The conversation must exist before the send, because its id travels in the request and
        // is how later responses find this handler.
        final ConversationId context = conversationSet.newConversation(
            new FilterResponseHandler(callback, responseClass));

        // whenComplete runs on success or failure alike. Responding with null through
        // respondIfPresent does nothing if the conversation has already ended.
        return sendRequestReference.sendCommand(new MessagingClientFilterSendRequest(
            context,
            filter,
            path,
            dataType,
            ArrayIBytes.toIBytes(dataType.toBytes(request))
        )).whenComplete(
            (response, error) -> {
                // Discard this when the response arrives, because this doesn't do anything with final responses
                conversationSet.respondIfPresent(context, null);
            }
        );
    }

    /**
     * Routes each FilterResponse to the conversation named by its context. If no such conversation
     * exists, respond throws NoSuchConversationException, which this method declares.
     */
    private static final class FilterResponseResultReceiver extends AbstractCommandService<FilterResponse, Void, InternalSession> {

        @Override
        protected void safeOnRequest(
            InternalSession session,
            FilterResponse request,
            CommandService.ServiceCallback<Void> callback) throws NoSuchConversationException {

            session.getConversations().respond(request.getContext(), request);
        }
    }

    /**
     * Turns each raw FilterResponse for one request into a callback call, decoding the payload as
     * responseClass.
     */
    private static final class FilterResponseHandler<R> extends AbstractResponseHandler<FilterResponse> {
        private final MessagingControl.FilteredRequestCallback<? super R> callback;
        private final Class<R> responseClass;

        private FilterResponseHandler(
            MessagingControl.FilteredRequestCallback<? super R> callback,
            Class<R> responseClass) {
            super(FilterResponse.class);
            this.callback = callback;
            this.responseClass = responseClass;
        }

        @Override
        public void onDiscard(ConversationId context, Throwable error) {
            // A discarded conversation is reported once for the whole request, with the error
            // converted to an ErrorReason.
            callback.onError(ErrorReasonException.serviceExceptionToErrorReason(error));
        }

        @Override
        public boolean onTypedResponse(ConversationId context, FilterResponse rawResponse) {
            // The null case is the only path that returns true. Every real response, whether
            // success or error, returns false.
            if (rawResponse == null) {
                // This is the "empty" disposal call
                return true;
            }

            final InternalSessionId sessionId = rawResponse.getSessionId();
            final MessagingResponse response = rawResponse.getResponse();
            final ErrorReason rawErrorReason = rawResponse.getErrorReason();

            // A response carrying an error reason is reported as an error for that session, and
            // its payload is not decoded.
            if (rawErrorReason != null) {
                callback.onResponseError(
                    sessionId,
                    ErrorReasonException.toApiException(
                        rawErrorReason,
                        rawErrorReason.getDescription()));
            } else {
                final DataType responseType = response.getDataType();
                // The server's datatype decides whether decoding is possible. If it cannot be read
                // as responseClass, the session gets an IncompatibleDatatypeException and
                // onResponse is never called.
                if (responseType.canReadAs(responseClass)) {
                    // Read the response
                    final R value;
                    try {
                        value = (R) responseType.readAs(responseClass, response.getResponse());
                    } catch (InvalidDataException e) {
                        callback.onResponseError(sessionId, e);
                        return false;
                    }

                    // Exceptions from the user's onResponse are logged and swallowed, so one
                    // failing callback does not break handling of later responses.
                    try {
                        callback.onResponse(sessionId, value);
                    } catch (Exception e) {
                        LOG.error("MESSAGING_FILTER_EXCEPTION", callback, e);
                    }
                } else {
                    callback.onResponseError(
                        sessionId,
                        new IncompatibleDatatypeException(
                            "The server sent a " + responseType + " which cannot be read as a " + responseClass));
                }
            }

            return false;
        }
    }
}
