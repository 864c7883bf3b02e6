/*
 * Establishes a connection by trying a list of server connectors in order until one handshake
 * succeeds. connect and reconnect each wrap their handshake call in a PerformHandshake lambda and
 * pass it to beginCascade. beginCascade takes one buffer from the network context's pool and hands
 * it to cascade. cascade builds a channel and a handshake for each connector, retries once after a
 * DOWNGRADE response, and returns a CascadeResult holding the channel, buffer, response and the
 * transport's message channel factory. An IOException moves on to the next connector, while a
 * FatalConnectionException ends the cascade. start must run before connecting, so that handshakes
 * receive the background thread pool.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.api.internal.connection.OutboundHandshakeFactory;
import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.client.session.SessionAttributes.Transport;
import com.dortaria.diffusion.comms.connection.request.ConnectOrReconnectRequest;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.comms.connection.response.ResponseCode;
import com.dortaria.diffusion.comms.http.PollingClientMessageChannel;
import com.dortaria.diffusion.comms.http.PollingClientOutboundHandshake;
import com.dortaria.diffusion.comms.websocket.MessageToClientParser;
import com.dortaria.diffusion.comms.websocket.WebSocketFrameDeserialiser;
import com.dortaria.diffusion.comms.websocket.WebSocketMessageChannel;
import com.dortaria.diffusion.comms.websocket.WebSocketOutboundHandshake;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.message.MessageChannel;
import com.dortaria.diffusion.message.MessageChannelListener;
import com.dortaria.diffusion.messagechannel.MessageChannelMultiplexerClient;
import com.dortaria.diffusion.messagechannel.ws.WebSocketMessageDeserialiser;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;
import org.picocontainer.Startable;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A driver used to step through a list of connectors to establish and validate
 * a connection with a server.
 *
 * <p>
 * Cascading failures are seen by this driver as instances of
 * {@link IOException}. Fatal failures are represented by
 * {@link FatalConnectionException}. These take precedence over
 * {@link IOException} and will terminate the cascade when encountered.
 *
 */
public final class CascadeDriverImpl implements CascadeDriver, Startable {

    /**
     * Null until start assigns it. Declared volatile so that threads calling connect or reconnect
     * see the value written by start.
     */
    private volatile ScheduledExecutorService backgroundThreadPool;
    private final NetworkChannelFactory networkChannelFactory;
    /**
     * Keyed by transport. cascade looks up the factory for the connector's transport and returns
     * it in the CascadeResult, without calling it.
     */
    private final Map<Transport, ClientMessageChannelFactory> messageChannelFactories;
    private final CommonThreadPools threadPools;
    /**
     * Builds one handshake per connector attempt from the connector, the topic context ID and the
     * background pool.
     */
    private final OutboundHandshakeFactory handshakeFactory;

    /**
     * Constructor.
     *
     * @param threadPools common thread pools.
     * @param networkContextPool network contexts for polling channels.
     */
    public CascadeDriverImpl(
            CommonThreadPools threadPools,
            NetworkContextPool networkContextPool) {
        this.threadPools = threadPools;
        this.networkChannelFactory = new NetworkChannelFactoryImpl();
        // The default map has entries only for WEBSOCKET and HTTP_POLLING. Both share this parser
        // and this channel factory.
        this.messageChannelFactories = createMessageChannelFactories(
                new MessageToClientParser(),
                networkChannelFactory,
                networkContextPool,
                threadPools);
        // The default factory picks the handshake implementation from the connector's transport.
        this.handshakeFactory = CascadeDriverImpl::compositeHandshakeFactory;
    }

