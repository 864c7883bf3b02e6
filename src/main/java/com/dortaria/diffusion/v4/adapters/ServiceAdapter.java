package com.dortaria.diffusion.v4.adapters;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.receiver.NullServiceCallback;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.command.services.ServiceRegistry;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.io.bytes.IBytesInputStream;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.WriteSerialiser;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.logs.i18n.I18nUtils;
import com.dortaria.diffusion.message.ParseMessageException;
import com.dortaria.diffusion.message.Sender;
import com.dortaria.diffusion.message.ServiceMessage;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An adapter between the service messages and the {@link CommandService}s.
 *
 */
public final class ServiceAdapter<E> implements ServiceMessageHandler<E> {
    private static final I18nLogger LOG = I18nLogger.getLogger(ServiceAdapter.class);

    private final ServiceRegistry<? super E> serviceRegistry;
    private final ServiceDefinitionRegistry serviceDefinitionRegistry;
    private final SerialisationContext serialisationContext;
    private final InboundServiceContext<E> serviceContext;

    /**
     * Constructor.
     *
     * @param serviceRegistry Service registry.
     * @param serviceDefinitionRegistry Service definition registry.
     * @param serialisationContext Serialisation context.
     * @param serviceContext Inbound service context.
     */
    public ServiceAdapter(
        ServiceRegistry<? super E> serviceRegistry,
        ServiceDefinitionRegistry serviceDefinitionRegistry,
        SerialisationContext serialisationContext,
        InboundServiceContext<E> serviceContext) {
        this.serviceRegistry = serviceRegistry;
        this.serviceDefinitionRegistry = serviceDefinitionRegistry;
        this.serialisationContext = serialisationContext;
        this.serviceContext = serviceContext;
    }

    /**
     * Handle error.
     *
     * @param session The session.
     * @param cid Conversation id.
     * @param serialisedMessage Serialised message.
     */
    private void handleError(
        E session,
        long cid,
        InputStream serialisedMessage) {
        // The conversation is discarded on both paths below. Whoever waits on it is therefore
        // completed with an exception even when the error body cannot be read.
        final ConversationId conversationId = new ConversationId(cid);
        final String description;
        final int code;
        try {
            // The error body is a description string followed by a 32-bit code. These reads must
            // stay in that order.
            description = EncodedDataCodec.readString(serialisedMessage);
            code = EncodedDataCodec.readInt32(serialisedMessage);
        } catch (IOException e) {
            // An unreadable body is reported as COMMUNICATION_FAILURE and carries the IOException
            // message.
            final ErrorReason reason = ErrorReason.COMMUNICATION_FAILURE;
            serviceContext.reportError(session, reason);
            serviceContext.getConversations(session)
                .discard(conversationId, ErrorReasonException.toApiException(reason, e.getMessage()));
            return;
        }
        final ErrorReason reason = new ErrorReason(code, description);
        serviceContext.reportError(session, reason);
        serviceContext.getConversations(session)
            .discard(conversationId, new ErrorReasonException(reason));
    }

    /**
     * Handle a request from the client.
     *
     * @param session The session.
     * @param sender The message sender.
     * @param clientType The client's type.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param serialisedMessage The serialised message.
     */
    private void handleRequest(
        E session,
        Sender sender,
        ClientSummary.ClientType clientType,
        int serviceId,
        long cid,
        IBytesInputStream serialisedMessage) {

        // An unregistered service id gets an error reply instead of being dropped, so the sender's
        // conversation can finish.
        final CommandService<?, ?, ? super E> service = this.serviceRegistry.get(serviceId);
        if (service == null) {
            sendErrorServiceUnsupported(session, sender, serviceId, cid);
            return;
        }
        handleRequest(session, sender, clientType, serviceId, cid, serialisedMessage, service);
    }

