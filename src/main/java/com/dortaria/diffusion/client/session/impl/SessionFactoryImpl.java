/*
 * Builds client sessions from an immutable configuration. Each setter copies the factory with one
 * value replaced, so earlier factories stay valid and can be shared. The shared Context keeps the
 * global container, the credentials factory and the session container factory. Every open path
 * builds SessionAttributes from the builder and ends in openSession, which passes principal,
 * credentials, properties, protocol and connection type to the session container factory.
 * configureSession is handed over too, as the step that wraps the internal session in a public
 * SessionImpl. Asynchronous variants run the same synchronous open on the global background thread
 * pool.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.SessionEstablishmentException;
import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.session.SessionFactory;
import com.dortaria.diffusion.client.session.SessionSecurityException;
import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.connection.activity.monitor.ConnectionActivityMonitorFactory;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitor;
import com.dortaria.diffusion.connection.activity.monitor.SessionActivityMonitorImpl;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.util.concurrent.threads.CommonThreadPools;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.injectors.ProviderAdapter;

import java.net.SocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;
import java8.util.function.Supplier;

import javax.net.ssl.SSLContext;

import org.slf4j.Logger;

/**
 * The implementation of {@link SessionFactory}.
 */
public final class SessionFactoryImpl implements SessionFactory {

    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case. It is
     * read once when the class loads, so the property must be set before then to take effect.
     */
    private static final boolean DISABLE_ACTIVITY_MONITOR = Boolean.getBoolean("diffusion.activity.monitor.disable");

    /**
     * The callback adapter.
     */
    private static final OpenContextCallback<OpenCallback> CONTEXT_CALLBACK_ADAPTER =
            new OpenContextCallbackAdapter();

    private static final Logger LOG = I18nLogger.getLogger(SessionFactoryImpl.class);

    /**
     * Passed unchanged to every copy made by the setters, so all factories derived from one public
     * constructor call share the same containers and credentials factory.
     */
    private final Context theContext;
    /**
     * Starts as the empty string from the public constructor and is never null, because
     * principal(String) rejects null.
     */
    private final String thePrincipal;
    private final Credentials theCredentials;
    /**
     * Never changed in place: property and properties copy it into a new HashMap first, so a map
     * held by an earlier factory, including the initial empty map, is left untouched.
     */
    private final Map<String, String> theProperties;
    /**
     * Holds attribute settings only; SessionAttributes are built from it at each open, so one
     * factory can open many sessions with the same settings.
     */
    private final SessionAttributesBuilder theAttributesBuilder;
    /**
     * May be null, in which case configureSession adds no listener to the new session.
     */
    private final Session.Listener theListener;
    /**
     * May be null, in which case configureSession falls back to Session.ErrorHandler.Default.
     */
    private final Session.ErrorHandler theErrorHandler;
    /**
     * Passed straight through to startSession; changed only by requestedConnectionType.
     */
    private final InternalConnectionType connectionType;

    /**
     * Defaults to ProtocolVersion.CURRENT_VERSION and is changed only through the package-private
     * requestedProtocol.
     */
    private final ProtocolVersion requestedProtocol;

    /**
     * Constructor.
     *
     * @param globalDependencies {@link org.picocontainer.PicoContainer} containing global dependencies
     * @param sessionContainerFactory the {@link SessionContainerFactory component factory} for each session
     * @param credentialsFactory the {@link com.dortaria.diffusion.client.types.Credentials.Factory}
     */
    public SessionFactoryImpl(
            final MutablePicoContainer globalDependencies,
            final SessionContainerFactory sessionContainerFactory,
            final Credentials.Factory credentialsFactory,
            final InternalConnectionType connectionType) {

        // Defaults: empty principal, no credentials, an empty immutable property map,
        // SessionAttributesBuilder.DEFAULTS, and no listener or error handler.
        this(new Context(globalDependencies, credentialsFactory, sessionContainerFactory), "",
                credentialsFactory.noCredentials(),
                Collections.<String, String>emptyMap(),
                SessionAttributesBuilder.DEFAULTS, null, null, ProtocolVersion.CURRENT_VERSION, connectionType);
    }

    @Override
    public Session open() throws IllegalStateException, SessionEstablishmentException, SessionSecurityException {
        // Blocks the calling thread until startSession returns or throws.
        return openSession(theAttributesBuilder.build());
    }

    @Override
    public CompletableFuture<Session> openAsync() {
        // Runs the blocking open on the background pool. The extra thenApply returns a dependent
        // stage rather than the future the pool task completes, so completing the returned future
        // does not complete the task's own.
        return CompletableFuture.supplyAsync(SessionFactoryImpl.this::open, backgroundThreadPool())
                .thenApply(Functions.<Session>identity());
    }

