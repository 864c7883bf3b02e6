package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.NetworkContext;

import java.nio.ByteBuffer;

/**
 * Opens network channels to servers.
 */
public interface NetworkChannelFactory {

    /**
     * @param initialBuffer a buffer for the TLS handshake, for a secure server
     */
    NetworkChannel createChannel(ServerDetails serverDetails, ByteBuffer initialBuffer, NetworkContext networkContext)
        throws ConnectionException;
}
