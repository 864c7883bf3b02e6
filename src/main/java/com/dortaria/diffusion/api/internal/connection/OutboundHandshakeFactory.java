package com.dortaria.diffusion.api.internal.connection;

import com.dortaria.diffusion.comms.connection.OutboundHandshake;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Makes the handshake that opens a connection over one transport.
 */
public interface OutboundHandshakeFactory {

    /**
     * @param serverDetails where and how to connect
     * @param maxMessageSize the largest message the session takes
     * @param connectionQueue runs the handshake's timeouts
     * @return the handshake
     */
    OutboundHandshake create(
        ServerDetails serverDetails,
        int maxMessageSize,
        ScheduledExecutorService connectionQueue);
}
