package com.dortaria.diffusion.client.session;

import com.dortaria.diffusion.client.session.proxy.HTTPProxyAuthentication;
import com.dortaria.diffusion.client.session.reconnect.ReconnectionStrategy;

import java.net.SocketAddress;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * The settings a session was opened with.
 */
public interface SessionAttributes {

    /**
     * @return the connection timeout
     */
    int getConnectionTimeout();

    /**
     * @return the http proxy auth
     */
    HTTPProxyAuthentication getHttpProxyAuth();

    /**
     * @return the http proxy host
     */
    String getHttpProxyHost();

    /**
     * @return the http proxy port
     */
    int getHttpProxyPort();

    /**
     * @return the input buffer size
     */
    int getInputBufferSize();

    /**
     * @return the local socket address
     */
    SocketAddress getLocalSocketAddress();

    /**
     * @return the maximum message size
     */
    int getMaximumMessageSize();

    /**
     * @return the maximum queue size
     */
    int getMaximumQueueSize();

    /**
     * @return the output buffer size
     */
    int getOutputBufferSize();

    /**
     * @return the reconnection strategy
     */
    ReconnectionStrategy getReconnectionStrategy();

    /**
     * @return the reconnection timeout
     */
    int getReconnectionTimeout();

    /**
     * @return the recovery buffer size
     */
    int getRecoveryBufferSize();

    /**
     * @return the request path
     */
    String getRequestPath();

    /**
     * @return the requested transports
     */
    List<Transport> getRequestedTransports();

    /**
     * @return the server host
     */
    String getServerHost();

    /**
     * @return the server port
     */
    int getServerPort();

    /**
     * @return the server url
     */
    String getServerURL();

    /**
     * @return the ssl context
     */
    SSLContext getSslContext();

    /**
     * @return the write timeout
     */
    int getWriteTimeout();

    /**
     * @return the transport secure
     */
    boolean isTransportSecure();

    /**
     * The transports a session can connect over.
     */
    enum Transport {
        /** WebSocket. */
        WEBSOCKET,
        /** HTTP long polling. */
        HTTP_POLLING
    }
}
