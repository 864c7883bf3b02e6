package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.flowcontrol.FlowControl;
import com.dortaria.diffusion.flowcontrol.FlowControlBuilder;
import com.dortaria.diffusion.flowcontrol.PendingOperationsImpl;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.messagequeue.ClientOutboundMessageQueueFactory;
import com.dortaria.diffusion.messagequeue.OutboundMessageQueue;
import com.dortaria.diffusion.messagequeue.OutboundQueueConfiguration;
import com.dortaria.diffusion.multiplexer.MultiplexerSource;
import com.dortaria.diffusion.multiplexer.messageclient.MultiplexerFlowMeasurement;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation of {@link OutboundConnectionFactory} which uses the multiplexer architecture.
 *
 */
public final class OutboundConnectionFactoryImpl implements OutboundConnectionFactory {

    /**
     * The source of multiplexers.
     */
    private final MultiplexerSource<?> multiplexerSource;

    /**
     * The factory used to create outbound message queues.
     */
    private final ClientOutboundMessageQueueFactory messageQueueFactory;

    /**
     * The flow control builder to use when creating outbound message flow control instances.
     */
    private final FlowControlBuilder flowControlBuilder;

    /**
     * Parameters used by the factory when creating an outbound connection.
     */
    private final OutboundConnectionFactoryParameters factoryParameters;

    /**
     * Constructor.
     * @param multiplexerSource the source of multiplexers to allocate connections from.
     * @param messageQueueFactory the factory used to create the outbound message queue used by the connection
     * @param flowControlBuilder the builder to use to create flow control instances for the connection
     * @param factoryParameters Parameters used by the factory when creating an outbound connection.
     */
    /* package */ OutboundConnectionFactoryImpl(
            MultiplexerSource<?> multiplexerSource,
            ClientOutboundMessageQueueFactory messageQueueFactory,
            FlowControlBuilder flowControlBuilder,
            OutboundConnectionFactoryParameters factoryParameters) {
        this.multiplexerSource = multiplexerSource;
        this.messageQueueFactory = messageQueueFactory;
        this.flowControlBuilder = flowControlBuilder;
        this.factoryParameters = factoryParameters;
    }

    /**
     * Create an instance of this implementation.
     * @param networkContextPool the NIO network context pool
     * @param multiplexerSource the multiplexer source for the factory to create connections from.
     * @param messageQueueFactory the factory used to create the outbound message queue used by the connection
     * @param flowControlBuilder the builder to use to create flow control instances for the connection
     * @param inboundThreadPool the thread pool to use to execute inbound handlers
     * @param cascadeDriver the cascade driver to use to establish outbound connections
     * @param maximumMessageSize the maximum size of the remaining message
     * @return the implementation instance
     */
    public static OutboundConnectionFactoryImpl createOutboundConnectionFactory(
            NetworkContextPool networkContextPool,
            MultiplexerSource<?> multiplexerSource,
            ClientOutboundMessageQueueFactory messageQueueFactory,
            FlowControlBuilder flowControlBuilder,
            ExecutionPool inboundThreadPool,
            CascadeDriver cascadeDriver,
            int maximumMessageSize) {
        // This bundles the thread pool, context pool, maximum message size and cascade driver. The
        // same object is passed to every connection this factory creates.
        OutboundConnectionFactoryParameters factoryParameters = new OutboundConnectionFactoryParameters(
                inboundThreadPool,
                networkContextPool,
                maximumMessageSize,
                cascadeDriver);
        return new OutboundConnectionFactoryImpl(
                multiplexerSource,
                messageQueueFactory,
                flowControlBuilder,
                factoryParameters);
    }

    /**
     * This blocks until the cascade driver returns. If connecting fails, its exception propagates
     * and no pending connection is built.
     */
    @Override
    public PendingConnection connectMessageChannel(
            List<ServerDetails> serverDetails,
            ConnectionRequest connectionRequest,
            CascadeEventListener cascadeEventListener) throws IOException {

        // One network context is taken for each call. The same context is handed to the pending
        // connection, so the connection is later registered with that context's selector.
        NetworkContext networkContext = factoryParameters.getNetworkContexts().next();

        // Connect the socket and send the connection request and receive the response
        CascadeResult cascadeResult =
                factoryParameters.getCascadeDriver().connect(
                        serverDetails,
                        networkContext,
                        connectionRequest,
                        cascadeEventListener,
                        factoryParameters.getMaximumMessageSize());

        // The request, server list and listener are kept so that the connection created later can
        // reconnect using the same inputs.
        return new PendingConnectionImpl(
                cascadeResult,
                networkContext,
                connectionRequest,
                serverDetails,
                cascadeEventListener);
    }

