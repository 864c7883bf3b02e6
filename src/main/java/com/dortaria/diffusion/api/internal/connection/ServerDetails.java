package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.comms.connection.ProxyConnector;
import java.net.SocketAddress;
import javax.net.ssl.SSLContext;

/**
 * Where a session connects and how: the transport, host, port and path, and the socket's settings.
 */
public interface ServerDetails {

    /**
     * Returns how long a connection may take, in milliseconds.
     */
    long getConnectionTimeout();

    /**
     * Returns the server's host.
     */
    String getHost();

    /**
     * Returns the socket's input buffer size.
     */
    int getInputBufferSize();

    /**
     * Returns the local address to bind, or null.
     */
    SocketAddress getLocalSocketAddress();

    /**
     * Returns the socket's output buffer size.
     */
    int getOutputBufferSize();

    /**
     * Returns the request path.
     */
    String getPath();

    /**
     * Returns the server's port.
     */
    int getPort();

    /**
     * Returns the connector through an HTTP proxy, or null.
     */
    ProxyConnector getProxyConnector();

    /**
     * Returns the SSL context of a secure connection.
     */
    SSLContext getSSLContext();

    /**
     * Returns the transport.
     */
    SessionAttributes.Transport getTransport();

    /**
     * Returns how long a write may take, in milliseconds.
     */
    long getWriteTimeout();

    /**
     * Returns whether the connection is secure.
     */
    boolean isSecureConnection();

    /**
     * Sets how long a connection may take, in milliseconds.
     */
    void setConnectionTimeout(long connectionTimeout);

    /**
     * Sets the socket's input buffer size.
     */
    void setInputBufferSize(int inputBufferSize);

    /**
     * Sets the local address to bind.
     */
    void setLocalSocketAddress(SocketAddress localSocketAddress);

    /**
     * Sets the socket's output buffer size.
     */
    void setOutputBufferSize(int outputBufferSize);

    /**
     * Sets the connector through an HTTP proxy.
     */
    void setProxyConnector(ProxyConnector proxyConnector);

    /**
     * Sets the SSL context of a secure connection.
     */
    void setSSLContext(SSLContext context);

    /**
     * Sets how long a write may take, in milliseconds.
     */
    void setWriteTimeout(long writeTimeout);
}
