/*
 * Builds a protocol v4 client session from a set of session attributes. `create` turns the
 * attributes into a server details list and, when a proxy is set, attaches an HTTP proxy
 * negotiator to each entry. It then picks a reconnection strategy and builds a fresh conversation
 * set with its own ID generator. Flow measurement bounded by the maximum queue size follows, then
 * an outbound connection factory, and all of it is passed to `V4InternalSession`. The injected
 * collaborators, the queue factory and the server details factory are fields shared by every
 * session this factory creates; everything else is built anew on each call.
 */
package com.dortaria.diffusion.command.client.v4;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.api.internal.connection.ServerDetailsFactory;
import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.services.MutableServiceRegistry;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.InternalSessionFactory;
import com.dortaria.diffusion.client.internal.session.SessionConversationSetFactory;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.command.client.v4.reconnect.DelayedReconnectionStrategy;
import com.dortaria.diffusion.command.client.v4.reconnect.ImmediateAbortReconnectionStrategy;
import com.dortaria.diffusion.command.services.ServiceDefinitionRegistry;
import com.dortaria.diffusion.comms.connection.CascadeDriver;
import com.dortaria.diffusion.comms.connection.CascadeEventListener;
import com.dortaria.diffusion.comms.connection.NetworkContextPool;
import com.dortaria.diffusion.comms.connection.OutboundConnectionFactoryImpl;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitor;
import com.dortaria.diffusion.conversation.ConversationIdGenerator;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.conversation.ConversationSetFactory;
import com.dortaria.diffusion.flowcontrol.ConversationSetFlowMeasurement;
import com.dortaria.diffusion.flowcontrol.FlowControlBuilder;
import com.dortaria.diffusion.io.serialisation.SerialisationContext;
import com.dortaria.diffusion.messagequeue.ClientOutboundMessageQueueFactory;
import com.dortaria.diffusion.messagequeue.ClientOutboundMessageQueueFactoryImpl;
import com.dortaria.diffusion.messagequeue.OutboundQueueConfiguration;
import com.dortaria.diffusion.multiplexer.Multiplexer;
import com.dortaria.diffusion.multiplexer.MultiplexerSource;
import com.dortaria.diffusion.proxy.HTTPProxyNegotiator;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;

import java.util.List;

/**
 * Factory for Protocol v4.
 */
public class V4SessionFactory implements InternalSessionFactory {

    private final CommonThreadPools threadPools;
    private final ServiceDefinitionRegistry serviceDefinitions;
    private final SerialisationContext serialisers;
    private final ConversationSetFactory conversationSetFactory;
    private final FlowControlBuilder flowControlBuilder;
    private final MultiplexerSource<Multiplexer> multiplexerSource;
    /**
     * One queue factory, built here rather than injected, is passed to every outbound connection
     * factory that create builds.
     */
    private final ClientOutboundMessageQueueFactory messageQueueFactory = new ClientOutboundMessageQueueFactoryImpl();
    private final NetworkContextPool networkContexts;
    private final CascadeDriver cascadeDriver;
    /**
     * Assigned in the constructor rather than passed in; it turns each call's attributes into that
     * session's server details list.
     */
    private final ServerDetailsFactory serverDetailsFactory;

    /**
     * Constructor.
     *
     * @param threadPools the common thread pools.
     * @param serviceDefinitions the local service definitions.
     * @param serialisers the serialisers to use.
     * @param conversationSetFactory the conversation set factory.
     * @param flowControlBuilder the flow control builder.
     * @param multiplexerSource the multiplexer source.
     * @param networkContexts the network contexts.
     * @param cascadeDriver the cascade driver.
     */
    public V4SessionFactory(
        CommonThreadPools threadPools,
        ServiceDefinitionRegistry serviceDefinitions,
        SerialisationContext serialisers,
        ConversationSetFactory conversationSetFactory,
        FlowControlBuilder flowControlBuilder,
        MultiplexerSource<Multiplexer> multiplexerSource,
        NetworkContextPool networkContexts,
        CascadeDriver cascadeDriver) {

        // Stored without null checks and reused by every call to create, so these collaborators
        // are shared across all sessions from this factory.
        this.threadPools = threadPools;
        this.serviceDefinitions = serviceDefinitions;
        this.serialisers = serialisers;
        this.conversationSetFactory = conversationSetFactory;
        this.flowControlBuilder = flowControlBuilder;
        this.multiplexerSource = multiplexerSource;
        this.networkContexts = networkContexts;
        this.cascadeDriver = cascadeDriver;
        this.serverDetailsFactory = new ServerDetailsFactory();
    }