    /**
     * A connection which has been returned by the factory, but hasn't been prepared for use by the client yet.
     *
     */
    private final class PendingConnectionImpl implements PendingConnection {

        /**
         * Result of cascading the connection.
         */
        private final CascadeResult cascadeResult;

        /**
         * The network context for the connection.
         */
        private final NetworkContext networkContext;

        /**
         * The connection request used to initiate the connection.
         */
        private final ConnectionRequest connectionRequest;

        /**
         * The list of server details for the connection.
         */
        private final List<ServerDetails> serverDetailsList;

        /**
         * The cascade event listener for the connection.
         */
        private final CascadeEventListener cascadeEventListener;

        /**
         * Whether the connection has already been created.
         */
        private final AtomicBoolean created;

        private PendingConnectionImpl(
                CascadeResult cascadeResult,
                NetworkContext networkContext,
                ConnectionRequest connectionRequest,
                List<ServerDetails> serverDetailsList,
                CascadeEventListener cascadeEventListener) {
            this.cascadeResult = cascadeResult;
            this.networkContext = networkContext;
            this.connectionRequest = connectionRequest;
            this.serverDetailsList = serverDetailsList;
            this.cascadeEventListener = cascadeEventListener;
            // The connection starts as not created. createConnection sets this flag only once.
            this.created = new AtomicBoolean(false);
        }

        @Override
        public ConnectionResponse getResponse() {
            // The response can be read any number of times, before or after createConnection.
            return cascadeResult.getConnectionResponse();
        }

        @Override
        public OutboundConnection createConnection(
                OutboundQueueConfiguration outboundQueueConfiguration,
                int sendQueueLimit,
                OutboundConnectionCallbacks connectionCallbacks,
                OutboundConnectionMessageHandler messageHandler,
                Object attachment) throws ConnectionException {
            // compareAndSet makes this a one-shot call even when threads race, and any later call
            // throws IllegalStateException. The flag is set before anything is built, so if a step
            // below fails, this instance cannot be used to try again.
            if (!created.compareAndSet(false, true)) {
                throw new IllegalStateException("The connection has already been created");
            }

            ConnectionResponse response = cascadeResult.getConnectionResponse();

            OutboundMessageQueue outboundMessageQueue =
                    messageQueueFactory.create(
                            outboundQueueConfiguration);

            // The same pending-operations instance is given to the flow measurement and to the
            // connection, so flow control measures the operations that the connection tracks.
            PendingOperationsImpl pendingOperations = new PendingOperationsImpl();
            FlowControl flowControl =
                    flowControlBuilder
                            .with(new MultiplexerFlowMeasurement(
                                    outboundMessageQueue,
                                    pendingOperations))
                            .build();

            // Reconnection reuses the original server list, listener, connection type and
            // requested capabilities, not the values the server negotiated.
            ReconnectionParameters reconnectionParameters = new ReconnectionParameters(
                    serverDetailsList,
                    cascadeEventListener,
                    connectionRequest.getConnectionType(),
                    connectionRequest.getCapabilities());

            // Each connection takes the next multiplexer from the source. After construction, it
            // is completed with the request, the cascade result and the selector from the context
            // taken at connect time. The completion callback is empty, so nothing else runs at
            // that point.
            final OutboundConnectionImpl outboundConnection = new OutboundConnectionImpl(
                    OutboundConnectionFactoryImpl.this.multiplexerSource.nextMultiplexer(),
                    outboundMessageQueue,
                    flowControl,
                    pendingOperations,
                    factoryParameters,
                    new OutboundConnectionParameters(
                            cascadeResult.getServerDetails(),
                            connectionRequest.getReconnectionTimeout(),
                            messageHandler,
                            connectionCallbacks),
                    reconnectionParameters,
                    response,
                    sendQueueLimit,
                    attachment);

            // Complete the connection and register with the multiplexer
            outboundConnection.completeConnection(
                    connectionRequest,
                    cascadeResult,
                    networkContext.getSelector(),
                    connectionResponse -> {
                    });

            // The connection is returned only after completeConnection has returned.
            return outboundConnection;
        }
    }
}
