/*
 * Runs one client session over a single outbound connection. connect builds a request, opens the
 * channel through the factory, keeps the server's response for the protocol version and session
 * id, then creates the connection with a message handler and lifecycle callbacks and moves to
 * CONNECTED_ACTIVE. Inbound messages go from MessageHandlerImpl to topic routing, the service
 * adapter or the conversation set. ConnectionCallbacksImpl drives recovery: a lost connection
 * enters RECOVERING_RECONNECT, starts a timeout and hands an attempt to the reconnection strategy,
 * which either reactivates the session or closes it as failed. Outbound commands all pass through
 * send.
 */
package com.dortaria.diffusion.command.client.v4;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.details.ClientSummary;
import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.services.MutableServiceRegistry;
import com.dortaria.diffusion.client.internal.session.AbstractInternalSession;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionConversationSetFactory;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionEstablishmentException;
import com.dortaria.diffusion.client.session.SessionSecurityException;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.comms.connection.AuthenticationException;
import com.dortaria.diffusion.comms.connection.CascadeEventListener;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.FatalConnectionException;
import com.dortaria.diffusion.comms.connection.OutboundConnection;
import com.dortaria.diffusion.comms.connection.OutboundConnectionCallbacks;
import com.dortaria.diffusion.comms.connection.OutboundConnectionFactory;
import com.dortaria.diffusion.comms.connection.OutboundConnectionMessageHandler;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.comms.connection.response.ResponseCode;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitor;
import com.dortaria.diffusion.content.ContentImpl;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.flowcontrol.ConversationSetFlowMeasurement;
import com.dortaria.diffusion.io.bytes.IBytesInputStream;
import com.dortaria.diffusion.io.serialisation.ReadSerialiser;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.AbortNotificationMessage;
import com.dortaria.diffusion.message.ClientTopicMessage;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.ParseMessageException;
import com.dortaria.diffusion.message.Protocol4FetchReplyMessage;
import com.dortaria.diffusion.message.ServiceMessage;
import com.dortaria.diffusion.messagequeue.OutboundQueueConfiguration;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import com.dortaria.diffusion.utils.tuple.Pair;
import com.dortaria.diffusion.v4.SessionDisconnectedException;
import com.dortaria.diffusion.v4.adapters.InboundServiceContext;
import com.dortaria.diffusion.v4.adapters.ServiceAdapter;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedChannelException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * The implementation of session
 *
 */
final class V4InternalSession extends AbstractInternalSession {

    private static final Logger LOG = I18nLogger.getLogger(V4InternalSession.class);

    private final OutboundConnectionFactory connectionFactory;
    private final CommonThreadPools threadPools;
    private final OutboundQueueConfiguration queueConfiguration;
    private final List<ServerDetails> serverDetails;
    private final ReconnectionStrategy reconnectionStrategy;
    /**
     * Milliseconds, since the recovery timeout is scheduled in that unit; zero or a negative value
     * turns off reconnection in onLost, and the value is also sent in the connection request.
     */
    private final int reconnectionTimeout;
    private final int recoveryBufferSize;
    private final SessionActivityMonitor sessionActivityMonitor;
    private final TopicRouting topicRouting;
    private final CascadeEventListener cascadeEventListener;
    private final ServiceAdapter<InternalSession> serviceAdapter;
    /**
     * Null until connect succeeds; volatile because background threads and connection callbacks
     * read it.
     */
    private volatile OutboundConnection connection;
    /**
     * Null before connect, so getProtocolVersion and getSessionId return null until a response has
     * been stored.
     */
    private volatile ConnectionResponse connectionResponse = null;
    private final ServiceLocator commandServiceLocator;

