/*
 * Holds the protocol version, connection type and capabilities that both connect and reconnect
 * requests carry. They are set once in the constructor, and the interface getters return them
 * unchanged.
 */
package com.dortaria.diffusion.comms.connection.request;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.comms.connection.ConnectionCapabilities;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;

abstract class AbstractConnectRequest implements ConnectOrReconnectRequest {

    private final ProtocolVersion protocolVersion;
    private final InternalConnectionType type;
    private final ConnectionCapabilities capabilties;

    /**
     * Stores each argument as given, with no null checks, so a null passed here reaches callers
     * through the getters.
     */
    protected AbstractConnectRequest(ProtocolVersion protocolVersion, InternalConnectionType type,
        ConnectionCapabilities capabilties) {

        this.protocolVersion = protocolVersion;
        this.type = type;
        this.capabilties = capabilties;
    }

    @Override
    public ConnectionCapabilities getCapabilities() {
        return capabilties;
    }

    @Override
    public InternalConnectionType getConnectionType() {
        return type;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }
}
