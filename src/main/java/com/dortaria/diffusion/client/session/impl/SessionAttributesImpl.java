/*
 * Holds the connection settings for one client session as fixed values: the constructor copies its
 * twenty arguments into final fields, and each SessionAttributes getter returns one of them
 * unchanged. Nothing is checked or derived, so numbers, hosts and references are kept exactly as
 * passed, and any validation must happen before construction. The only collection, the requested
 * transport list, is copied and wrapped. Later changes to the caller's list do not reach this
 * object, and callers cannot change the list through the getter.
 */
package com.dortaria.diffusion.client.session.impl;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Implementation of {@link SessionAttributes}.
 */
/* package */final class SessionAttributesImpl implements SessionAttributes {
    /**
     * Full server address as given, kept alongside the separate serverHost and serverPort fields;
     * nothing here derives one from the other or checks that they agree.
     */
    private final String theServerURL;
    private final int theConnectionTimeout;
    private final int theWriteTimeout;
    private final int theInputBufferSize;
    private final int theOutputBufferSize;
    private final int theMaximumMessageSize;
    private final ReconnectionStrategy reconnectionStrategy;
    private final int reconnectionTimeout;
    private final SocketAddress theLocalSocketAddress;
    /**
     * Held by reference and not copied, so every caller of the getter gets this same SSLContext
     * object; the same holds for the socket address and proxy authentication fields.
     */
    private final SSLContext theSSLContext;
    private final HTTPProxyAuthentication theProxyAuth;
    private final String theProxyHost;
    private final int theProxyPort;
    /**
     * Filled from the constructor's webSocketHost and webSocketPort arguments, and exposed through
     * getServerHost and getServerPort, apart from the proxy host and port above.
     */
    private final String serverHost;
    private final int serverPort;
    /**
     * Unmodifiable snapshot of the caller's list, with the same element order as the argument.
     */
    private final List<Transport> requestedTransports;
    private final boolean isTransportSecure;
    private final String requestPath;
    private final int recoveryBufferSize;
    private final int theMaximumQueueSize;

    /**
     * Create an instance.
     * @param serverUrl see {@link #getServerURL()}
     * @param connectionTimeout see {@link #getConnectionTimeout()}
     * @param writeTimeout see {@link #getWriteTimeout()}
     * @param inputBufferSize see {@link #getInputBufferSize()}
     * @param outputBufferSize see {@link #getOutputBufferSize()}
     * @param maximumMessageSize see {@link #getMaximumMessageSize()}
     * @param reconnectionTimeout {@link #getReconnectionTimeout()}
     * @param reconnectionStrategy {@link #getReconnectionStrategy()}
     * @param localSocketAddress see {@link #getLocalSocketAddress()}
     * @param sslContext see {@link #getSslContext()}
     * @param httpProxyAuth see {@link #getHttpProxyAuth()}
     * @param httpProxyHost see {@link #getHttpProxyHost()}
     * @param httpProxyPort see {@link #getHttpProxyPort()}
     * @param webSocketHost See {@link #getServerHost()}
     * @param webSocketPort See {@link #getServerPort()}
     * @param requestedTransports See {@link #getRequestedTransports()}
     * @param transportIsSecure See {@link #isTransportSecure()}
     * @param requestPath See {@link #getRequestPath()}
     * @param recoveryBufferSize See {@link #getRecoveryBufferSize()}
     * @param maximumQueueSize See {@link #getMaximumQueueSize()}
     */
    /* package */ SessionAttributesImpl(
        String serverUrl,
        int connectionTimeout,
        int writeTimeout,
        int inputBufferSize,
        int outputBufferSize,
        int maximumMessageSize,
        int reconnectionTimeout,
        ReconnectionStrategy reconnectionStrategy,
        SocketAddress localSocketAddress,
        SSLContext sslContext,
        HTTPProxyAuthentication httpProxyAuth,
        String httpProxyHost,
        int httpProxyPort,
        String webSocketHost,
        int webSocketPort,
        List<Transport> requestedTransports,
        boolean transportIsSecure,
        String requestPath,
        int recoveryBufferSize,
        int maximumQueueSize) {
        // The signature takes reconnectionTimeout before reconnectionStrategy, the reverse of the
        // field order, so positional callers must follow the signature. Values are stored with no
        // range or null checks.
        this.theServerURL = serverUrl;
        this.theConnectionTimeout = connectionTimeout;
        this.theWriteTimeout = writeTimeout;
        this.theInputBufferSize = inputBufferSize;
        this.theOutputBufferSize = outputBufferSize;
        this.theMaximumMessageSize = maximumMessageSize;
        this.reconnectionStrategy = reconnectionStrategy;
        this.reconnectionTimeout = reconnectionTimeout;
        this.theLocalSocketAddress = localSocketAddress;
        this.theSSLContext = sslContext;
        this.theProxyAuth = httpProxyAuth;
        this.theProxyHost = httpProxyHost;
        this.theProxyPort = httpProxyPort;
        this.serverHost = webSocketHost;
        this.serverPort = webSocketPort;
        // Copying into a new ArrayList before wrapping detaches this list from the argument;
        // wrapping alone would give a view that still shows later adds or removes on the caller's
        // list. A null argument makes the ArrayList constructor throw NullPointerException, so
        // callers must pass an empty list instead.
        this.requestedTransports = Collections.unmodifiableList(new ArrayList<>(requestedTransports));
        this.isTransportSecure = transportIsSecure;
        this.requestPath = requestPath;
        this.recoveryBufferSize = recoveryBufferSize;
        this.theMaximumQueueSize = maximumQueueSize;
    }
    
    @Override
    public int getConnectionTimeout() {
        return theConnectionTimeout;
    }
    

    @Override
    public HTTPProxyAuthentication getHttpProxyAuth() {
        return theProxyAuth;
    }

    @Override
    public String getHttpProxyHost() {
        return theProxyHost;
    }

    @Override
    public int getHttpProxyPort() {
        return theProxyPort;
    }

    @Override
    public int getInputBufferSize() {
        return theInputBufferSize;
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return theLocalSocketAddress;
    }

    @Override
    public int getMaximumMessageSize() {
        return theMaximumMessageSize;
    }
    
    @Override
    public int getMaximumQueueSize() {
        return theMaximumQueueSize;
    }

    @Override
    public int getOutputBufferSize() {
        return theOutputBufferSize;
    }

    @Override
    public ReconnectionStrategy getReconnectionStrategy() {
        return reconnectionStrategy;
    }

    @Override
    public int getReconnectionTimeout() {
        return reconnectionTimeout;
    }

    @Override
    public int getRecoveryBufferSize() {
        return recoveryBufferSize;
    }
    
    @Override
    public String getRequestPath() {
        return requestPath;
    }
    
    /**
     * Returns the same unmodifiable list on every call; add, remove or set on it throws
     * UnsupportedOperationException, though the Transport elements themselves are shared.
     */
    @Override
    public List<Transport> getRequestedTransports() {
        return requestedTransports;
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }
    
    @Override
    public String getServerURL() {
        return theServerURL;
    }

    @Override
    public SSLContext getSslContext() {
        return theSSLContext;
    }

    @Override
    public int getWriteTimeout() {
        return theWriteTimeout;
    }

    @Override
    public boolean isTransportSecure() {
        return isTransportSecure;
    }
}
