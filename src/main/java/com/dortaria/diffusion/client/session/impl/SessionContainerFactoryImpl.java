/*
 * Builds and launches one client session inside its own child PicoContainer of the global
 * container. startSession registers the session-scoped registries and services, and picks fan-out
 * or ordinary topic routing from the connection type. It fills a service registry with handlers
 * for standard services, gets the session from the global InternalSessionFactory, and records it
 * in OutboundSessions. A close listener ties the container's lifetime to the session. The session,
 * the extra components and the caller's callback are all set up before components start and the
 * connection opens.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.client.features.control.impl.TopicUpdateValueCacheImpl;
import com.dortaria.diffusion.client.internal.routing.FanOutTopicRouting;
import com.dortaria.diffusion.client.internal.routing.FanOutTopicRoutingImpl;
import com.dortaria.diffusion.client.internal.routing.TopicRouting;
import com.dortaria.diffusion.client.internal.routing.TopicRoutingImpl;
import com.dortaria.diffusion.client.internal.services.AuthenticationHandlerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.AuthenticatorRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.FilterResponseListenerImpl;
import com.dortaria.diffusion.client.internal.services.MessageReceiverRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.MessageService;
import com.dortaria.diffusion.client.internal.services.MissingTopicHandlerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.MutableServiceRegistry;
import com.dortaria.diffusion.client.internal.services.NotifySubscriptionService;
import com.dortaria.diffusion.client.internal.services.NotifySubscriptionTopicDetailsService;
import com.dortaria.diffusion.client.internal.services.NotifyUnsubscriptionService;
import com.dortaria.diffusion.client.internal.services.QueryTopicRemovalStateService;
import com.dortaria.diffusion.client.internal.services.QueueEventHandlerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.RequestReceiverRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.RequestResponseService;
import com.dortaria.diffusion.client.internal.services.RoutingSubscriptionHandlerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.ServiceRegistryImpl;
import com.dortaria.diffusion.client.internal.services.SessionPropertiesRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.TopicEventListenerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.TopicNotificationListenerRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.ping.MonitoredPingService;
import com.dortaria.diffusion.client.internal.services.topics.sources.UpdateSourceRegistrationImpl;
import com.dortaria.diffusion.client.internal.services.wills.SessionWillRegistrationImpl;
import com.dortaria.diffusion.client.internal.session.ClientSessionLocksImpl;
import com.dortaria.diffusion.client.internal.session.ClosedSessionListener;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.InternalSessionFactory;
import com.dortaria.diffusion.client.internal.streams.MessageStreamRegistryImpl;
import com.dortaria.diffusion.client.internal.streams.RequestStreamRegistryImpl;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.command.commands.ping.PingService;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.comms.connection.CascadeEventListener;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitor;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Parameter;
import org.picocontainer.PicoBuilder;
import org.picocontainer.parameters.ComponentParameter;

import java.util.List;
import java.util.Map;

import java8.util.function.BiFunction;

/**
 * Factory for individual session containers.
 *
 */
public final class SessionContainerFactoryImpl implements SessionContainerFactory {
    /**
     * Parent of every per-session container; components not registered per session, such as
     * InternalSessionFactory and OutboundSessions, are looked up here.
     */
    private final MutablePicoContainer globalDependencies;
    /**
     * Each entry goes to addComponent unchanged, so it may be an instance or a class, and it is
     * added after InternalSession so it can depend on the session.
     */
    private final List<?> extraSessionComponents;

    public SessionContainerFactoryImpl(
        MutablePicoContainer globalDependencies,
        List<?> extraSessionComponents) {

        this.globalDependencies = globalDependencies;
        this.extraSessionComponents = extraSessionComponents;
    }

