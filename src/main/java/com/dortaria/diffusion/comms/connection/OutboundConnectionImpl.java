/*
 * Manages one client connection to a server through a five-state lifecycle, pairing a message
 * channel with a multiplexer client that owns the outbound queue. completeConnection builds the
 * channel from a cascade result, moves to CONNECTED, hands the channel to the multiplexer and
 * starts reading. reconnect repeats the cascade with the saved session token and sequence numbers,
 * then finishes through completeConnection. Outbound messages become multiplexer events, while
 * inbound messages reach the listener, which counts server sequence numbers. Channel-close notices
 * and scheduled close work run on the inbound thread pool under this connection's affinity key,
 * and state, messageChannel and closeLatch are guarded by the instance lock.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.comms.connection.request.ConnectOrReconnectRequest;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.comms.connection.response.ResponseCode;
import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.flowcontrol.FlowControl;
import com.dortaria.diffusion.flowcontrol.PendingOperations;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.io.nio.ReadChannelHandler;
import com.dortaria.diffusion.io.nio.SelectorOperations;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.message.CloseRequestMessage;
import com.dortaria.diffusion.message.InternalMessage;
import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.message.MessageChannelClosedReason;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.message.ParseMessageException;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueue;
import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerEvent;
import com.dortaria.diffusion.multiplexer.MultiplexerState;
import com.dortaria.diffusion.multiplexer.messageclient.MessageQueueMultiplexerClientCallbacks;
import com.dortaria.diffusion.threads.InboundThreadOnly;
import com.dortaria.diffusion.utils.Exceptions;

import java.io.EOFException;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import java8.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Implementation of {@link OutboundConnection}.
 */