    /**
     * Constructor.
     *
     * @param connectionFactory the message channel factory
     * @param threadPools for generating threads
     * @param commandSerialisationContext the command serialiser registry
     * @param sessionConversationSetFactory the factory for per-session
     * conversation sets
     * @param applicationConversations the application conversation set
     * @param flowMeasurement the flow control
     * @param serviceRegistry the service registry
     * @param serviceDefinitionRegistry the service definition registry
     * @param outboundQueueConfiguration the outbound queue configuration
     * @param serverDetails the servers to connect to
     * @param reconnectionStrategy the reconnection strategy
     * @param reconnectionTimeout the timeout to use for reconnections
     * @param recoveryBufferSize the recovery buffer size
     * @param sessionActivityMonitor the connection activity monitor
     * @param topicRouting the topic router
     * @param cascadeEventListener for handling cascade events
     */
    V4InternalSession(
        final OutboundConnectionFactory connectionFactory,
        final CommonThreadPools threadPools,
        final SerialisationContext commandSerialisationContext,
        final SessionConversationSetFactory sessionConversationSetFactory,
        final ConversationSet applicationConversations,
        final ConversationSetFlowMeasurement flowMeasurement,
        final MutableServiceRegistry serviceRegistry,
        final ServiceDefinitionRegistry serviceDefinitionRegistry,
        final OutboundQueueConfiguration outboundQueueConfiguration,
        final List<ServerDetails> serverDetails,
        final ReconnectionStrategy reconnectionStrategy,
        final int reconnectionTimeout,
        final int recoveryBufferSize,
        final SessionActivityMonitor sessionActivityMonitor,
        final TopicRouting topicRouting,
        final CascadeEventListener cascadeEventListener) {

        super(
            sessionConversationSetFactory,
            applicationConversations,
            flowMeasurement);

        this.connectionFactory = connectionFactory;
        this.threadPools = threadPools;
        this.queueConfiguration = outboundQueueConfiguration;
        this.serverDetails = serverDetails;
        this.reconnectionStrategy = reconnectionStrategy;
        this.reconnectionTimeout = reconnectionTimeout;
        this.recoveryBufferSize = recoveryBufferSize;
        this.sessionActivityMonitor = sessionActivityMonitor;
        this.topicRouting = topicRouting;
        this.cascadeEventListener = cascadeEventListener;

        // The context keeps no state: every call gets the target session and reads conversations
        // and protocol version from it.
        final InboundServiceContext<InternalSession> inboundServiceContext =
            new V4ClientInboundServiceContext();

        serviceAdapter = new ServiceAdapter<>(
            serviceRegistry,
            serviceDefinitionRegistry,
            commandSerialisationContext,
            inboundServiceContext);

        // The locator sends through send, so commands issued before connect has set a connection
        // are dropped without error.
        commandServiceLocator = new V4ServiceLocator(
            this,
            commandSerialisationContext,
            message -> this.send(message));
    }

    /**
     * The pending conversation is found from the request id in the first user header, so the reply
     * must carry at least one header; the conversation gets the topic path paired with the body as
     * content.
     */
    private void handleFetchReply(Protocol4FetchReplyMessage message) {
        final String requestId = (String) message.getUserHeaders().get(0);
        getConversations()
            .respondIfPresent(
                ConversationId.fromStringRepresentation(requestId),
                Pair.of(message.getTopicPath(), new ContentImpl(message.getBody())));
    }

    /**
     * This session is the target, and send is the path for any outbound message the adapter
     * produces.
     */
    private void handleServiceMessage(ServiceMessage message) throws ParseMessageException {
        serviceAdapter.handleServiceMessage(this, msg -> this.send(msg), message);
    }

    private void messageFromServer(ClientTopicMessage clientTopicMessage) {
        final byte messageType = clientTopicMessage.getMessageType();
        final int topicId = clientTopicMessage.getTopicId();
        // Message type 5 carries a delta
        if (messageType == 5) {
            // A delta is passed through the shared-body accessor; every other type, not only some
            // known set, is delivered as a full value through getBody.
            topicRouting.notifyDelta(this, topicId, clientTopicMessage.getBodyShared());
        }
        else {
            topicRouting.notifyValue(this, topicId, clientTopicMessage.getBody());
        }
    }

    private void send(InternalMessage message) {
        // Reads the volatile field once, so the null check and the send use the same connection
        // even if it is replaced meanwhile.
        final OutboundConnection current = connection;
        if (current != null) {
            current.sendMessage(message);
        }
    }

