/*
 * Holds the settings for connecting to one server. Transport, host, port, secure flag and path are
 * fixed by the constructor, while buffer sizes, timeouts, SSL context, proxy connector and local
 * address can be changed later through setters. Buffer sizes store -1 to mean "not set", and their
 * getters then return 128 * 1024 bytes. Timeouts are passed through LimitTimeouts before they are
 * stored. toString builds a URI from the fixed fields only.
 */
package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.comms.connection.ProxyConnector;
import com.dortaria.diffusion.configuration.LimitTimeouts;

import java.net.SocketAddress;

import javax.net.ssl.SSLContext;

/**
 * Black-box implementation of ServerDetails.
 *
 */
public final class ServerDetailsImpl implements ServerDetails {

    /**
     * Implement a minimum message size.
     */
    public static final int MINIMUM_MESSAGE_SIZE = 8;
    private final SessionAttributes.Transport transport;
    private final String host;
    private final int port;
    private final boolean secure;
    private final String path;

    /**
     * Stays null until setSSLContext is called; the getter returns it unchanged.
     */
    private SSLContext theSSLContext;
    /**
     * Both buffer fields use -1 for "not set". The setters store only -1 or a value of at least
     * MINIMUM_MESSAGE_SIZE.
     */
    private int theInputBufferSize = -1;
    private int theOutputBufferSize = -1;
    private ProxyConnector theProxyConnector = null;
    /**
     * Both timeouts default to 2000 until their setters replace them with a limited value.
     */
    private long theWriteTimeout = 2000L;
    private SocketAddress theLocalSocketAddress = null;
    private long theConnectionTimeout = 2000L;

    /**
     * Constructor.
     */
    public ServerDetailsImpl(final SessionAttributes.Transport transport, final String host,
        final int port, final boolean secure, final String path) {
        this.transport = transport;
        this.host = host;
        this.port = port;
        this.secure = secure;
        this.path = path;
    }

    @Override
    public long getConnectionTimeout() {
        return theConnectionTimeout;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getInputBufferSize() {
        final int size = theInputBufferSize;
        // With nothing set this gives 131072. After setInputBufferSize(4096) it gives 4096.
        return size == -1 ? 128 * 1024 : size;
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return theLocalSocketAddress;
    }

    @Override
    public int getOutputBufferSize() {
        final int size = theOutputBufferSize;
        // Tests for any negative value rather than -1, but the setter stores only -1 for
        // negatives, so it behaves like the input getter.
        return size < 0 ? 128 * 1024 : size;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public ProxyConnector getProxyConnector() {
        return theProxyConnector;
    }

    @Override
    public SSLContext getSSLContext() {
        return theSSLContext;
    }

    @Override
    public SessionAttributes.Transport getTransport() {
        return transport;
    }

    @Override
    public long getWriteTimeout() {
        return theWriteTimeout;
    }

    @Override
    public boolean isSecureConnection() {
        return secure;
    }

    @Override
    public void setConnectionTimeout(final long connectionTimeout) {
        // Stores the value LimitTimeouts returns, which may differ from the argument; the label is
        // passed along with it.
        theConnectionTimeout = LimitTimeouts.limitTimeout(
            "connection timeout",
            connectionTimeout);
    }

    @Override
    public void setInputBufferSize(final int inputBufferSize) {

        // Values from 0 to 7 are ignored and keep the previous setting, so 4096 then 5 leaves
        // 4096. A negative value such as -3 resets to the default.
        if (inputBufferSize >= MINIMUM_MESSAGE_SIZE) {
            theInputBufferSize = inputBufferSize;
        } else if (inputBufferSize < 0) {
            theInputBufferSize = -1;
        }
    }

    @Override
    public void setLocalSocketAddress(
        final SocketAddress localSocketAddress) {
        theLocalSocketAddress = localSocketAddress;
    }

    @Override
    public void setOutputBufferSize(final int outputBufferSize) {

        if (outputBufferSize >= MINIMUM_MESSAGE_SIZE) {
            theOutputBufferSize = outputBufferSize;
        } else if (outputBufferSize < 0) {
            theOutputBufferSize = -1;
        }
    }

    @Override
    public void setProxyConnector(final ProxyConnector proxyConnector) {
        theProxyConnector = proxyConnector;
    }

    @Override
    public void setSSLContext(final SSLContext context) {
        theSSLContext = context;
    }

    @Override
    public void setWriteTimeout(final long writeTimeout) {
        theWriteTimeout = LimitTimeouts.limitTimeout("write timeout", writeTimeout);
    }

    @Override
    public String toString() {
        // Mutable settings such as timeouts and buffers are not part of this string.
        return ServerDetailsFactory.getURI(
            host, port, transport, secure, path);
    }
}
