package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

/**
 * What a connection or reconnection request tells the server about the client.
 */
public interface ConnectOrReconnectRequest {

    ProtocolVersion getProtocolVersion();

    InternalConnectionType getConnectionType();

    ConnectionCapabilities getCapabilities();

    /**
     * @return the same request for another protocol version, after the server asks to downgrade
     */
    ConnectOrReconnectRequest withProtocolVersion(ProtocolVersion protocolVersion);
}