    /**
     * Create cascade context for common connect/reconnect handling.
     *
     * @param pcs Handshake to perform.
     * @param connectorList list to iterate.
     * @param networkContext to attach to buffer.
     * @param listener to fire event to.
     * @param topicContextID ID for topics.
     * @param connectionRequest Request.
     * @return the successful connection.
     * @throws IOException if a connection could not be established.
     */
    private CascadeResult beginCascade(
            final PerformHandshake pcs,
            final List<? extends ServerDetails> connectorList,
            final NetworkContext networkContext,
            final CascadeEventListener listener,
            final int topicContextID,
            final ConnectOrReconnectRequest connectionRequest)
            throws IOException {
        // The buffer is taken once and reused across every connector attempt. Between attempts it
        // is cleared rather than returned to the pool.
        final DirectByteBufferPool networkContextBufferPool = networkContext.getBufferPool();
        // The buffer is sized from the first connector only. An empty list fails here with an
        // IndexOutOfBoundsException before any buffer is taken.
        final ByteBuffer buffer = networkContextBufferPool.provide(
                connectorList.get(0).getInputBufferSize());

        try {
            // On success, ownership of the buffer passes to the returned CascadeResult, so it is
            // not released here.
            return cascade(
                    pcs,
                    connectorList,
                    networkContext,
                    listener,
                    buffer,
                    topicContextID,
                    connectionRequest);
        } catch (Exception ex) {
            // Any failure, including a runtime exception, returns the buffer to the pool before
            // rethrowing. The rethrow keeps the declared IOException signature because the try
            // block can only throw IOException or unchecked exceptions.
            networkContextBufferPool.release(buffer);
            throw ex;
        }
    }

    /**
     * Attempt to establish a connection with one of the connections in the
     * provided list.
     *
     * <p>
     * If there is a {@link IOException} with a single channel,
     * the next connector is attempted.
     *
     * <p>
     * If there is a {@link FatalConnectionException} with a single channel,
     * the process is aborted.
     *
     * @param pcs handshake to perform
     * @param connectors list to iterate
     * @param networkContext for buffer allocation
     * @param listener for events
     * @param buffer for channel
     * @param topicStreamID stream ID for topics
     * @param connectionRequest request
     * @return the successful connection.
     * @throws IOException if a connection could not be established.
     */
    private CascadeResult cascade(
            final PerformHandshake pcs,
            final List<? extends ServerDetails> connectors,
            final NetworkContext networkContext,
            final CascadeEventListener listener,
            final ByteBuffer buffer,
            final int topicStreamID,
            final ConnectOrReconnectRequest connectionRequest)
            throws IOException {

        // Holds the failure of the latest connector tried. Because beginCascade rejects an empty
        // list, this is set by the time the loop ends without returning.
        IOException lastExceptionThrown = null;

        // Connectors are tried strictly in list order. Example: with [websocket, polling], where
        // websocket's channel creation throws A and polling's handshake throws B, the listener
        // gets two onConnectionAttempt calls and then onTransportsExhausted, and B is thrown.
        for (final ServerDetails connector : connectors) {
            NetworkChannel channel = null;
            final Transport transport = connector.getTransport();
            // Fired before the channel is created, so even a connector that fails at channel
            // creation is reported as an attempt.
            listener.onConnectionAttempt(transport);

            try {
                // Creating the channel uses the shared buffer and the network context.
                channel = networkChannelFactory.createChannel(
                        connector,
                        buffer,
                        networkContext);
            } catch (IOException ex) {
                // A channel creation failure is treated like a failed handshake: it is recorded,
                // the buffer is reset and the next connector is tried.
                lastExceptionThrown = ex;
                ((Buffer) buffer).clear();
                continue;
            }

            // A new handshake is created for each connector, using the current background pool,
            // which is null if start has not run.
            final OutboundHandshake handshake = handshakeFactory.create(
                    connector,
                    topicStreamID,
                    backgroundThreadPool);
            // Looked up before the handshake so that it can be placed in the result; it is not
            // used inside the loop.
            final ClientMessageChannelFactory messageChannelFactory = messageChannelFactories.get(transport);

            try {
                // PerformHandshake decides whether this is a connect or a reconnect; the loop
                // logic is the same for both.
                ConnectionResponse response = pcs.performHandshake(buffer, channel, handshake, connectionRequest);
                // The server asked for an older protocol. The old channel is closed and the buffer
                // cleared so that the new handshake starts from an empty buffer. The request is
                // then resent on a fresh channel with the protocol version the server returned.
                if (response.getCode() == ResponseCode.DOWNGRADE) {
                    // Close existing channel.
                    channel.close();
                    ((Buffer) buffer).clear();

                    // Restablish the connection, downgrading version.
                    channel = networkChannelFactory.createChannel(connector, buffer, networkContext);
                    // The same handshake object is reused for the retry; only the channel and the
                    // request's protocol version change.
                    response = pcs.performHandshake(
                            buffer,
                            channel,
                            handshake,
                            connectionRequest.withProtocolVersion(response.getProtocolVersion()));
                }

                // Only one downgrade is allowed. A second DOWNGRADE is fatal and is handled by the
                // FatalConnectionException catch below.
                if (response.getCode() == ResponseCode.DOWNGRADE) {
                    throw new FatalConnectionException("Connection downgrade failed.");
                }

                // The listener hears of success before the result is built. The channel and buffer
                // are then handed over open.
                listener.onConnection();
                return new CascadeResult(
                        channel,
                        buffer,
                        response,
                        connector,
                        messageChannelFactory);
            } catch (FatalConnectionException fatalConnectionException) {
                // Fatal failures close this connector's channel and skip the remaining connectors.
                // The buffer is released by beginCascade when the exception reaches it.
                listener.onFatalConnectionException();
                channel.close();
                throw fatalConnectionException;
            } catch (IOException ex) {
                // An ordinary IOException closes this channel and clears the buffer so the next
                // connector starts clean. Only the latest such exception is kept.
                lastExceptionThrown = ex;
                channel.close();
                ((Buffer) buffer).clear();
                continue;
            }
        }

        // Every connector failed
        listener.onTransportsExhausted();
        // Reached only after every connector has failed with an IOException. Earlier failures are
        // discarded and the last one is thrown.
        throw lastExceptionThrown;
    }

