/*
 * Builds a PicoContainer that wires the client API's services and exposes them through the
 * Diffusion.Implementation methods. Component classes are read from registration resources on the
 * class path. The client factory loads the API components into a caching, locking, lifecycle
 * container; the constructor then adds shared services and creates the session factory. Starting
 * the container is deferred: getSessionFactory and getTopicSelectors start it once, on first call,
 * when requiresStart is set. The server and stub variants clear requiresStart instead. Escaping,
 * role conversion and topic specifications do not touch the container.
 */
package com.dortaria.diffusion.client.impl;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.cache.WeakValueCache;
import com.dortaria.diffusion.client.Diffusion;
import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.security.authentication.AuthenticationResultSource;
import com.dortaria.diffusion.client.security.authentication.AuthenticationResultSourceImpl;
import com.dortaria.diffusion.client.session.SessionFactory;
import com.dortaria.diffusion.client.session.impl.OutboundSessions;
import com.dortaria.diffusion.client.session.impl.ProxyAuthenticationFactoryImpl;
import com.dortaria.diffusion.client.session.impl.SessionContainerFactoryImpl;
import com.dortaria.diffusion.client.session.impl.SessionFactoryImpl;
import com.dortaria.diffusion.client.session.proxy.ProxyAuthenticationFactory;
import com.dortaria.diffusion.client.topics.TopicSelectors;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.client.topics.impl.TopicSelectorsImpl;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.collections.WeakInternSet;
import com.dortaria.diffusion.command.client.v4.V4SessionFactory;
import com.dortaria.diffusion.command.serialisers.CommandSerialisersProvider;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.comms.connection.CascadeDriverImpl;
import com.dortaria.diffusion.connection.activity.monitor.ConnectionActivityMonitorFactoryImpl;
import com.dortaria.diffusion.constraints.ConstraintFactory;
import com.dortaria.diffusion.conversation.ConversationSetFactoryImpl;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.impl.DataTypesImpl;
import com.dortaria.diffusion.datatype.impl.TopicTypeToDataType;
import com.dortaria.diffusion.flowcontrol.QuadraticBackOffCalculator;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.topics.details.TopicSpecificationImpl;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParser;
import com.dortaria.diffusion.topics.selectors.TopicSelectorParserImpl;
import com.dortaria.diffusion.util.concurrent.scheduled.Periodic;
import com.dortaria.diffusion.util.concurrent.scheduled.PeriodicTaskStarter;
import com.dortaria.diffusion.utils.PropertyUtils;
import com.dortaria.diffusion.utils.classloader.RegisteredImplementations;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoBuilder;
import org.picocontainer.parameters.CollectionComponentParameter;
import org.picocontainer.parameters.ComponentParameter;
import org.picocontainer.parameters.ConstantParameter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.Objects;

import org.slf4j.Logger;

/**
 * Client API context and central point of entry into the client API.
 * <p>
 * This is a dependency injection container, providing services to the client
 * API. This class is thread safe.
 *
 */
public final class SessionGlobalsImpl implements Diffusion.Implementation {

    private static final Logger LOG = I18nLogger.getLogger(SessionGlobalsImpl.class);

    /**
     * The constructor writes this flag, and afterwards it is read and cleared only under the
     * dependencies monitor in requireServices.
     */
    private boolean requiresStart = true;

    private final MutablePicoContainer dependencies;
    private final SessionFactory sessionFactory;