    /**
     * Handle a request from the client.
     *
     * @param <C> Content type.
     * @param <R> Response type.
     * @param session The session.
     * @param sender The message sender.
     * @param clientType The client's type.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param serialisedMessage The serialised message.
     * @param service Command service.
     */
    private <C, R> void handleRequest(
        E session,
        Sender sender,
        ClientSummary.ClientType clientType,
        int serviceId,
        long cid,
        IBytesInputStream serialisedMessage,
        CommandService<C, R, ? super E> service) {
        final ProtocolVersion protocolVersion = this.serviceContext.getProtocolVersion(session);
        // Serialisers depend on both the client type and the session's protocol version. Null
        // means the service has none for that combination, and it is answered as unsupported.
        @SuppressWarnings("unchecked")
        final Pair<ReadSerialiser<C>, Serialiser<R>> serialisers = (Pair) this.serviceDefinitionRegistry.getService(serviceId)
            .<C, R>serialisersFor(this.serialisationContext, clientType, protocolVersion.asByte());
        if (serialisers == null) {
            sendErrorServiceUnsupported(session, sender, serviceId, cid);
            return;
        }
        final Serialiser<R> responseSerialiser = serialisers.getSecond();
        final CommandService.ServiceCallback<R> callback;
        // From protocol 12, a request on the one-way conversation id gets NullServiceCallback
        // instead of ServiceCallbackImpl, so this adapter sends nothing back for it. Older
        // protocols always get a replying callback, even for that id.
        if (protocolVersion.isAtLeast(ProtocolVersion.PROTOCOL_12_VERSION)
            && cid == ConversationId.ONEWAY_CID.getId()) {
            callback = NullServiceCallback.nullServiceCallback();
        }
        else {
            callback = new ServiceCallbackImpl<R>(session, sender, serviceId, cid, responseSerialiser);
        }
        try {
            this.serviceContext.onRequest(
                serviceId,
                serialisers.getFirst(),
                responseSerialiser,
                service,
                session,
                serialisedMessage,
                callback);
        }
        catch (IOException e) {
            // A request body that cannot be deserialised is answered through the same callback, so
            // the one-reply rule in ServiceCallbackImpl still applies.
            LOG.debug("Failed to deserialise service request from {}", session, e);
            callback.fail(ErrorReason.COMMUNICATION_FAILURE, e.getMessage());
        }
    }

    /**
     * Handle response.
     *
     * @param session The session.
     * @param cid Conversation id.
     * @param serialisedMessage Serialised message.
     */
    private void handleResponse(
        E session,
        long cid,
        InputStream serialisedMessage) {
        // A response only completes its conversation. Nothing is sent back to the session.
        this.serviceContext
            .getConversations(session)
            .respondIfPresent(new ConversationId(cid), serialisedMessage);
    }

    @Override
    public void handleServiceMessage(E session, Sender sender, ServiceMessage serviceMessage)
        throws ParseMessageException {
        // The service id is parsed before the conversation id. Both come off the same stream,
        // which is then handed on for the message body.
        final IBytesInputStream inputStream = serviceMessage.getBody().newInputStream();
        final int serviceId = ServiceMessage.parseServiceId(inputStream);
        final long cid = ServiceMessage.parseConversationId(inputStream);
        handleServiceMessage(session, sender, serviceMessage.getMessageType(), serviceId, cid, inputStream);
    }

    /**
     * Handle a service message.
     *
     * @param session The session.
     * @param sender The message sender.
     * @param messageType Message type: 0 request, 1 response, 2 error.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param serialisedMessage The serialised message.
     */
    void handleServiceMessage(
        E session,
        Sender sender,
        int messageType,
        int serviceId,
        long cid,
        IBytesInputStream serialisedMessage) {
        // Message types are 0 request, 1 response and 2 error. Any other value throws
        // AssertionError, not ParseMessageException.
        switch (messageType) {
            case 0: {
                handleRequest(session, sender, this.serviceContext.getClientType(session), serviceId, cid, serialisedMessage);
                break;
            }
            case 1: {
                handleResponse(session, cid, serialisedMessage);
                break;
            }
            case 2: {
                handleError(session, cid, serialisedMessage);
                break;
            }
            default: {
                throw new AssertionError("Invalid service message: " + messageType);
            }
        }
    }

    /**
     * Send error response.
     *
     * @param session The session.
     * @param sender The message sender.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param reason Error reason.
     * @param description Error description.
     */
    private void sendError(
        E session,
        Sender sender,
        int serviceId,
        long cid,
        ErrorReason reason,
        String description) {

        LOG.debug("Sending error {}: {} to {}", reason, description, session);
        final ServiceMessage message;
        // Sessions below protocol 12 get the reason narrowed by toLegacyErrorReason. The
        // description is sent unchanged.
        if (this.serviceContext.getProtocolVersion(session).isAtLeast(ProtocolVersion.PROTOCOL_12_VERSION)) {
            message = ServiceMessage.createError(serviceId, cid, reason, description);
        }
        else {
            message = ServiceMessage.createError(serviceId, cid, toLegacyErrorReason(reason), description);
        }
        sender.send(message);
    }