    @Override
    public CompletableFuture<Session> openAsync(final String url) {
        // Checked here, before scheduling, so a null URL fails on the caller's thread instead of
        // inside the future.
        Objects.requireNonNull(url, "url is null");
        return CompletableFuture.supplyAsync(new Supplier<Session>() {
                @Override
                public Session get() {
                    return openByUrl(url);
                }
            }, backgroundThreadPool())
                .thenApply(Functions.<Session>identity());
    }

    @Override
    public void open(final OpenCallback callback) throws IllegalArgumentException, IllegalStateException {
        // The caller's OpenCallback is passed as the context, and the single stateless
        // CONTEXT_CALLBACK_ADAPTER forwards each context-callback event to it.
        open(Objects.requireNonNull(callback, "callback is null"), CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public void open(String url, final OpenCallback callback) throws IllegalArgumentException, IllegalStateException {
        open(url, Objects.requireNonNull(callback, "callback is null"), CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void open(
            final C context,
            final OpenContextCallback<C> callback)
                    throws IllegalStateException {

        // Checked before anything is submitted, so a null callback is never reached on the pool
        // thread.
        Objects.requireNonNull(callback, "callback is null");
        // Attributes are built on the caller's thread, so any exception from the builder is thrown
        // here and not on the pool thread.
        final SessionAttributes attributes = theAttributesBuilder.build();

        backgroundThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // SessionSecurityException is caught before the general SessionException, so a
                    // security failure reports ACCESS_DENIED and any other session failure reports
                    // COMMUNICATION_FAILURE.
                    callback.onOpened(context, openSession(attributes));
                } catch (SessionSecurityException e) {
                    LOG.debug("Session Security Exception", e);
                    callback.onError(context, ErrorReason.ACCESS_DENIED);
                } catch (SessionException e) {
                    LOG.debug("Session Exception", e);
                    callback.onError(context, ErrorReason.COMMUNICATION_FAILURE);
                }
            }
        });
    }

