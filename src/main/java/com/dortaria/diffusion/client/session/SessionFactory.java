package com.dortaria.diffusion.client.session;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;
import com.dortaria.diffusion.client.types.Credentials;

import java.net.SocketAddress;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLContext;

/**
 * Opens sessions. Each setting returns a new factory with that setting changed; a factory is
 * immutable and can open any number of sessions.
 */
public interface SessionFactory {

    /**
     * Opens a session.
     */
    Session open() throws IllegalStateException, SessionEstablishmentException, SessionSecurityException;

    /**
     * Opens a session asynchronously.
     */
    CompletableFuture<Session> openAsync();

    /**
     * Opens a session asynchronously at the given URL.
     */
    CompletableFuture<Session> openAsync(String url);

    /**
     * Opens a session asynchronously.
     */
    void open(OpenCallback callback) throws IllegalArgumentException, IllegalStateException;

    /**
     * Opens a session asynchronously at the given URL.
     */
    void open(String url, OpenCallback callback) throws IllegalArgumentException, IllegalStateException;

    /**
     * Opens a session asynchronously.
     */
    <C> void open(C context, OpenContextCallback<C> callback) throws IllegalStateException;

    /**
     * Opens a session asynchronously at the given URL.
     */
    <C> void open(String url, C context, OpenContextCallback<C> callback) throws IllegalArgumentException, IllegalStateException;

    /**
     * Returns a factory like this one with connectionTimeout set.
     */
    SessionFactory connectionTimeout(int connectionTimeout) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with credentials set.
     */
    SessionFactory credentials(Credentials credentials);

    /**
     * Returns a factory like this one with customCredentials set.
     */
    SessionFactory customCredentials(byte[] bytes);

    /**
     * Returns a factory like this one with errorHandler set.
     */
    SessionFactory errorHandler(Session.ErrorHandler errorHandler);

    /**
     * Returns a factory like this one with httpProxy set.
     */
    SessionFactory httpProxy(String proxyHost, int proxyPort) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with inputBufferSize set.
     */
    SessionFactory inputBufferSize(int inputBufferSize) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with listener set.
     */
    SessionFactory listener(Session.Listener listener);

    /**
     * Returns a factory like this one with localSocketAddress set.
     */
    SessionFactory localSocketAddress(SocketAddress localSocketAddress);

    /**
     * Returns a factory like this one with maximumQueueSize set.
     */
    SessionFactory maximumQueueSize(int maximumQueueSize) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with maximumMessageSize set.
     */
    SessionFactory maximumMessageSize(int maximumMessageSize) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with noCredentials set.
     */
    SessionFactory noCredentials();

    /**
     * Returns a factory like this one with noReconnection set.
     */
    SessionFactory noReconnection();

    /**
     * Returns a factory like this one with outputBufferSize set.
     */
    SessionFactory outputBufferSize(int outputBufferSize) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with password set.
     */
    SessionFactory password(String password);

    /**
     * Returns a factory like this one with principal set.
     */
    SessionFactory principal(String principal);

    /**
     * Returns a factory like this one with properties set.
     */
    SessionFactory properties(Map<String, String> properties);

    /**
     * Returns a factory like this one with property set.
     */
    SessionFactory property(String key, String value);

    /**
     * Returns a factory like this one with reconnectionStrategy set.
     */
    SessionFactory reconnectionStrategy(ReconnectionStrategy reconnectionStrategy) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with reconnectionTimeout set.
     */
    SessionFactory reconnectionTimeout(int reconnectionTimeout) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with recoveryBufferSize set.
     */
    SessionFactory recoveryBufferSize(int recoveryBufferSize);

    /**
     * Returns a factory like this one with requestPath set.
     */
    SessionFactory requestPath(String requestPath);

    /**
     * Returns a factory like this one with secureTransport set.
     */
    SessionFactory secureTransport(boolean secureTransport);

    /**
     * Returns a factory like this one with serverHost set.
     */
    SessionFactory serverHost(String serverHost);

    /**
     * Returns a factory like this one with serverPort set.
     */
    SessionFactory serverPort(int serverPort);

    /**
     * Returns a factory like this one with sslContext set.
     */
    SessionFactory sslContext(SSLContext sslContext) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with transports set.
     */
    SessionFactory transports(SessionAttributes.Transport... transports);

    /**
     * Returns a factory like this one with writeTimeout set.
     */
    SessionFactory writeTimeout(int writeTimeout) throws IllegalArgumentException;

    /**
     * Returns a factory like this one with httpProxy set.
     */
    SessionFactory httpProxy(String proxyHost, int proxyPort, HTTPProxyAuthentication httpProxyAuthentication) throws IllegalArgumentException;

    /**
     * Opens a session at the given URL.
     */
    Session open(String url);

    /**
     * Callback notified when a session opened asynchronously is open, or could not be opened.
     */
    interface OpenCallback {

        /**
         * @param session the open session
         */
        void onOpened(Session session);

        /**
         * @param errorReason why the session could not be opened
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Like {@link OpenCallback}, handed back the context passed to the open call.
     *
     * @param <C> the context type
     */
    interface OpenContextCallback<C> {

        /**
         * @param context the context passed to the open call
         * @param session the open session
         */
        void onOpened(C context, Session session);

        /**
         * @param context the context passed to the open call
         * @param errorReason why the session could not be opened
         */
        void onError(C context, ErrorReason errorReason);
    }
}
