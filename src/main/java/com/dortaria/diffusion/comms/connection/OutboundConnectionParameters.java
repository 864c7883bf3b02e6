/*
 * Holds one outbound connection's server details, reconnect period, message handler and connection
 * callbacks, and never reassigns them. Buffer size, host and port are read through from
 * ServerDetails, and toString builds an address-style label from the transport and secure flag.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;

/**
 * Immutable parameters of an {@link OutboundConnectionImpl}.
 */
/* package */ final class OutboundConnectionParameters {

    private final ServerDetails serverDetails;
    private final int reconnectPeriod;
    private final OutboundConnectionMessageHandler messageHandler;
    private final OutboundConnectionCallbacks connectionCallbacks;

    /**
     * Constructor.
     *
     * @param serverDetails the server details
     * @param reconnectPeriod the time between reconnections
     * @param messageHandler the message handler
     * @param connectionCallbacks the connection callbacks
     */
    /* package */ OutboundConnectionParameters(
        final ServerDetails serverDetails,
        final int reconnectPeriod,
        final OutboundConnectionMessageHandler messageHandler,
        final OutboundConnectionCallbacks connectionCallbacks) {

        super();
        this.serverDetails = serverDetails;
        this.reconnectPeriod = reconnectPeriod;
        this.messageHandler = messageHandler;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Callbacks OutboundConnectionImpl uses to report onClosed, onLost and
     * onMaximumMessageSizeExceeded.
     */
    public OutboundConnectionCallbacks getConnectionCallbacks() {
        return connectionCallbacks;
    }

    /**
     * Read from the server details on each call; used as the input buffer size when the initial
     * read is registered.
     */
    public int getInputBufferSize() {
        return serverDetails.getInputBufferSize();
    }

    public OutboundConnectionMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * @return the time between reconnections
     */
    public int getReconnectPeriod() {
        return reconnectPeriod;
    }

    /**
     * @return the server address
     */
    public String getServerHost() {
        return serverDetails.getHost();
    }

    /**
     * @return the server port
     */
    public int getServerPort() {
        return serverDetails.getPort();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        switch (serverDetails.getTransport()) {
        case WEBSOCKET:
            sb.append("ws");
            break;
        case HTTP_POLLING:
            sb.append("xhr");
            break;
        default:
            sb.append("deprecated");
        }
        if (serverDetails.isSecureConnection()) {
            sb.append('s');
        }
        return sb.append("://")
            .append(getServerHost())
            .append(':')
            .append(getServerPort())
            .toString();
    }
}