    /**
     * Steps are ordered by dependency: the conversation set must exist before the flow measurement
     * that wraps it, and that measurement must exist before flowControlBuilder.with, so the
     * connection factory and the session measure the same conversations.
     */
    @Override
    public InternalSession create(
        SessionAttributes attributes,
        MutableServiceRegistry services,
        SessionActivityMonitor sessionActivityMonitor,
        TopicRouting topicRouting,
        CascadeEventListener cascadeEventListener) {

        // The same list is later handed to the session, so proxy connectors set on its entries
        // below take effect for that session's connections.
        final List<ServerDetails> serverDetails = serverDetailsFactory.create(attributes);

        // Configure HTTP proxy
        final String proxyHost = attributes.getHttpProxyHost();
        final int proxyPort = attributes.getHttpProxyPort();
        // A proxy is configured only when a host is given and the port is not negative; a port of
        // 0 passes this test, while a null host skips proxy setup whatever the port.
        if (proxyHost != null && proxyPort >= 0) {
            // One challenge handler is made per session and shared by the negotiators of all
            // servers in the list.
            final HTTPProxyAuthentication.ChallengeHandler proxyAuthChallengeHandler =
                attributes.getHttpProxyAuth().createHandler(attributes);

            // Every server entry gets its own negotiator instance, all aimed at the same proxy
            // host and port and sized with this session's output and input buffer sizes.
            for (ServerDetails server : serverDetails) {
                server.setProxyConnector(
                    new HTTPProxyNegotiator(
                        proxyHost,
                        proxyPort,
                        proxyAuthChallengeHandler,
                        2000,
                        attributes.getOutputBufferSize(),
                        attributes.getInputBufferSize()));
            }
        }

        // Read once and used twice: it picks the default strategy below and is passed unchanged to
        // the session.
        final int reconnectionTimeoutAttribute = attributes.getReconnectionTimeout();
        ReconnectionStrategy reconnectionStrategy = attributes.getReconnectionStrategy();

        // An explicit strategy in the attributes is kept whatever the timeout; only when none is
        // given is one chosen, e.g. a timeout of 5000 gives a delayed strategy and 0 or a negative
        // value gives an immediate abort.
        if (reconnectionStrategy == null) {
            if (reconnectionTimeoutAttribute > 0) {
                // The delayed strategy is given the shared thread pools.
                reconnectionStrategy = new DelayedReconnectionStrategy(threadPools);
            } else {
                reconnectionStrategy = new ImmediateAbortReconnectionStrategy();
            }
        }

        // A new ConversationIdGenerator per call means no two sessions from this factory share a
        // generator instance.
        final SessionConversationSetFactory decoratedConversationSetFactory =
            new SessionConversationSetFactory(conversationSetFactory, new ConversationIdGenerator());

        // This one set is given both to the flow measurement and to the session, so both track the
        // same conversations.
        final ConversationSet conversations = decoratedConversationSetFactory.newConversationSet();
        // The same limit bounds the flow measurement and sets the maximum size in the session's
        // outbound queue configuration.
        final int maximumQueueSize = attributes.getMaximumQueueSize();
        final ConversationSetFlowMeasurement flowMeasurement = new ConversationSetFlowMeasurement(
            conversations,
            maximumQueueSize);
        // Built per session: it combines the shared network contexts, multiplexer source, queue
        // factory and cascade driver with this session's flow control and maximum message size,
        // and runs inbound work on the default inbound thread pool.
        final OutboundConnectionFactoryImpl outboundConnectionFactory =
            OutboundConnectionFactoryImpl.createOutboundConnectionFactory(
                networkContexts,
                multiplexerSource,
                messageQueueFactory,
                flowControlBuilder.with(flowMeasurement),
                threadPools.getDefaultInboundThreadPool(),
                cascadeDriver,
                attributes.getMaximumMessageSize());

        // The decorated factory, conversation set and flow measurement passed here are the same
        // objects wired into the connection factory above.
        return new V4InternalSession(
            outboundConnectionFactory,
            threadPools,
            serialisers,
            decoratedConversationSetFactory,
            conversations,
            flowMeasurement,
            services,
            serviceDefinitions,
            OutboundQueueConfiguration.DEFAULT_QUEUE_CONFIGURATION.withMaximumQueueSize(maximumQueueSize),
            serverDetails,
            reconnectionStrategy,
            reconnectionTimeoutAttribute,
            attributes.getRecoveryBufferSize(),
            sessionActivityMonitor,
            topicRouting,
            cascadeEventListener);
    }
}