    /**
     * Constructor for an API context.
     *
     * @param apiComponents The component implementation classes to be
     * added to the container.
     * @param startComponents Whether the container still needs to be started
     * before use.
     */
    private SessionGlobalsImpl(
        final MutablePicoContainer mutablePicoContainer,
        final List<?> apiComponents,
        final boolean startComponents) {
        // When this is false, the container is never started by this class, so its lifecycle
        // belongs to whoever supplied it.
        requiresStart = startComponents;

        // One factory instance is built here and also registered in the container below. That way,
        // container components and the session factory share the same instance.
        final SessionContainerFactoryImpl sessionContainerFactory =
            new SessionContainerFactoryImpl(mutablePicoContainer, apiComponents);

        // Registrations are chained on the supplied container. The WeakValueCache is registered
        // under the key "ts-cache" so that the selector parser below can request exactly that
        // instance.
        dependencies = mutablePicoContainer
            // Register command serialisers
            .addAdapter(new CommandSerialisersProvider())
            .addComponent(AuthenticationResultSourceImpl.class)
            .addComponent(CascadeDriverImpl.class)
            .addComponent(ConnectionActivityMonitorFactoryImpl.class)
            .addComponent(ConversationSetFactoryImpl.class)
            .addComponent(ConstraintFactory.class)
            .addComponent(CredentialsFactoryImpl.class)
            .addComponent(DataTypesImpl.class)
            .addComponent(PeriodicTaskStarter.class,
                PeriodicTaskStarter.class,
                ComponentParameter.DEFAULT,
                new CollectionComponentParameter(Periodic.class, false))
            .addComponent(ProxyAuthenticationFactoryImpl.class)
            .addComponent(QuadraticBackOffCalculator.class)
            .addComponent(new OutboundSessions())
            .addComponent(sessionContainerFactory)
            .addComponent(StandardServices.class)
            .addComponent(TopicSelectorsImpl.class)
            .addComponent(TopicTypeToDataType.class)
            .addComponent(V4SessionFactory.class)
            .addComponent("ts-cache",
                    WeakValueCache.class,
                    new ConstantParameter(30000L))
            .addComponent("interned-specifications",
                    WeakInternSet.class);
        
        // A default parser is added only when none is already registered, so a parser present in a
        // supplied container is kept.
        if (dependencies.getComponentAdapters(TopicSelectorParser.class).isEmpty()) {
            mutablePicoContainer
                .addComponent(TopicSelectorParser.class,
                        TopicSelectorParserImpl.class,
                        new ComponentParameter("ts-cache"));
        }

        // getCredentialsFactory resolves its component from the container during construction,
        // before the container has been started.
        sessionFactory = new SessionFactoryImpl(
            mutablePicoContainer,
            sessionContainerFactory,
            getCredentialsFactory(),
            InternalConnectionType.WEBSOCKET_JAVA_CLIENT);
    }

    /**
     * @return An instance of the client API context.
     */
    public static SessionGlobalsImpl createClientSessionGlobals() {
        // Two resources are involved: global-components go straight into the new container, and
        // session-components are passed on as the apiComponents list.
        return createClientSessionGlobals(
                loadExtraSessionComponents(),
                "com/dortaria/diffusion/client/impl/global-components");
    }

    /**
     * Create a default server implementation.
     */
    public static SessionGlobalsImpl createServerSessionGlobals(
        MutablePicoContainer partialContainer
    ) {
        // The caller's partially populated container is used as is, with requiresStart false, so
        // requireServices never starts it.
        return new SessionGlobalsImpl(
                partialContainer, loadExtraSessionComponents(), false);
    }

    /**
     * Any RegistrationException is logged as a client initialisation error and then rethrown, so
     * the failure still reaches the caller.
     */
    private static List<Class<?>> loadComponents(String registrationFileName) {
        try {
            List<Class<?>> componentClasses = RegisteredImplementations.loadRegisteredImplementations(
                registrationFileName,
                Object.class,
                SessionGlobalsImpl.class.getClassLoader());
            LOG.trace(
                "Resolved components from {}: {}",
                registrationFileName,
                componentClasses);
            return componentClasses;
        }
        catch (final RegisteredImplementations.RegistrationException e) {
            LOG.error("CLIENT_INITIALISATION_ERROR", e);
            throw e;
        }
    }

    private static List<Class<?>> loadExtraSessionComponents() {
        return loadComponents("com/dortaria/diffusion/client/impl/session-components");
    }

    /**
     * Locking on the container lets concurrent first calls start it only once. The flag is cleared
     * before start, so a start that throws is not retried by later calls.
     */
    private void requireServices() {
        synchronized (dependencies) {
            if (requiresStart) {
                requiresStart = false;
                dependencies.start();
            }
        }
    }

