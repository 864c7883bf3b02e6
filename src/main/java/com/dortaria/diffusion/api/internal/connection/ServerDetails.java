package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.client.session.SessionAttributes;
import com.dortaria.diffusion.comms.connection.ProxyConnector;
import java.net.SocketAddress;
import javax.net.ssl.SSLContext;

/**
 * Where a session connects and how: the transport, host, port and path, and the socket's settings.
 */
public interface ServerDetails {

    long getConnectionTimeout();

    String getHost();

    int getInputBufferSize();

    SocketAddress getLocalSocketAddress();

    int getOutputBufferSize();

    String getPath();

    int getPort();

    ProxyConnector getProxyConnector();

    SSLContext getSSLContext();

    SessionAttributes.Transport getTransport();

    long getWriteTimeout();

    boolean isSecureConnection();

    void setConnectionTimeout(long connectionTimeout);

    void setInputBufferSize(int inputBufferSize);

    void setLocalSocketAddress(SocketAddress localSocketAddress);

    void setOutputBufferSize(int outputBufferSize);

    void setProxyConnector(ProxyConnector proxyConnector);

    void setSSLContext(SSLContext context);

    void setWriteTimeout(long writeTimeout);
}
