package com.dortaria.diffusion.comms.connection;

import java.nio.channels.SocketChannel;

/**
 * Connects to a server through a proxy.
 */
public interface ProxyConnector {

    /**
     * @return a channel through the proxy to the host and port
     */
    SocketChannel sendConnectRequest(String host, int port) throws ConnectionException;
}
