package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.messagequeue.OutboundQueueConfiguration;

import java.io.IOException;
import java.util.List;

/**
 * Opens connections to servers.
 */
public interface OutboundConnectionFactory {

    /**
     * Connects to the first server that accepts.
     *
     * @return the connected channel, to be made a connection once the response is handled
     */
    PendingConnection connectMessageChannel(
        List<ServerDetails> serverDetails,
        ConnectionRequest connectionRequest,
        CascadeEventListener cascadeEventListener) throws IOException;

    /**
     * A connected channel with the server's response.
     */
    interface PendingConnection {

        ConnectionResponse getResponse();

        OutboundConnection createConnection(
            OutboundQueueConfiguration outboundQueueConfiguration,
            int sendQueueLimit,
            OutboundConnectionCallbacks connectionCallbacks,
            OutboundConnectionMessageHandler messageHandler,
            Object attachment) throws ConnectionException;
    }
}
