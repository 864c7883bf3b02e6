/*
 * Lets a client register a handler for requests on a path, and answers the messaging requests that
 * the server forwards to it. The constructor adds a reverse service for MESSAGING_RECEIVER_CLIENT.
 * registerRequestReceiver builds parameters from the path and property names and wraps the handler
 * in an adapter. registerHandler then opens a client conversation and sends a registration request
 * that names it. For each forwarded request, the reverse service pairs the request with its
 * callback and passes the pair to the conversation named by the request's context. The adapter
 * converts the request bytes to the handler's type and calls the handler. A responder then
 * serializes the reply, or a rejection, back through the callback.
 */
package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.control.topics.MessagingControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.MessagingClientForwardSendRequest;
import com.dortaria.diffusion.command.commands.control.client.MessagingResponse;
import com.dortaria.diffusion.command.receiver.AbstractCommandService;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.control.ControlGroup;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationParameters;
import com.dortaria.diffusion.control.registration.MessageReceiverControlRegistrationRequest;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.NoSuchConversationException;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.InvalidDataException;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.logs.i18n.I18nUtils;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link RequestReceiverRegistration}.
 *
 */
public final class RequestReceiverRegistrationImpl extends AbstractRegistration
    implements RequestReceiverRegistration

{

    /**
     * Used to look up the DataType that serializes responses, based on the response class the
     * caller supplies.
     */
    private final DataTypes dataTypes;

    /**
     * @param dataTypes the data types registry to use.
     * @param session the session to use for new conversations.
     * @param registry the registry to add the server reverse service to.
     */
    public RequestReceiverRegistrationImpl(
        DataTypes dataTypes,
        InternalSession session,
        MutableServiceRegistry registry) {
        super(session);
        this.dataTypes = dataTypes;
        registry.add(
            StandardServices.MESSAGING_RECEIVER_CLIENT,
            new RequestReceiverService());
    }

    /**
     * Both service references are fetched before the conversation is created. The close action
     * captures the same parameters, so deregistration sends exactly what registration sent.
     */
    private void registerHandler(
        MessageReceiverControlRegistrationParameters parameters,
        HandlerAdapter<Pair<MessagingClientForwardSendRequest, CommandService.ServiceCallback<MessagingResponse>>> adapter) {
        final InternalSession session = getInternalSession();
        final ServiceReference serviceReference = session.getServiceLocator().obtainService(
            StandardServices.MESSAGING_RECEIVER_CONTROL_REGISTRATION);
        final ServiceReference deregistrationRef = session.getServiceLocator().obtainService(
            StandardServices.MESSAGING_RECEIVER_CONTROL_DEREGISTRATION);

        // Create a conversation in the client that can handle responses
        final ConversationId conversationId = createConversation(
            adapter,
            reference -> deregistrationRef.sendCommand(
                parameters));

        // The request carries the new conversation id. The callback is also bound to that id, so
        // the server's reply to the registration is tied to this conversation.
        serviceReference.sendCommand(
            new MessageReceiverControlRegistrationRequest(
                parameters,
                conversationId),
            new RegistrationReferenceCallback(conversationId));
    }

    @Override
    public <T, R> CompletableFuture<Registration> registerRequestReceiver(
        String path,
        Class<? extends T> requestType,
        Class<? super R> responseType,
        MessagingControl.RequestHandler<T, R> handler,
        List<String> propertyNames) {
        // The response type is resolved once, at registration time, so every reply from this
        // handler is serialized with this same DataType.
        final DataType<? super R> responseDataType = dataTypes.getByClass(responseType);

        final WaitProtectedCompletableFuture<Registration> result = new WaitProtectedCompletableFuture<>();

        final MessageReceiverControlRegistrationParameters parameters =
            new MessageReceiverControlRegistrationParameters(
                StandardServices.MESSAGING_RECEIVER_CLIENT,
                ControlGroup.DEFAULT,
                path,
                propertyNames);

        registerHandler(
            parameters,
            new RequestReceiverAdapter<>(result, requestType, responseDataType, handler));
        return result;
    }

    /**
     * Conversation handler for one registration. It turns each request and callback pair into a
     * typed call on the user's RequestHandler and answers the server through the callback.
     */
    private static final class RequestReceiverAdapter<T, R>
        extends AbstractHandlerAdapter<Pair<MessagingClientForwardSendRequest, CommandService.ServiceCallback<MessagingResponse>>> {
        private static final I18nLogger LOG =
            I18nLogger.getLogger(RequestReceiverAdapter.class);

        private final Class<? extends T> requestType;
        private final DataType<? super R> responseDataType;
        private final MessagingControl.RequestHandler<T, R> requestHandler;

        @Override
        public void closeHandler() {
            requestHandler.onClose();
        }

        @Override
        protected void reportPostRegistrationError(Throwable exception) {
            requestHandler.onError(ErrorReasonException.localExceptionToErrorReason(exception));
        }

        private RequestReceiverAdapter(
            WaitProtectedCompletableFuture<Registration> registration,
            Class<? extends T> requestType,
            DataType<? super R> responseDataType,
            MessagingControl.RequestHandler<T, R> requestHandler) {
            super(registration);
            this.requestType = requestType;
            this.responseDataType = responseDataType;
            this.requestHandler = requestHandler;
        }

        @Override
        public void respondToHandler(
            Pair<MessagingClientForwardSendRequest, CommandService.ServiceCallback<MessagingResponse>> data) {
            final MessagingClientForwardSendRequest request = data.getFirst();
            final CommandService.ServiceCallback<MessagingResponse> callback = data.getSecond();
            @SuppressWarnings("TypeMayBeWeakened")
            final ResponderImpl<R> responder = new ResponderImpl<>(callback, responseDataType);

            // The incoming request's own datatype decides convertibility. If it cannot be read as
            // requestType, no conversion is attempted and the request goes to the incompatible
            // branch below.
            final DataType<?> datatype = request.getDataType();
            if (datatype.canReadAs(requestType)) {

                final T converted;
                try {
                    converted = datatype.readAs(requestType, request.getRequest());
                }
                catch (final IllegalArgumentException | InvalidDataException e) {
                    requestHandler.onError(ErrorReason.INVALID_DATA);
                    if (LOG.isInfoEnabled()) {
                        LOG.info("REQUEST_HANDLER_CANNOT_CONVERT_VALUE", requestType, request.getPath(), e);
                    }
                    // Respond to server with rejection
                    callback.fail(ErrorReason.INVALID_DATA, e.getMessage());
                    return;
                }

                try {
                    requestHandler.onRequest(
                        converted,
                        new RequestContextImpl(request.getSessionId(), request.getPath(), request.getSessionProperties()),
                        responder);
                }
                catch (RuntimeException e) {
                    // The server is told CALLBACK_EXCEPTION, and the exception is then rethrown so
                    // that whoever invoked respondToHandler also sees the handler's failure.
                    callback.fail(ErrorReason.CALLBACK_EXCEPTION, e.getMessage());
                    throw e;
                }
            }
            else {
                // The same formatted diagnostic is both logged at debug level and sent to the
                // server as the text of the INCOMPATIBLE_DATATYPE failure.
                final I18nLogger.Translation diagnostic = I18nUtils.formatMessage(
                    "MESSAGING_REQUEST_INCOMPATIBLE", datatype, request.getPath(), requestHandler);
                LOG.debug(diagnostic);
                // Respond to server with rejection
                callback.fail(ErrorReason.INCOMPATIBLE_DATATYPE, diagnostic.getText());
            }
        }
    }



    /**
     * Per-request context that holds the sender's session id, the path, and the session properties
     * forwarded with the request.
     */
    private static final class RequestContextImpl implements MessagingControl.RequestHandler.RequestContext {
        private final SessionId sessionId;
        private final String path;
        private final Map<String, String> sessionProperties;

        RequestContextImpl(SessionId sessionId, String path, Map<String, String> sessionProperties) {
            this.sessionId = sessionId;
            this.path = path;
            this.sessionProperties = sessionProperties;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public SessionId getSessionId() {
            return sessionId;
        }

        @Override
        public Map<String, String> getSessionProperties() {
            // Wraps the map on each call, so callers cannot modify the properties through the
            // returned view.
            return Collections.unmodifiableMap(sessionProperties);
        }

    }

    /**
     * Sends the handler's answer to the server through the callback that belongs to a single
     * request.
     */
    private static final class ResponderImpl<R> implements MessagingControl.RequestHandler.Responder<R> {

        private final CommandService.ServiceCallback<MessagingResponse> callback;
        private final DataType<? super R> responseDataType;

        private ResponderImpl(CommandService.ServiceCallback<MessagingResponse> callback,
            final DataType<? super R> responseDataType) {
            this.callback = callback;
            this.responseDataType = responseDataType;
        }

        @Override
        public void reject(String reason) {
            // A rejection becomes a REJECTED_REQUEST failure that carries the caller's reason
            // text.
            callback.fail(ErrorReasonException.REJECTED_REQUEST, reason);
        }

        @Override
        public void respond(R response) {
            // The response is serialized with the DataType chosen at registration, and the reply
            // is tagged with that same type so the receiver knows how to read the bytes.
            final IBytes converted = ArrayIBytes.toIBytes(responseDataType.toBytes(response));
            final MessagingResponse resp = new MessagingResponse(responseDataType, converted);
            callback.respond(resp);
        }

    }

    /**
     * Does not answer the callback itself. Instead it passes the callback along with the request,
     * so the adapter answers later through the responder or a failure. If no conversation matches
     * the context, NoSuchConversationException propagates.
     */
    private static class RequestReceiverService
        extends AbstractCommandService<MessagingClientForwardSendRequest, MessagingResponse, InternalSession> {

        @Override
        protected void safeOnRequest(
            InternalSession session, MessagingClientForwardSendRequest request,
            CommandService.ServiceCallback<MessagingResponse> callback) throws NoSuchConversationException {

            Pair<MessagingClientForwardSendRequest, CommandService.ServiceCallback<MessagingResponse>> pair =
                Pair.of(request, callback);

            session.getConversations().respond(request.getContext(), pair);
        }
    }
}