    /**
     * Returns a stub handle on the {@link SessionGlobals session globals}
     * object that is basically empty.
     * <p>
     * This can be used by any entities that merely need to escape data.
     *
     * @return the stub handle on the {@link SessionGlobals session globals}
     *
     */
    public static Diffusion.Implementation stubSessionGlobals() {
        // Creates an empty, never-started container with no extra components. The constructor
        // still registers the shared services into it.
        return new SessionGlobalsImpl(
            new PicoBuilder().build(),
            Collections.emptyList(),
            false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String escape(final String string) {
        // A null argument fails fast with a NullPointerException that carries this message, before
        // PropertyUtils is called.
        return PropertyUtils.escape(
            Objects.requireNonNull(string, "string is null")); //NON-NLS
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationResultSource getAuthenticationResultSource() {
        // Plain lookups like this one do not call requireServices, so they can resolve components
        // before the container has started.
        return dependencies.getComponent(AuthenticationResultSource.class);
    }

    /**
     * The context container.
     *
     * @return The container
     */
    /* default */ MutablePicoContainer getContainer() {
        return dependencies;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Credentials.Factory getCredentialsFactory() {
        return dependencies.getComponent(Credentials.Factory.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataTypes getDataTypes() {
        return dependencies.getComponent(DataTypes.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProxyAuthenticationFactory getProxyAuthenticationFactory() {
        return dependencies.getComponent(ProxyAuthenticationFactory.class);
    }

    /**
     * Returns the default session factory.
     *
     * @return the default session factory.
     */
    @Override
    public SessionFactory getSessionFactory() {
        // The container is started before the factory is returned, because the factory was created
        // over components that need lifecycle start.
        requireServices();
        return sessionFactory;
    }

    /**
     * @return The underlying {@link TopicSelectors}.
     */
    @Override
    public TopicSelectors getTopicSelectors() {
        requireServices();
        return dependencies.getComponent(TopicSelectors.class);
    }

    /**
     * Creates a new {@link TopicSpecification} for specifying the configuration
     * of a topic.
     * 
     * @param topicType the type of topic to create.
     * 
     * @return a new {@link TopicSpecification} for specifying the configuration
     *         of a topic.
     */
    @Override
    public TopicSpecification newTopicSpecification(TopicType topicType) {
        // Each call builds a new specification directly, without going through the container.
        return new TopicSpecificationImpl(topicType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String rolesToString(final Set<String> roles) {
        // As with escape, a null set is rejected before PropertyUtils sees it.
        return PropertyUtils.setToString(Objects.requireNonNull(roles, "roles is null"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> stringToRoles(final String string) {
        // Copying into a new HashSet gives the caller a mutable set, whatever kind of set
        // stringToSet returns.
        return new HashSet<>(
            PropertyUtils.stringToSet(
                Objects.requireNonNull(string, "string is null")));
    }

    /**
     * @return A UpdateConstraint factory.
     */
    @Override
    public UpdateConstraint.Factory updateConstraints() {
        return dependencies.getComponent(UpdateConstraint.Factory.class);
    }

    /**
     * Client implementation.
     *
     * @param apiComponents The component implementation classes to be
     * added to the container.
     * @return The implementation
     */
    static SessionGlobalsImpl createClientSessionGlobals(
        final List<?> apiComponents,
        final String registrationFile
    ) {

        // An empty registration list is treated as fatal, since the client cannot work without its
        // API components.
        final List<?> apiComponentImplementations =
            loadComponents(registrationFile);

        if (apiComponentImplementations.isEmpty()) {
            throw new IllegalStateException(
                "Client API components have not been loaded.");
        }

        // Caching keeps one instance per component, locking serialises container access, and
        // lifecycle support lets requireServices start the components later.
        final MutablePicoContainer dependencies =
            new PicoBuilder()
                .withCaching()
                .withConstructorInjection()
                .withLifecycle()
                .withLocking()
                .build();

        // Each loaded class is registered under its own class as the key.
        for (final Object apiComponent : apiComponentImplementations) {
            dependencies.addComponent(apiComponent);
        }

        // requiresStart is true, so the first call to getSessionFactory or getTopicSelectors
        // starts this container.
        return new SessionGlobalsImpl(dependencies, apiComponents, true);

    }
}