    /**
     * Lets connect and reconnect share cascade while calling different handshake methods.
     */
    private interface PerformHandshake {
        ConnectionResponse performHandshake(
                final ByteBuffer buffer,
                final NetworkChannel channel,
                final OutboundHandshake handshake,
                final ConnectOrReconnectRequest connectionRequest)
                throws IOException;
    }

    /**
     * Create handshake from registered factories.
     *
     * @param serverDetails We're connecting to.
     * @param contextID passed to the handshake.
     * @param scheduledExecutorService We can use.
     * @return the handshake.
     */
    private static OutboundHandshake compositeHandshakeFactory(
            final ServerDetails serverDetails,
            final int contextID,
            final ScheduledExecutorService scheduledExecutorService) {
        // Chosen per connector, so one list may mix websocket and polling connectors.
        final OutboundHandshakeFactory factory;
        final Transport transport = serverDetails.getTransport();
        switch (transport) {
            case WEBSOCKET:
                factory = WebSocketOutboundHandshake.FACTORY;
                break;
            case HTTP_POLLING:
                factory = PollingClientOutboundHandshake.FACTORY;
                break;
            default:
                // Any transport other than these two is rejected when the handshake is created for
                // that connector. The exception is unchecked, so cascade does not catch it and
                // move on; it reaches beginCascade, which releases the buffer.
                throw new IllegalArgumentException("Unsupported transport: " + transport);
        }

        return factory.create(serverDetails, contextID, scheduledExecutorService);
    }