    @Override
    public void connect(
            final ProtocolVersion protocolVersion,
            final InternalConnectionType channelType,
            final String principal,
            final Credentials credentials,
            Map<String, String> userHeaders) {
        LOG.trace("connecting {}", this);
        // The request asks for all unified capabilities and carries the reconnection timeout, with
        // the caller's principal, credentials and headers.
        final ConnectionRequest connectionRequest = new ConnectionRequest(
            protocolVersion,
            channelType,
            ConnectionCapabilities.UNIFIED_ALL_CAPABILITIES,
            principal,
            credentials,
            userHeaders,
            reconnectionTimeout);
        try {
            final OutboundConnectionFactory.PendingConnection pendingMessageChannel =
                connectionFactory.connectMessageChannel(
                    serverDetails,
                    connectionRequest,
                    cascadeEventListener
                );
            // The principal is recorded only once the channel has opened, so a failure in
            // connectMessageChannel leaves it unchanged.
            setPrincipal(principal);
            // Stored before the connection is created, so the protocol version and session id are
            // available as soon as handlers can run.
            connectionResponse = pendingMessageChannel.getResponse();
            connection = pendingMessageChannel.createConnection(
                queueConfiguration,
                recoveryBufferSize,
                new ConnectionCallbacksImpl(),
                new MessageHandlerImpl(),
                topicRouting);
        }
        catch (AuthenticationException e) {
            // Either failure sets CLOSED_FAILED before rethrowing: an authentication failure
            // becomes a SessionSecurityException, any other I/O failure a
            // SessionEstablishmentException.
            LOG.debug("Failed to start session {}", this, e);
            setState(Session.State.CLOSED_FAILED);
            throw new SessionSecurityException(e);
        }
        catch (IOException e) {
            LOG.debug("Failed to start session {}", this, e);
            setState(Session.State.CLOSED_FAILED);
            throw new SessionEstablishmentException(e);
        }

        // The activity monitor learns of the connection only after it exists; a failed connect
        // never reaches here because both handlers throw.
        sessionActivityMonitor.onNewConnection(connection);

        // When the client closes the session, this listener closes the connection and then
        // unregisters itself, so it acts at most once.
        addListener(new InternalSession.InternalSessionListener() {
            @Override
            public void onSessionEvent(InternalSession session, Session.State previousState, Session.State newState) {
                if (newState == Session.State.CLOSED_BY_CLIENT) {
                    connection.close();
                    removeListener(this);
                }
            }
        });

        // CONNECTED_ACTIVE is set last, after the monitor and close listener are in place.
        setState(Session.State.CONNECTED_ACTIVE);
    }

    /**
     * May be null before connect has succeeded.
     */
    OutboundConnection getConnection() {
        return connection;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return connectionResponse != null ? connectionResponse.getProtocolVersion() : null;
    }

    @Override
    public ServiceLocator getServiceLocator() {
        return commandServiceLocator;
    }

    @Override
    public InternalSessionId getSessionId() {
        return connectionResponse != null ? connectionResponse.getSessionId() : null;
    }

    /**
     * Pings are forwarded so the activity monitor can track connection liveness.
     */
    @Override
    public void onSystemPing() {
        sessionActivityMonitor.onSystemPing();
    }

    @Override
    public String toString() {
        return String.format("V4InternalSession [%s, %s]", getState(), connection);
    }

    /**
     * Client-side service context; it always reports the JAVA client type.
     */
    private static final class V4ClientInboundServiceContext implements InboundServiceContext<InternalSession> {

        @Override
        public ClientSummary.ClientType getClientType(InternalSession target) {
            return ClientSummary.ClientType.JAVA;
        }

        @Override
        public ConversationSet getConversations(InternalSession target) {
            return target.getConversations();
        }

        @Override
        public ProtocolVersion getProtocolVersion(InternalSession target) {
            return target.getProtocolVersion();
        }