    /**
     * Send a service unsupported error response.
     *
     * @param session The session.
     * @param sender The message sender.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     */
    private void sendErrorServiceUnsupported(
        E session,
        Sender sender,
        int serviceId,
        long cid) {

        // The translated text is both logged and sent as the error description.
        final I18nLogger.Translation translation =
            I18nUtils.formatMessage("COMMAND_ERROR_SERVICE_UNSUPPORTED", serviceId, session);
        LOG.warn(translation);
        // COMMUNICATION_FAILURE also passes unchanged to sessions below protocol 12.
        sendError(session, sender, serviceId, cid, ErrorReason.COMMUNICATION_FAILURE, translation.getText());
    }

    /**
     * Send request.
     * @param <C> Content type.
     * @param sender The message sender.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param serialiser The content serialiser.
     * @param object The object to serialise.
     */
    public static <C> void sendRequest(Sender sender, int serviceId, long cid, WriteSerialiser<? super C> serialiser,
        C object) {
        sender.send(ServiceMessage.createRequest(serviceId, cid, serialiser, object));
    }

    /**
     * Send response.
     *
     * @param <C> Content type.
     * @param sender The message sender.
     * @param serviceId The service identifier.
     * @param cid The conversation identifier.
     * @param serialiser The content serialiser.
     * @param object The object to serialise.
     */
    private static <C> void sendResponse(
        Sender sender,
        int serviceId,
        long cid,
        WriteSerialiser<? super C> serialiser,
        C object) {
        sender.send(ServiceMessage.createResponse(serviceId, cid, serialiser, object));
    }

    /**
     * Map new error reason to legacy error reason.
     *
     * @param reason Error reason.
     * @return Legacy error reason.
     */
    private static ErrorReason toLegacyErrorReason(ErrorReason reason) {
        // Compared by reference, so only these two constant instances pass through. Every other
        // reason becomes COMMUNICATION_FAILURE.
        if (reason == ErrorReason.ACCESS_DENIED
            || reason == ErrorReason.TOPIC_TREE_REGISTRATION_CONFLICT) {
            return reason;
        }
        return ErrorReason.COMMUNICATION_FAILURE;
    }

    /**
     * Callback operations for a service request.
     *
     */
    private final class ServiceCallbackImpl<R>
        extends AtomicBoolean
        implements CommandService.ServiceCallback<R> {
        /**
         * The inherited boolean records whether a reply has been made. It starts false and is set
         * once by markDone.
         */
        private final E session;
        private final Sender sender;
        private final int serviceId;
        private final long cid;
        private final Serialiser<R> responseSerialiser;

        ServiceCallbackImpl(
            E session,
            Sender sender,
            int serviceId,
            long cid,
            Serialiser<R> responseSerialiser) {
            this.session = session;
            this.sender = sender;
            this.serviceId = serviceId;
            this.cid = cid;
            this.responseSerialiser = responseSerialiser;
        }

        /**
         * Mark the callback as complete.
         *
         * @param method_ Method.
         * @param value Target value.
         */
        private void markDone(String method_, Object value) {
            // CHECKSTYLE:OFF Local hiding
            if (!compareAndSet(false, true)) {
                // compareAndSet lets exactly one respond or fail win, even across threads. Any
                // later call throws here and sends nothing.
                throw new IllegalStateException("Can't " + method_ + " with '" + value + "' as callback is complete - "
                    + this);
            }
            // CHECKSTYLE:ON
        }

        @Override
        public void fail(ErrorReason reason, String description) {
            // Marked done before anything is sent, so a second call throws instead of sending a
            // second reply. The callback stays complete even if sending fails.
            markDone("fail", reason);
            // A null or empty description falls back to the reason's own description.
            final String actualDescription = description == null || description.isEmpty() ? reason.getDescription()
                : description;
            sendError(this.session, this.sender, this.serviceId, this.cid, reason, actualDescription);
        }

        @Override
        public void respond(R value) {
            markDone("respond", value);
            sendResponse(this.sender, this.serviceId, this.cid, this.responseSerialiser, value);
        }

        @Override
        public String toString() {
            // This text appears in the IllegalStateException message from markDone.
            return "Callback for request to service=" + this.serviceId
                + ", cid=" + this.cid
                + " from " + this.session;
        }
    }

}