final class OutboundConnectionImpl
    implements OutboundConnection {

    private static final Logger LOG = I18nLogger.getLogger(OutboundConnectionImpl.class);
    /**
     * Used by messageReceived to lazySet lastServerSequence. The name string must match a volatile
     * int field of this class, or newUpdater fails when the class is initialised.
     */
    private static final AtomicIntegerFieldUpdater<OutboundConnectionImpl> LAST_SERVER_SEQUENCE =
            AtomicIntegerFieldUpdater.newUpdater(OutboundConnectionImpl.class, "lastServerSequence");
    private final OutboundConnectionFactoryParameters factoryParameters;
    private final ReconnectionParameters reconnectionParameters;
    private final OutboundConnectionParameters connectionParameters;
    private final MessageChannelListenerImpl messageListener;
    private final OutboundMultiplexerClient multiplexerClient;
    private final PendingOperations pendingOperations;
    private final FlowControl flowControl;
    /**
     * Starts at CONNECTING because the object exists before completeConnection runs. It is only
     * changed through changeState, under the instance lock.
     */
    private State state = State.CONNECTING;
    /**
     * Null until completeConnection assigns it, and set back to null whenever the connection fails
     * or finishes closing.
     */
    private MessageChannel messageChannel;
    /**
     * Holds the initial response, then the response of each successful reconnect. reconnect takes
     * the protocol version and session token from it, and toString takes the session id.
     */
    private volatile ConnectionResponse lastResponse;
    /**
     * Set by gracefulShutdown so that logClose stays quiet about the EOF or closed channel that
     * follows the server's answer to the close request.
     */
    private volatile boolean expectEOF = false;
    /**
     * Counted down when the channel closes or a close completes, which releases gracefulShutdown's
     * wait. completeConnection replaces it, because a latch counted down by an earlier close
     * cannot be waited on again.
     */
    private volatile CountDownLatch closeLatch = new CountDownLatch(1);

    /**
     * Last sequence number received from server.
     */
    @SuppressWarnings("FieldAccessedSynchronizedAndUnsynchronized")
    private volatile int lastServerSequence = 0;

    /**
     * Constructor.
     *
     * @param multiplexer the {@link Multiplexer}
     * @param messageQueue the outbound message queue
     * @param flowControl the flow controller
     * @param pendingOperations the pending operations counter
     * @param factoryParameters the shared {@link OutboundConnectionFactoryParameters}
     * @param connectionParameters the {@link OutboundConnectionParameters} detailing server connection parameters
     * @param reconnectionParameters the reconnection parameters
     * @param initialResponse the first connection response
     * @param messageQueueLimit the limit on the message queue
     * @param inboundThreadKey the key identifying the affinity of all incoming messages
     */
    /* package */ OutboundConnectionImpl(
        Multiplexer multiplexer,
        OutboundMessageQueue messageQueue,
        FlowControl flowControl,
        PendingOperations pendingOperations,
        OutboundConnectionFactoryParameters factoryParameters,
        OutboundConnectionParameters connectionParameters,
        ReconnectionParameters reconnectionParameters,
        ConnectionResponse initialResponse,
        int messageQueueLimit,
        Object inboundThreadKey) {
        super();

        this.factoryParameters = factoryParameters;
        this.reconnectionParameters = reconnectionParameters;
        this.connectionParameters = connectionParameters;
        // The listener carries the inbound thread key, so received messages and scheduled close
        // work share the same thread affinity.
        messageListener = new MessageChannelListenerImpl(inboundThreadKey);
        multiplexerClient =
            new OutboundMultiplexerClient(multiplexer, new MultiplexerCallbacksImpl(), messageQueue, messageQueueLimit);
        this.pendingOperations = pendingOperations;
        this.flowControl = flowControl;
        lastResponse = initialResponse;
    }

    /**
     * Defers completeClose to the inbound thread; abort calls it once the channel is closed and
     * the client unregistered.
     */
    private void scheduleCompleteClose(boolean notifyListener) {
        executeInInboundThread(() -> completeClose(notifyListener));
    }

    /**
     * For queue-limit or lost-message reasons, marks FAILED and runs close(); FAILED allows
     * CLOSING, so the state ends CLOSED and onClosed fires. Other reasons report onLost or
     * onMaximumMessageSizeExceeded only if the move to FAILED succeeds. For example, when the
     * server answers a close request the state is CLOSING, FAILED is refused, and the client is
     * only unregistered.
     */
    private void handleChannelClosed(MessageChannelClosedReason reason, Throwable caught) {
        if (reason == MessageChannelClosedReason.MESSAGE_QUEUE_LIMIT_REACHED
            || reason == MessageChannelClosedReason.MESSAGES_LOST) {
            synchronized (this) {
                changeState(State.FAILED);
                messageChannel = null;
            }
            close();
        }
        else {
            boolean stateChanged;
            MessageChannel channel;
            synchronized (this) {
                stateChanged = changeState(State.FAILED);
                channel = messageChannel;
                messageChannel = null;
                if (!stateChanged) {
                    multiplexerClient.unregister();
                }
                // Released on both paths so a close() blocked in gracefulShutdown can go on.
                closeLatch.countDown();
            }
            if (stateChanged) {
                logClose(channel, reason, caught);
                if (reason == MessageChannelClosedReason.MESSAGE_TOO_LARGE) {
                    connectionParameters.getConnectionCallbacks().onMaximumMessageSizeExceeded();
                }
                else {
                    connectionParameters.getConnectionCallbacks().onLost();
                }
            }
        }
    }

    /**
     * Returns false and leaves the state alone when the transition table refuses the move. Callers
     * that already hold the lock can nest here because Java monitors are reentrant; logging
     * happens after the lock is released.
     */
    private boolean changeState(State nextState) {
        State previous;
        synchronized (this) {
            previous = state;
            if (!state.allowedTransition(nextState)) {
                return false;
            }
            state = nextState;
        }
        LOG.debug("{}: {} -> {}", this, previous, nextState);
        return true;
    }

    /**
     * The close notice may arrive on any thread, so it is handed to the inbound thread, which
     * orders it with message handling for the same key.
     */
    private void dispatchCloseComplete(MessageChannelClosedReason reason, Throwable cause) {
        LOG.trace("dispatchCloseComplete {}", reason, cause);
        executeInInboundThread(() -> handleChannelClosed(reason, cause));
    }

    /**
     * The result of the CLOSED transition is ignored; from CLOSING it succeeds. The latch is
     * released so any waiter is not held up.
     */
    private void completeClose(boolean notifyConnectionListener) {
        synchronized (this) {
            changeState(State.CLOSED);
            messageChannel = null;
            closeLatch.countDown();
        }
        if (notifyConnectionListener) {
            connectionParameters.getConnectionCallbacks().onClosed();
        }
        LOG.debug("{} closed", this);
    }

    /**
     * Runs the task with the listener's affinity key, so it is ordered with received messages for
     * this connection.
     */
    private void executeInInboundThread(Runnable event) {
        factoryParameters.getInboundThreadPool().execute(messageListener.inboundThreadKey, event::run);
    }

    /**
     * expectEOF is set before the close request is queued, so the server's reply cannot be logged
     * as an error. The queued event clears outbound messages and sends the close request. If
     * closeLatch is not released within the grace period in milliseconds, a local close is
     * requested. On interruption the channel is closed with UNEXPECTED_ERROR and InterruptedError
     * is thrown, and close()'s finally block still runs.
     */
    private void gracefulShutdown(MessageChannel messageChannelReference) {
        expectEOF = true;
        multiplexerClient.enqueueEvent(new DropQueueAndSendClose());
        try {
            if (!closeLatch.await(factoryParameters.getServerCloseGracePeriod(), TimeUnit.MILLISECONDS)) {
                messageChannelReference.requestLocalClose();
            }
        }
        catch (InterruptedException e) {
            messageChannelReference.close(MessageChannelClosedReason.UNEXPECTED_ERROR, e);
            throw new InterruptedError(e);
        }
    }

    /**
     * Logs nothing when there is no exception, or when an EOF or closed channel was expected.
     * Errors with an acceptable close description go to info, with detail at debug; anything else
     * goes to warn.
     */
    private void logClose(MessageChannel messageChannelReference, MessageChannelClosedReason reason, Throwable e) {
        if (e != null) {
            if (expectEOF && ((e instanceof EOFException) || (e instanceof ClosedChannelException))) {
                return;
            }
            final String kind = Exceptions.acceptableCloseDescription(e);
            if (kind != null) {
                LOG.info("IO_CONNECTION_LOST", this, kind);
                LOG.debug("{} : {} {}", messageChannelReference, reason, kind, e);
            }
            else {
                LOG.warn("IO_MESSAGECHANNEL_EXCEPTION", messageChannelReference, reason, e);
            }
        }
    }

    @Override
    public void abort() {
        // If the state is already CLOSING or CLOSED, the transition fails and false is passed on,
        // so completeClose does not call onClosed a second time.
        final boolean notABuggyState = changeState(State.CLOSING);
        multiplexerClient.closeMessageChannelAndUnregister(() -> scheduleCompleteClose(notABuggyState));
    }

    /**
     * A second call returns at once because CLOSING cannot move to CLOSING. wasConnected is read
     * under the same lock as the transition, so it reflects the state before closing began.
     */
    @Override
    public void close() {
        final boolean wasConnected;
        MessageChannel messageChannelReference;
        synchronized (this) {
            wasConnected = state == State.CONNECTED;
            if (!changeState(State.CLOSING)) {
                return;
            }
            messageChannelReference = messageChannel;
        }

        // Pairs with startLogging in completeConnection.
        flowControl.stopLogging();

        // Only a connected channel gets the close-request handshake; otherwise an existing channel
        // is just closed locally. The finally block makes CLOSED and onClosed happen even when the
        // shutdown throws.
        try {
            if (wasConnected) {
                gracefulShutdown(messageChannelReference);
            }
            else if (messageChannelReference != null) {
                messageChannelReference.requestLocalClose();
            }
        }
        finally {
            changeState(State.CLOSED);
            connectionParameters.getConnectionCallbacks().onClosed();
        }
    }

    @Override
    public void closeConnection(MessageChannelClosedReason reason, Throwable caught) {
        // The channel is closed under the lock so it cannot be cleared at the same moment. With no
        // channel this does nothing; the channel's own close notice then comes back through the
        // listener.
        synchronized (this) {
            if (messageChannel != null) {
                messageChannel.close(reason, caught);
            }
        }
    }

    /**
     * Complete the connection using the result of the connection cascade.
     *
     * @param reconnectionRequest the connection or reconnection request
     * @param cascadeResult the result of the connection cascade
     * @param ctx the selector operations used to register for the initial read
     * @param dataConsumer the consumer of the connection response
     */
    /* package */ void completeConnection(
        ConnectOrReconnectRequest reconnectionRequest,
        CascadeResult cascadeResult,
        SelectorOperations ctx,
        Consumer<ConnectionResponse> dataConsumer)
        throws ConnectionException {

        // The channel is built outside the lock. If the state has meanwhile left CONNECTING, for
        // example because abort moved it to CLOSING during the cascade, the new channel is closed
        // locally and IllegalStateException is thrown.
        MessageChannel channel = cascadeResult.getMessageChannelFactory().create(
            cascadeResult.getConnectionResponse(),
            cascadeResult.getChannel(),
            cascadeResult.getServerDetails(),
            reconnectionRequest.getConnectionType(),
            reconnectionRequest.getCapabilities(),
            multiplexerClient,
            messageListener,
            factoryParameters.getMaximumMessageSize());
        synchronized (this) {
            if (!changeState(State.CONNECTED)) {
                channel.requestLocalClose();
                throw new IllegalStateException("Not connecting: " + this);
            }
            messageChannel = channel;
            // A fresh latch for this channel's lifetime, as the previous one was already counted
            // down.
            closeLatch = new CountDownLatch(1);
        }

        flowControl.startLogging();

        // Registration with the multiplexer is queued before the response is handed on and before
        // the first read is registered.
        multiplexerClient.completeConnection(channel);
        dataConsumer.accept(cascadeResult.getConnectionResponse());
        // Relies on the factory's channel also implementing ReadChannelHandler; anything else
        // throws ClassCastException here.
        final ReadChannelHandler handler = (ReadChannelHandler) channel;
        LOG.debug("Registering for initial read");
        // The initial buffer carries bytes already read during the cascade, so the handler can use
        // them before new reads.
        ctx.registerForInitialRead(
            factoryParameters.getInboundThreadPool(),
            connectionParameters.getInputBufferSize(),
            cascadeResult.getChannel().getSocketChannel(),
            handler,
            cascadeResult.getInitialBuffer());
    }

    @Override
    public ConnectionResponse getResponse() {
        return lastResponse;
    }

    @Override
    public void reconnect(Consumer<ConnectionResponse> dataConsumer)
        throws IOException {

        // CONNECTING is reachable only from FAILED, so any other state throws here.
        synchronized (this) {
            if (!changeState(State.CONNECTING)) {
                throw new IllegalStateException("Not disconnected: " + this);
            }
        }

        // Sent together with lastServerSequence so the request carries the sequence numbers of
        // both directions.
        final int availableClientSequence = multiplexerClient.getAvailableSequence();

        final ReconnectionRequest reconnectionRequest = new ReconnectionRequest(
            lastResponse.getProtocolVersion(),
            reconnectionParameters.getConnectionType(),
            reconnectionParameters.getCapabilities(),
            lastResponse.getSessionToken(),
            availableClientSequence,
            lastServerSequence);

        // The selector of this network context is later used to register the initial read.
        final NetworkContext ctx = factoryParameters.getNetworkContexts().next();
        final CascadeResult cascadeResult;
        try {
            cascadeResult = factoryParameters.getCascadeDriver().reconnect(
                reconnectionParameters.getServerDetails(),
                ctx,
                reconnectionRequest,
                reconnectionParameters.getEventListener(),
                factoryParameters.getMaximumMessageSize());
        }
        catch (IOException e) {
            // Back to FAILED, which allows reconnect to be tried again.
            changeState(State.FAILED);
            throw e;
        }
        final ConnectionResponse connectionResponse = cascadeResult.getConnectionResponse();

        // After message loss, both sequence counters start over. Otherwise the messages after the
        // server's recovery point are resent; a recovery sequence of 42 recovers from 41, so
        // messages after 41 are resent.
        if (connectionResponse.getCode() == ResponseCode.RECONNECTED_WITH_MESSAGE_LOSS) {
            LOG.warn("COMMS_CONNECTION_RECONNECTED_WITH_MESSAGE_LOSS", this);
            lastServerSequence = 0;
            multiplexerClient.resetClientSequence();
        }
        else {
            multiplexerClient.recoverMessages(connectionResponse.getRecoverySequence() - 1);
            LOG.info("COMMS_CONNECTION_RECONNECTED_WITH_MESSAGE_RECOVERY", this);
        }

        // Saved only after the cascade succeeds, so a failed attempt keeps the previous session
        // token.
        lastResponse = connectionResponse;

        // Throws IllegalStateException if the state left CONNECTING during the cascade.
        completeConnection(reconnectionRequest, cascadeResult, ctx.getSelector(), dataConsumer);
    }

    @Override
    public void sendMessage(InternalMessage message) {
        // Flow control is applied on the caller's thread before the message is queued.
        flowControl.apply();
        multiplexerClient.enqueueEvent(new SendMessage(message));
    }

    @Override
    public String toString() {
        // Uses the session id once a response exists, otherwise the identity hash in hex. The
        // state is read under the lock.
        final ConnectionResponse response = lastResponse;
        final String key = response != null ? response.getSessionId().toString() : Integer.toHexString(hashCode());
        final String s;
        synchronized (this) {
            s = state.toString();
        }
        return "Connection " + key + " to " + connectionParameters + ' ' + s;
    }

    /**
     * Transition table: a state never moves to itself, which makes repeated close and fail calls
     * no-ops. CLOSED is terminal, and FAILED can go back to CONNECTING for reconnect.
     */
    private enum State {
        CONNECTING {
            @Override boolean allowedTransition(State nextState) {
                return nextState == State.CONNECTED || nextState == State.FAILED || nextState == CLOSING;
            }
        },
        CONNECTED {
            @Override boolean allowedTransition(State nextState) {
                return nextState == FAILED || nextState == CLOSING;
            }
        },
        CLOSING {
            @Override boolean allowedTransition(State nextState) {
                return nextState == State.CLOSED;
            }
        },
        CLOSED {
            @Override boolean allowedTransition(State nextState) {
                return false;
            }
        },
        FAILED {
            @Override boolean allowedTransition(State nextState) {
                return nextState == State.CONNECTING || nextState == CLOSING;
            }
        };
        abstract boolean allowedTransition(State nextState);
    }

    private final class MessageChannelListenerImpl implements MessageChannelListener {
        private final Object inboundThreadKey;

        MessageChannelListenerImpl(Object inboundThreadKey) {
            this.inboundThreadKey = inboundThreadKey;
        }

        @Override
        public Object inboundThreadAffinityKey() {
            return inboundThreadKey;
        }

        @Override
        public void messageChannelClosed(MessageChannelClosedReason reason, Throwable caught) {
            // Forwarded onto the inbound thread via dispatchCloseComplete.
            dispatchCloseComplete(reason, caught);
        }

        @Override
        @InboundThreadOnly
        public void messageReceived(InternalMessage message) {
            // Counts one per received message with a plain read and lazySet, not an atomic add;
            // the annotation marks this as run on the inbound thread only. After five messages the
            // value is 5, which the next reconnect request carries.
            LAST_SERVER_SEQUENCE.lazySet(OutboundConnectionImpl.this, lastServerSequence + 1);
            try {
                connectionParameters.getMessageHandler().handleMessage(message, OutboundConnectionImpl.this);
            }
            catch (final ParseMessageException ex) {
                LOG.error("COMMS_CONNECTION_CLIENT_INBOUND_PROCESSING_FAILURE", ex);
                closeConnection(MessageChannelClosedReason.UNEXPECTED_ERROR, ex);
            }
        }

        /**
         * Send results and inbound statistics are not tracked by this connection.
         */
        @Override
        public void messageSendComplete(
            MultiplexerState state,
            SendResult sendResult,
            int heartbeatsReceived,
            int bytesRead,
            int inboundMessageQueueSize,
            long timeSentWritten) {
            // No-op
        }

        @Override
        public void updateInboundStatistics(int heartbeatsReceived, int bytesRead, int inboundMessageQueueSize) {
            // No-op
        }

    }

    /**
     * Supplies the reconnect period from the connection parameters, and a toString that names this
     * connection in multiplexer output.
     */
    private final class MultiplexerCallbacksImpl implements MessageQueueMultiplexerClientCallbacks {

        @Override
        public long getReconnectPeriod() {
            return connectionParameters.getReconnectPeriod();
        }

        @Override
        public String toString() {
            return OutboundConnectionImpl.this.toString();
        }
    }

    /**
     * Counted as pending when queued and uncounted when the multiplexer handles it, so
     * pendingOperations tracks messages waiting in the multiplexer's event queue.
     */
    private final class SendMessage implements MultiplexerEvent<MultiplexerState> {
        private final InternalMessage message;

        SendMessage(InternalMessage message) {
            this.message = message;
            pendingOperations.increment();
        }

        @Override
        public void handleEvent(MultiplexerState state) {
            pendingOperations.decrement();
            multiplexerClient.sendMessage(state, message);
        }
    }

    /**
     * Queued outbound messages are discarded before the close request is sent.
     */
    private final class DropQueueAndSendClose implements MultiplexerEvent<MultiplexerState> {
        @Override
        public void handleEvent(MultiplexerState state) {
            multiplexerClient.getMessageQueue().clear();
            multiplexerClient.sendMessage(state, CloseRequestMessage.INSTANCE);
        }
    }
}
