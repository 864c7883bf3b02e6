package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.comms.connection.request.ConnectionRequest;
import com.dortaria.diffusion.comms.connection.request.ReconnectionRequest;
import com.dortaria.diffusion.comms.connection.response.ConnectionResponse;
import com.dortaria.diffusion.io.nio.NetworkChannel;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The exchange that opens a connection on a network channel: the client's request and the
 * server's connection response.
 */
public interface OutboundHandshake {

    /**
     * @param buffer for reading the response; bytes after it are left there
     */
    ConnectionResponse connect(NetworkChannel channel, ConnectionRequest request, ByteBuffer buffer)
        throws IOException;

    ConnectionResponse reconnect(NetworkChannel channel, ReconnectionRequest request, ByteBuffer buffer)
        throws IOException;
}