        @Override
        public <C, R> void onRequest(int responseHandlerId,
            ReadSerialiser<C> commandSerialiser,
            ReadSerialiser<R> responseSerialiser,
            CommandService<C, R, ? super InternalSession> service,
            InternalSession target,
            IBytesInputStream payload,
            final CommandService.ServiceCallback<R> callback)
            throws IOException {
            // The command is read from the payload with the command serialiser before the service
            // is invoked with the target session and callback; a read failure surfaces as the
            // IOException.
            service.onRequest(target, commandSerialiser.read(payload), callback);
        }

        @Override
        public void reportError(InternalSession target, ErrorReason errorReason) {
            // The guard avoids building the log arguments, including the session id, when debug
            // logging is off.
            if (LOG.isDebugEnabled()) {
                LOG.debug("COMMAND_ERROR_RECEIVED_BY_CLIENT", target.getSessionId(), errorReason);
            }
        }

        @Override
        public String toString() {
            return "Client service context";
        }
    }

    final class MessageHandlerImpl implements OutboundConnectionMessageHandler {
        @Override
        public void handleMessage(InternalMessage message, OutboundConnection channel) throws ParseMessageException {
            LOG.trace("{}: messageFromServer - {}", this, message);
            try {
                // Flow measurement is off for this thread while a message is dispatched, and the
                // finally block turns it back on even when a handler throws.
                ConversationSetFlowMeasurement.disableForThread();
                if (message instanceof ClientTopicMessage) {
                    messageFromServer((ClientTopicMessage) message);
                }
                else if (message instanceof ServiceMessage) {
                    handleServiceMessage((ServiceMessage) message);
                }
                else if (message instanceof Protocol4FetchReplyMessage) {
                    handleFetchReply((Protocol4FetchReplyMessage) message);
                }
                else if (message instanceof AbortNotificationMessage) {
                    // An abort notification from the server aborts the channel the message arrived
                    // on.
                    channel.abort();
                }
                else {
                    // Any other message type is rejected; flow measurement is still re-enabled by
                    // the finally block.
                    throw new ParseMessageException("Unknown message type: " + message.getMessageType());
                }
            }
            finally {
                ConversationSetFlowMeasurement.enableForThread();
            }
        }
    }

    /**
     * The instance monitor guards the move into recovery and scheduledReconnectTimeout against a
     * concurrently finishing reconnection attempt.
     */
    private final class ConnectionCallbacksImpl implements OutboundConnectionCallbacks {

        /**
         * Set when the session enters RECOVERING_RECONNECT and cancelled and cleared when a
         * reconnection reactivates the session.
         */
        private ScheduledFuture<?> scheduledReconnectTimeout;

        private void attemptReconnection() {
            // Each call passes a new attempt object; the strategy decides when to call start or
            // abort on it.
            reconnectionStrategy.performReconnection(new ReconnectionAttemptImplementation());
        }

        private void onReconnectTimeout() {
            // The connection is closed only when setState reports that the move to CLOSED_FAILED
            // happened.
            if (setState(Session.State.CLOSED_FAILED)) {
                LOG.info("RECONNECT_TIMEOUT_REACHED", connection);
                connection.close();
            }
        }

        @Override
        public void onClosed() {
            sessionActivityMonitor.onConnectionClosed();
            // Logged only when setState reports the move to CLOSED_BY_SERVER.
            if (setState(Session.State.CLOSED_BY_SERVER)) {
                LOG.debug("{}: serverDisconnected", V4InternalSession.this);
            }
        }

        @Override
        public void onLost() {
            synchronized (this) {
                sessionActivityMonitor.onConnectionClosed();
                // With reconnectionTimeout 0 the session moves to CLOSED_FAILED and returns
                // without any attempt; with 5000 it falls through to recovery and gets a 5000 ms
                // timeout.
                if (reconnectionTimeout <= 0
                    && setState(Session.State.CLOSED_FAILED)) {
                    LOG.info("RECONNECT_DISABLED", connection);
                    return;
                }
                // The timeout is scheduled only when setState reports entering
                // RECOVERING_RECONNECT; otherwise no timeout is set, but an attempt is still
                // dispatched below.
                if (setState(Session.State.RECOVERING_RECONNECT)) {
                    LOG.trace("{}: scheduling timeout", V4InternalSession.this);
                    scheduledReconnectTimeout = threadPools.getBackgroundThreadPool().schedule(() -> {
                        onReconnectTimeout();
                    }, reconnectionTimeout, TimeUnit.MILLISECONDS);
                }
            }
            // The attempt runs on the background pool, outside the lock, so the strategy never
            // runs on the thread that reported the loss.
            threadPools.getBackgroundThreadPool().execute(() -> attemptReconnection());
        }