    @Override
    public <T> T startSession(
        SessionAttributes attributes,
        String sessionId,
        Credentials credentials,
        Map<String, String> properties,
        ProtocolVersion protocolVersion,
        InternalConnectionType connectionType,
        BiFunction<InternalSession, MutablePicoContainer, T> callback) {

        // Created here instead of by the container so this exact object is registered under
        // MutableServiceRegistry and filled below; the later container lookup returns it.
        MutableServiceRegistry serviceRegistry = new ServiceRegistryImpl();

        // True for the two fan-out client connection types only; this flag picks the routing
        // implementation and decides whether the removal-state query service is registered.
        boolean isFanOut =
            (connectionType == InternalConnectionType.WEBSOCKET_FANOUT_CLIENT
                || connectionType == InternalConnectionType.POLLING_FANOUT_CLIENT);

        // Passing globalDependencies makes this a child container, so lookups it cannot satisfy go
        // to the parent. Caching gives one instance per component for this session, lifecycle lets
        // start and dispose reach the components, and locking guards concurrent access. The
        // routing is registered under the TopicRouting key: its first two constructor arguments
        // are resolved by type, and the third is bound to the component keyed
        // "interned-specifications".
        MutablePicoContainer sessionDependencies =
            new PicoBuilder(globalDependencies)
                .withCaching()
                .withConstructorInjection()
                .withLifecycle()
                .withLocking()
                .build()
                .addAdapter(new SessionFactoryImpl.SessionActivityMonitorProvider())
                .addComponent(attributes)
                .addComponent(AuthenticationHandlerRegistrationImpl.class)
                .addComponent(AuthenticatorRegistrationImpl.class)
                .addComponent(ClientSessionLocksImpl.class)
                .addComponent(FilterResponseListenerImpl.class)
                .addComponent(MessageReceiverRegistrationImpl.class)
                .addComponent(MessageService.class)
                .addComponent(MessageStreamRegistryImpl.class)
                .addComponent(MissingTopicHandlerRegistrationImpl.class)
                .addComponent(MutableServiceRegistry.class, serviceRegistry)
                .addComponent(QueueEventHandlerRegistrationImpl.class)
                .addComponent(RequestStreamRegistryImpl.class)
                .addComponent(RequestReceiverRegistrationImpl.class)
                .addComponent(RequestResponseService.class)
                .addComponent(RoutingSubscriptionHandlerRegistrationImpl.class)
                .addComponent(SessionPropertiesRegistrationImpl.class)
                .addComponent(SessionWillRegistrationImpl.class)
                .addComponent(TopicEventListenerRegistrationImpl.class)
                .addComponent(TopicNotificationListenerRegistrationImpl.class)
                .addComponent(
                    TopicRouting.class,
                    isFanOut ? FanOutTopicRoutingImpl.class : TopicRoutingImpl.class,
                    new Parameter[]{ComponentParameter.DEFAULT, ComponentParameter.DEFAULT,
                        new ComponentParameter("interned-specifications")})
                .addComponent(TopicUpdateValueCacheImpl.class)
                .addComponent(UpdateSourceRegistrationImpl.class);

        // Resolved now because the notification services below take the routing directly; with
        // caching, this is the instance the container also hands to components that depend on
        // routing.
        TopicRouting topicRouting = sessionDependencies.getComponent(TopicRoutingImpl.class);

        // Built directly rather than by the container, so container start and dispose never reach
        // these two ping services.
        serviceRegistry.add(StandardServices.SYSTEM_PING, new MonitoredPingService());
        serviceRegistry.add(StandardServices.USER_PING, new PingService<>());
        serviceRegistry.add(StandardServices.NOTIFY_SUBSCRIPTION, new NotifySubscriptionService(topicRouting));
        serviceRegistry.add(
            StandardServices.NOTIFY_SUBSCRIPTION_TOPIC_DETAILS,
            new NotifySubscriptionTopicDetailsService(topicRouting));
        serviceRegistry.add(StandardServices.NOTIFY_UNSUBSCRIPTION, new NotifyUnsubscriptionService(topicRouting));
        // These lookups make the container build MessageService and RequestResponseService now,
        // before InternalSession is registered in it.
        serviceRegistry.add(
            StandardServices.SEND,
            sessionDependencies.getComponent(MessageService.class));
        serviceRegistry.add(
            StandardServices.MESSAGING_SEND,
            sessionDependencies.getComponent(RequestResponseService.class));
        // Registered only for fan-out connections, the same condition that chose
        // FanOutTopicRoutingImpl as the routing; other connection types get no handler for this
        // service.
        if (isFanOut) {
            serviceRegistry.add(
                StandardServices.QUERY_TOPIC_REMOVAL_STATE,
                new QueryTopicRemovalStateService((FanOutTopicRouting) topicRouting));
        }

        // The session gets the filled service registry (the same object as serviceRegistry), the
        // activity monitor from the provider adapter added first, and the shared routing;
        // CascadeEventListener.LOGGING is its cascade event listener.
        InternalSession session = globalDependencies.getComponent(InternalSessionFactory.class).create(
            attributes,
            sessionDependencies.getComponent(MutableServiceRegistry.class),
            sessionDependencies.getComponent(SessionActivityMonitor.class),
            topicRouting,
            CascadeEventListener.LOGGING);
        
        // Add session to outbound sessions
        OutboundSessions outboundSessions = globalDependencies.getComponent(OutboundSessions.class);
        // Attached before the session joins OutboundSessions; on close it removes the session from
        // OutboundSessions and disposes the child container, ending the lifecycle of the
        // per-session components with the session.
        session.addListener(new ClosedSessionListener() {
            @Override
            public void onClosed() {
                outboundSessions.remove(session);
                sessionDependencies.dispose();
            }
        });
        
        outboundSessions.add(session);
        
        // Added only after creation, because the factory builds the session from this container's
        // components; components created later, including the extras and anything the callback
        // resolves, can then receive it.
        sessionDependencies.addComponent(InternalSession.class, session);

        for (Object extraComponent : extraSessionComponents) {
            sessionDependencies.addComponent(extraComponent);
        }

        // Invoke callback with the session and session container
        T data = callback.apply(session, sessionDependencies);

        // Start the session components, then connect
        sessionDependencies.start();
        // Runs last, so every started component and the callback's setup exist before the
        // connection opens; the callback's result is returned only after connect is called.
        session.connect(protocolVersion, connectionType, sessionId, credentials, properties);

        return data;
    }
}