    /**
     * Open asynchronously using URL syntax.
     *
     * @param url the URL
     * @param context the callback context
     * @param callback the open callback
     * @param <C> the callback context type
     */
    @Override
    public <C> void open(
            final String url,
            final C context,
            final OpenContextCallback<C> callback)
                    throws IllegalArgumentException, IllegalStateException {

        // The URL is turned into attributes before the callback is checked. Any exception from
        // building them is therefore thrown on the caller's thread ahead of the null-callback
        // check.
        final SessionAttributes attributes = theAttributesBuilder.build(url);
        Objects.requireNonNull(callback, "callback is null");

        backgroundThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                try {
                    callback.onOpened(
                            context,
                            openSession(attributes));
                } catch (SessionSecurityException e) {
                    LOG.debug("Session Security Exception", e);
                    callback.onError(context, ErrorReason.ACCESS_DENIED);
                } catch (SessionException e) {
                    LOG.debug("Session Exception", e);
                    callback.onError(context, ErrorReason.COMMUNICATION_FAILURE);
                }
            }
        });
    }

    @Override
    public SessionFactory connectionTimeout(int connectionTimeout) throws IllegalArgumentException {
        // Every attribute setter follows this pattern: the builder produces an updated builder,
        // and withAttributes wraps it in a new factory.
        return withAttributes(theAttributesBuilder.connectionTimeout(connectionTimeout));
    }

    @Override
    public SessionFactory credentials(Credentials credentials) {
        // Null credentials are rejected; the other credential setters below all come back through
        // this method.
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                Objects.requireNonNull(credentials, "credentials is null"),
                theProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory customCredentials(byte[] bytes) {
        // The byte array is checked for null here and passed to the shared credentials factory to
        // build custom credentials.
        return credentials(theContext.credentialsFactory.custom(Objects.requireNonNull(bytes, "bytes is null")));
    }

    @Override
    public SessionFactory errorHandler(Session.ErrorHandler errorHandler) {
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                theProperties,
                theAttributesBuilder,
                theListener,
                errorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory httpProxy(String proxyHost, final int proxyPort) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.httpProxy(proxyHost, proxyPort));
    }

    @Override
    public SessionFactory inputBufferSize(int inputBufferSize) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.inputBufferSize(inputBufferSize));
    }

    @Override
    public SessionFactory listener(Session.Listener listener) {
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                theProperties,
                theAttributesBuilder,
                listener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory localSocketAddress(SocketAddress localSocketAddress) {
        return withAttributes(theAttributesBuilder.localSocketAddress(localSocketAddress));
    }

    @Override
    public SessionFactory maximumQueueSize(int maximumQueueSize) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.maximumQueueSize(maximumQueueSize));
    }

    @Override
    public SessionFactory maximumMessageSize(int maximumMessageSize) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.maximumMessageSize(maximumMessageSize));
    }

    @Override
    public SessionFactory noCredentials() {
        return credentials(theContext.credentialsFactory.noCredentials());
    }

    @Override
    public SessionFactory noReconnection() {
        // No reconnection is expressed as a reconnection timeout of zero, so a later
        // reconnectionTimeout call replaces it.
        return withAttributes(theAttributesBuilder.reconnectionTimeout(0));
    }

    @Override
    public SessionFactory outputBufferSize(int outputBufferSize) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.outputBufferSize(outputBufferSize));
    }

    @Override
    public SessionFactory password(String password) {
        // Builds password credentials through the shared credentials factory and replaces any
        // earlier credentials, custom ones included.
        return credentials(theContext.credentialsFactory.password(Objects.requireNonNull(password, "password is null")));
    }

    @Override
    public SessionFactory principal(String principal) {
        return new SessionFactoryImpl(
                theContext,
                Objects.requireNonNull(principal, "principal is null"),
                theCredentials,
                theProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory properties(Map<String, String> properties) {
        // Merges into a copy, and keys in the new map override existing ones. For example,
        // existing {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
        Map<String, String> updatedProperties = new HashMap<>(theProperties);
        updatedProperties.putAll(Objects.requireNonNull(properties, "properties is null"));
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                updatedProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory property(String key, String value) {
        // Adds or replaces a single entry in a copy; a null key or a null value is rejected before
        // the copy is changed.
        Map<String, String> updatedProperties = new HashMap<>(theProperties);
        updatedProperties.put(
                Objects.requireNonNull(key, "key is null"),
                Objects.requireNonNull(value, "value is null"));
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                updatedProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    @Override
    public SessionFactory reconnectionStrategy(ReconnectionStrategy reconnectionStrategy) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.reconnectionStrategy(reconnectionStrategy));
    }

    @Override
    public SessionFactory reconnectionTimeout(int reconnectionTimeout) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.reconnectionTimeout(reconnectionTimeout));
    }

    @Override
    public SessionFactory recoveryBufferSize(int recoveryBufferSize) {
        return withAttributes(theAttributesBuilder.recoveryBufferSize(recoveryBufferSize));
    }

    @Override
    public SessionFactory requestPath(String requestPath) {
        return withAttributes(theAttributesBuilder.requestPath(requestPath));
    }

    @Override
    public SessionFactory secureTransport(boolean secureTransport) {
        return withAttributes(theAttributesBuilder.secureTransport(secureTransport));
    }

    @Override
    public SessionFactory serverHost(String serverHost) {
        return withAttributes(theAttributesBuilder.serverHost(serverHost));
    }

    @Override
    public SessionFactory serverPort(int serverPort) {
        return withAttributes(theAttributesBuilder.serverPort(serverPort));
    }

    @Override
    public SessionFactory sslContext(SSLContext sslContext) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.sslContext(sslContext));
    }

    @Override
    public SessionFactory transports(SessionAttributes.Transport... transports) {
        return withAttributes(theAttributesBuilder.requestedTransports(transports));
    }

    @Override
    public SessionFactory writeTimeout(int writeTimeout) throws IllegalArgumentException {
        return withAttributes(theAttributesBuilder.writeTimeout(writeTimeout));
    }

    @Override
    public SessionFactory httpProxy(String proxyHost, int proxyPort, HTTPProxyAuthentication httpProxyAuthentication)
            throws IllegalArgumentException {

        return withAttributes(theAttributesBuilder.httpProxy(proxyHost, proxyPort, httpProxyAuthentication));
    }

    /**
     * Package-private, so only code in this package can request a protocol version other than the
     * current one.
     */
    SessionFactoryImpl requestedProtocol(ProtocolVersion version) {
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                theProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                version,
                connectionType);
    }

    /**
     * The parameter shadows the field, so the new factory gets the argument and not this factory's
     * connection type.
     */
    SessionFactoryImpl requestedConnectionType(InternalConnectionType connectionType) {
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                theProperties,
                theAttributesBuilder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    /**
     * Adapts an {@link OpenCallback}, passed as the context, to an {@link OpenContextCallback}.
     */
    private static class OpenContextCallbackAdapter implements OpenContextCallback<OpenCallback> {

        @Override
        public void onError(OpenCallback callback, ErrorReason errorReason) {
            // The OpenCallback arrives as the context argument; the adapter itself holds no state.
            callback.onError(errorReason);
        }

        @Override
        public void onOpened(OpenCallback callback, Session session) {
            callback.onOpened(session);
        }
    }

    /**
     * Returns a new session factory with the specific session attributes builder.
     *
     * @param builder the session attributes builder
     * @return a new session factory with the specific session attributes builder
     */
    private SessionFactory withAttributes(SessionAttributesBuilder builder) {
        // Copies every other value unchanged, so chained attribute setters build on one another
        // while each intermediate factory remains usable.
        return new SessionFactoryImpl(
                theContext,
                thePrincipal,
                theCredentials,
                theProperties,
                builder,
                theListener,
                theErrorHandler,
                requestedProtocol,
                connectionType);
    }

    /**
     * @param url the URL
     * @return the session
     */
    private Session openByUrl(String url) {
        // Delegates to open(String), which blocks; openAsync(String) calls this from its
        // background Supplier.
        return open(url);
    }

    /**
     * Hide common parameters.
     */
    private static final class Context {

        /**
         * All three are set once from the public constructor and then shared by every derived
         * factory.
         */
        private final MutablePicoContainer globalDependencies;
        private final Credentials.Factory credentialsFactory;
        private final SessionContainerFactory sessionContainerFactory;

        Context(
                MutablePicoContainer globalDependencies,
                Credentials.Factory credentialsFactory,
                SessionContainerFactory sessionContainerFactory) {

            this.globalDependencies = globalDependencies;
            this.credentialsFactory = credentialsFactory;
            this.sessionContainerFactory = sessionContainerFactory;
        }

    }

    /**
     * Construct a session context with a principal.
     *
     * @param context the base context
     * @param principal the provided principal
     * @param credentials the provided credentials
     * @param properties the provided properties
     * @param attributesBuilder the provided session attributes builder
     * @param listener the provided session listener
     * @param errorHandler the provided error handler
     */
    private SessionFactoryImpl(
            Context context,
            String principal,
            Credentials credentials,
            Map<String, String> properties,
            SessionAttributesBuilder attributesBuilder,
            Session.Listener listener,
            Session.ErrorHandler errorHandler,
            ProtocolVersion protocolVersion,
            InternalConnectionType connectionType) {

        // No null checks here; the public setters check their arguments before calling this
        // constructor.
        this.theContext = context;
        this.thePrincipal = principal;
        this.theCredentials = credentials;
        this.theProperties = properties;
        this.theAttributesBuilder = attributesBuilder;
        this.theListener = listener;
        this.theErrorHandler = errorHandler;
        this.requestedProtocol = protocolVersion;
        this.connectionType = connectionType;
    }

    @Override
    public Session open(String url) {
        // Like open(), but the attributes come from the URL through the builder's build(url).
        return openSession(theAttributesBuilder.build(url));
    }

    private ScheduledExecutorService backgroundThreadPool() {
        // The pool is looked up in the global container on every call, not cached.
        return theContext.globalDependencies.getComponent(CommonThreadPools.class).getBackgroundThreadPool();
    }

    /**
     * Apply settings and configuration to the {@link Session}.
     *
     * @param session the {@link InternalSession} of the {@link Session} being configured
     * @param sessionDependencies the session dependencies
     * @return the public session
     */
    private Session configureSession(InternalSession session, MutablePicoContainer sessionDependencies) {
        //Create the Session first.
        final Session publicSession = new SessionImpl(sessionDependencies, session);
        // The public session is put into the session container before the error handler and
        // listener are set up, so components resolving Session from that container get this same
        // instance.
        sessionDependencies.addComponent(publicSession);

        //Now register the error handler, which notifies via this Session instance.
        session.setErrorHandler(
                new ErrorHandlerAdapter(
                        publicSession,
                        theErrorHandler != null ? theErrorHandler : new Session.ErrorHandler.Default()));

        // Unlike the error handler above, which always gets a handler and falls back to Default
        // when none is set, a listener is added only if one was configured.
        if (theListener != null) {
            publicSession.addListener(theListener);
        }

        return publicSession;
    }

    /**
     * Create and start a session.
     *
     * @param attributes the completed and validated session attributes
     * @return a new session within the attached factory
     */
    private Session openSession(SessionAttributes attributes) {
        // configureSession is passed as a method reference so the container factory can turn the
        // internal session and its container into the public session it returns.
        return theContext.sessionContainerFactory.startSession(
                attributes,
                thePrincipal,
                theCredentials,
                theProperties,
                requestedProtocol,
                connectionType,
                this::configureSession);
    }

    /**
     * ProviderAdapter finds the provide method by reflection and injects its
     * ConnectionActivityMonitorFactory argument from the container.
     */
    public static final class SessionActivityMonitorProvider extends ProviderAdapter {

        public SessionActivityMonitor provide(ConnectionActivityMonitorFactory factory) {
            // When the system property is set, every session gets the shared no-op monitor and no
            // factory-backed monitor is created.
            if (DISABLE_ACTIVITY_MONITOR) {
                return SessionActivityMonitor.NOOP;
            }
            return new SessionActivityMonitorImpl(factory);
        }
    }

}