    private static Map<Transport, ClientMessageChannelFactory> createMessageChannelFactories(
            final MessageToClientParser clientParser,
            final NetworkChannelFactory networkChannelFactory,
            final NetworkContextPool networkContextPool,
            final CommonThreadPools threadPools) {
        // EnumMap gives a lookup by transport enum without hashing.
        final Map<Transport, ClientMessageChannelFactory> factories = new EnumMap<>(Transport.class);
        factories.put(Transport.WEBSOCKET, new ClientMessageChannelFactory() {

            @Override
            public MessageChannel create(
                    final ConnectionResponse connectionResponse,
                    final NetworkChannel networkChannel,
                    final ServerDetails serverDetails,
                    final InternalConnectionType connectionType,
                    final ConnectionCapabilities capabilities,
                    final MessageChannelMultiplexerClient multiplexerClient,
                    final MessageChannelListener listener,
                    final int messageChannelID) throws ConnectionException {
                // Each websocket message channel gets its own frame deserialiser, tied to that
                // channel's ID.
                final WebSocketFrameDeserialiser webSocketFrameDeserialiser =
                        new WebSocketFrameDeserialiser(
                                new WebSocketMessageDeserialiser(clientParser),
                                messageChannelID,
                                true);

                // The protocol version comes from the server's response, so after a downgrade the
                // channel uses the downgraded version.
                return new WebSocketMessageChannel(
                        networkChannel,
                        new ConnectionInfo(
                                connectionType,
                                capabilities,
                                connectionResponse.getProtocolVersion(),
                                Integer.MAX_VALUE),
                        webSocketFrameDeserialiser,
                        serverDetails.getOutputBufferSize(),
                        multiplexerClient,
                        listener);
            }
        });
        // Polling channels also need the network channel factory, the parser and the session token
        // from the response, unlike websocket channels.
        factories.put(Transport.HTTP_POLLING, new ClientMessageChannelFactory() {

            @Override
            public MessageChannel create(
                    final ConnectionResponse connectionResponse,
                    final NetworkChannel networkChannel,
                    final ServerDetails serverDetails,
                    final InternalConnectionType connectionType,
                    final ConnectionCapabilities capabilities,
                    final MessageChannelMultiplexerClient multiplexerClient,
                    final MessageChannelListener listener,
                    final int messageChannelID)
                            throws ConnectionException {
                // The pool is fetched each time a channel is created, not captured when the map is
                // built.
                final ExecutionPool executionPool = threadPools.getDefaultInboundThreadPool();

                // networkContextPool.next() is called for each polling channel created, not once
                // per driver.
                return PollingClientMessageChannel.createPollingClientMessageChannel(
                        messageChannelID,
                        networkContextPool.next(),
                        new ConnectionInfo(
                                connectionType,
                                capabilities,
                                connectionResponse.getProtocolVersion(),
                                Integer.MAX_VALUE),
                        networkChannel,
                        networkChannelFactory,
                        clientParser,
                        connectionResponse.getSessionToken(),
                        serverDetails,
                        executionPool,
                        multiplexerClient,
                        listener);
            }
        });

        return factories;
    }

    @Override
    public CascadeResult connect(
            final List<? extends ServerDetails> connectors,
            final NetworkContext networkContext,
            final ConnectionRequest connectionRequest,
            final CascadeEventListener eventListener,
            final int topicContextID) throws IOException {

        // The cast relies on the request staying a ConnectionRequest, including after
        // withProtocolVersion returns the downgraded copy.
        final PerformHandshake pch =
                (buf,
                 channel,
                 handshake,
                 connRequest) -> handshake.connect(
                         channel,
                         (ConnectionRequest) connRequest,
                         buf);

        // The event listener and topic context ID pass through unchanged to cascade and the
        // handshake factory.
        return beginCascade(
                pch,
                connectors,
                networkContext,
                eventListener,
                topicContextID,
                connectionRequest);
    }

    @Override
    public CascadeResult reconnect(
            final List<? extends ServerDetails> connectors,
            final NetworkContext networkContext,
            final ReconnectionRequest reconnectionRequest,
            final CascadeEventListener eventListener,
            final int topicContextID) throws IOException {

        // As with connect, the cast relies on withProtocolVersion keeping the ReconnectionRequest
        // type.
        final PerformHandshake ph =
                (buf,
                 channel,
                 handshake,
                 reconnRequest) -> handshake.reconnect(
                         channel,
                         (ReconnectionRequest) reconnRequest,
                         buf);

        return beginCascade(
                ph,
                connectors,
                networkContext,
                eventListener,
                topicContextID,
                reconnectionRequest);
    }

    /**
     * Must run before connect or reconnect, since handshakes read backgroundThreadPool when they
     * are created.
     */
    @Override
    public void start() {
        backgroundThreadPool = threadPools.getBackgroundThreadPool();
    }

    /**
     * Does nothing; the pool reference from start is left in place.
     */
    @Override
    public void stop() {
    }

    /**
     * Constructor.
     *
     * @param networkChannelFactory to create channels
     * @param messageChannelFactories to create channels from channels
     * @param threadPools common thread pools
     * @param handshakeFactory to create handshakes
     */
    CascadeDriverImpl(
            final NetworkChannelFactory networkChannelFactory,
            final Map<Transport, ClientMessageChannelFactory> messageChannelFactories,
            final CommonThreadPools threadPools,
            final OutboundHandshakeFactory handshakeFactory) {
        // Uses the given map and factories as they are, so this driver's behaviour depends
        // entirely on what the caller passes in.
        this.networkChannelFactory = networkChannelFactory;
        this.messageChannelFactories = messageChannelFactories;
        this.threadPools = threadPools;
        this.handshakeFactory = handshakeFactory;
    }
}