        @Override
        public void onMaximumMessageSizeExceeded() {
            // An oversized message ends the session as failed, and the error handler gets the
            // MESSAGE_TOO_LARGE reason name only when that state change takes effect.
            sessionActivityMonitor.onConnectionClosed();
            if (setState(Session.State.CLOSED_FAILED)) {
                getErrorHandler().notifyError(MessageChannelClosedReason.MESSAGE_TOO_LARGE::name);
            }
        }

        private final class ReconnectionAttemptImplementation
            implements ReconnectionStrategy.ReconnectionAttempt {

            /**
             * Only a reconnection that lost messages affects the session: pending conversations
             * are replaced with a SessionDisconnectedException and all topics are reported
             * unsubscribed; other response codes need nothing here.
             */
            private void onReconnection(final ConnectionResponse connectionResponse) {
                if (connectionResponse.getCode() == ResponseCode.RECONNECTED_WITH_MESSAGE_LOSS) {
                    replaceConversationSet(new SessionDisconnectedException());
                    topicRouting.notifyUnsubscriptionOfAllTopics();
                }
            }

            @Override
            public void abort() {
                setState(Session.State.CLOSED_FAILED);
                connection.close();
            }

            @Override
            public void start() {
                // If the state has already left RECOVERING_RECONNECT, for example after the
                // timeout closed the session, the attempt aborts instead of reconnecting.
                if (getState() == Session.State.RECOVERING_RECONNECT) {
                    LOG.debug("{}: attempting reconnect", V4InternalSession.this);
                    try {
                        // reconnect either returns after reconnecting, having passed the response
                        // to onReconnection, or throws; the code after it runs only on success.
                        connection.reconnect(response -> onReconnection(response));
                        // Takes the same lock as onLost so the timeout field is not read here
                        // while onLost is assigning it.
                        synchronized (ConnectionCallbacksImpl.this) {
                            sessionActivityMonitor.onNewConnection(connection);
                            if (setState(Session.State.CONNECTED_ACTIVE)) {
                                LOG.trace("{}: clearing timeout", V4InternalSession.this);
                                // The pending timeout is cancelled only when setState reports the
                                // move back to CONNECTED_ACTIVE.
                                scheduledReconnectTimeout.cancel(true);
                                scheduledReconnectTimeout = null;
                            }
                        }
                    }
                    catch (final FatalConnectionException e) {
                        // A fatal rejection by the server is not retried: the session is aborted.
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("RECONNECT_REJECTED_BY_SERVER", connection, e.getLocalizedMessage());
                        }
                        abort();
                    }
                    catch (final IOException e) {
                        if (LOG.isWarnEnabled()) {
                            // Ordinary network causes (refused connection, timeout, closed
                            // channel, end of stream) are logged without a stack trace; any other
                            // cause includes the exception.
                            if (e.getCause() instanceof ConnectException
                                || e.getCause() instanceof SocketTimeoutException
                                || e.getCause() instanceof ClosedChannelException
                                || e.getCause() instanceof EOFException) {
                                LOG.warn("RECONNECT_FAILED", connection, e.getLocalizedMessage());
                            }
                            else {
                                LOG.warn("RECONNECT_FAILED", connection, e.getLocalizedMessage(), e);
                            }
                        }
                        // Any other I/O failure goes back through onLost, which dispatches a new
                        // attempt; this repeats until a reconnection succeeds, the server rejects
                        // it fatally, or start finds the session no longer recovering.
                        onLost();
                    }
                }
                else {
                    abort();
                }
            }
        }
    }
}
